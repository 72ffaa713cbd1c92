/*
 * ViewPager adapter over a fixed list of views built elsewhere: each page is the view at its
 * position, added to the pager when it is needed and removed when the pager drops it, with the
 * view itself as the page key.
 */
package com.calsalio.appliances.menu.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the recipe family pager: one ready-made image view per recipe.
 */
public class FamilyLabelAdapter extends PagerAdapter {

    private final List<? extends View> mViews;

    public FamilyLabelAdapter(List<? extends View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // A View can have only one parent, so a view still attached elsewhere is detached first;
        // otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
