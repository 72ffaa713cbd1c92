/*
 * Pages through a list of fragments supplied by setData. The count is 0 until then, so the pager
 * asks for no page before the list exists.
 */
package com.calsalio.slznapp.ui.adapter.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    private Context context;

    /**
     * Keeps the given list and refreshes the pager, so replacing the list redraws the pages.
     */
    public void setData(Context context, ArrayList<Fragment> fragments) {
        this.context = context;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public TabViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);


    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only called for positions below getCount(), which means setData has already supplied the
        // list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
