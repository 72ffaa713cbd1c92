/*
 * Supplies a ViewPager with pages from a fragment list that setFragments can replace at any time;
 * with no list set it reports zero pages.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;

    public TabViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setFragments(Context context, ArrayList<Fragment> fragmentData) {
        this.fragments = fragmentData;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return null == fragments ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Called only for positions below getCount, so a null list is never read here.
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The base PagerAdapter returns POSITION_UNCHANGED, so after setFragments the pages
        // already created keep their fragments.
        return super.getItemPosition(object);
    }
}
