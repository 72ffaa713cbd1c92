/*
 * Shows the user's collected items as tabs backed by a pager: an optional menu-collection fragment
 * from RouteUtils, and a news-collection fragment that is always present and always last. initView
 * must run before initData, since initData writes into the tab layout and pager that initView
 * looks up. Each tab title is chosen by its fragment's type and passed with the fragments to the
 * pager adapter, and the tab layout is then bound to the pager.
 */
package com.calsalio.slznapp.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.base.adapter.BaseFragmentPagerAdapter;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.fragment.my.NewsCollectFragment;
import com.calsalio.slznapp.ui.widget.common.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseTortaNexActivity {
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCollectActivity.class);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // removed instead of a second copy being stacked over them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_my_collect, null);
        tabLayout = view.findViewById(R.id.tab_layout_collect);
        viewPager = view.findViewById(R.id.viewpager);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        List<Fragment> fragments = new ArrayList<>();
        // When this returns null the menu tab is left out, so the tabs are only news; otherwise
        // they are menu, then news.
        Fragment fragment = RouteUtils.getMenuCollectFragment();
        if (fragment != null) {
            fragments.add(fragment);
        }
        fragments.add(NewsCollectFragment.newInstance());
        String[] titles = new String[fragments.size()];
        for (int i = 0; i < titles.length; i++) {
            // Titles are picked by fragment, so the news tab keeps its title when the menu page is
            // missing.
            if (fragments.get(i) instanceof NewsCollectFragment) {
                titles[i] = getString(R.string.find_news);
            } else {
                titles[i] = getString(R.string.menu);
            }
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        BaseFragmentPagerAdapter baseFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(baseFragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }
}
