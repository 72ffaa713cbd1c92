/*
 * Shows one room's scenes and scene log as two swipeable tabs. launch puts the room id into the
 * intent. initView inflates the layout and calls setupTabs, which reads the id back and passes it
 * to a scene fragment and a scene log fragment. The nested adapter serves those fragments and
 * their titles by position, and the TabLayout builds its tabs from the pager.
 */
package com.calsalio.slznapp.ui.fragment.livingroon;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.fragment.NewSceneLogFragment;

import java.util.ArrayList;
import java.util.List;

public class AtmosphereMoreActivity extends BaseTortaNexActivity
{
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Static entry point. The id is stored under the "roomId" key, and setupTabs reads it back
     * with the same key.
     */
    public static void launch(Context context, int roomId)
    {
        Intent intent = new Intent();
        intent.setClass(context, AtmosphereMoreActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater)
    {
        mView = inflater.inflate(R.layout.layout_atomosphere, null);
        tabLayout = mView.findViewById(R.id.tab_layout);
        viewPager = mView.findViewById(R.id.vp);
        setupTabs();
        return mView;
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
    }

    private void setupTabs()
    {
        List<String> titles = new ArrayList<>();
        titles.add("场景");
        titles.add("日志");
        List<Fragment> fragments = new ArrayList<>();
        // Falls back to 0 when the activity was started without the extra.
        int roomId = getIntent().getIntExtra("roomId", 0);
        fragments.add(LivingAtmosphereSceneFragment.newInstance(roomId));
        fragments.add(NewSceneLogFragment.newInstance(roomId, true));
        // Titles and fragments are paired by index, so both lists need the same length and order.
        // getCount uses the fragments list, and getPageTitle indexes titles with the same
        // position.
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(viewPageAdapter);
        // Must come after setAdapter, because the tabs are built from the adapter's page count and
        // page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Holds the lists it is given rather than copies, so later changes to those lists change what
     * the pager serves.
     */
    public class ViewPageAdapter extends FragmentPagerAdapter
    {
        private List<String> titles;
        private List<Fragment> fragments;


        public ViewPageAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments)
        {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles.get(position);
        }
    }
}
