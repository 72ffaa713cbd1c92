/*
 * Hosts a two-page ViewPager under a scrollable TabLayout, with the scene list on page 0 and the
 * log list on page 1, plus a search, edit and add toolbar shared with the scene page. initData
 * builds both pages and the adapter, hands the toolbar views to the scene page through bindViews,
 * and sets icon visibility from network and login state. initEvent wires tab styling and a refresh
 * of each page as it is selected. currentPage records the last selected page so a later onResume
 * refreshes that page. The adapter writes the fragments that are actually attached back into the
 * shared list and fields, so refresh calls reach the live pages.
 */
package com.calsalio.slznapp.ui.fragment.intelli;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.baseui.utils.NetworkUtils;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 * 我的场景和日志
 */
public class IntelligenceFragment extends BaseTortaNexFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Indexed by page position and shared with TabFragmentAdapter, which replaces each entry with
     * the instance the FragmentManager attaches.
     */
    private List<BaseTortaNexFragment> fragments = new ArrayList<>();
    private IntelligencePageSceneFragment pageSceneFragment;
    private NewSceneLogFragment newSceneLogFragment;
    private FindNewFragment findNewFragment;
    /**
     * Starts at 0, the page shown first, and is used by onResume as an index into fragments.
     */
    private int currentPage;
    private ImageView searchIcon;
    public ImageView editIcon;
    public TextView editText;
    private TextView editTitleText;
    public ImageView addSceneIcon;

    public static IntelligenceFragment newInstance() {
        return new IntelligenceFragment();
    }

    /**
     * Makes the first onResume after creation do nothing, so only returns to this screen trigger a
     * page refresh.
     */
    private boolean firstResume = true;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_intelligence, null);
        tabLayout = (TabLayout) mView.findViewById(R.id.mTabLayout);
        viewPager = (ViewPager) mView.findViewById(R.id.mViewPager);
        searchIcon = (ImageView) mView.findViewById(R.id.find_search);
        editIcon = (ImageView) mView.findViewById(R.id.iv_edit);
        addSceneIcon = mView.findViewById(R.id.iv_addScreen);
        editText = (TextView) mView.findViewById(R.id.tv_edit);
        editTitleText = (TextView) mView.findViewById(R.id.tv_edit_title);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        BuildManager.initTabLayout(getActivity(), tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // 设置fragment
        List<String> tabNames = new ArrayList<>();
        tabNames.add("我的场景");
        tabNames.add("日志");
        findNewFragment = FindNewFragment.newInstance();
        pageSceneFragment = IntelligencePageSceneFragment.newInstance();
        // Cleared first so that running initData again does not append duplicate pages and raise
        // getCount.
        fragments.clear();
        fragments.add(pageSceneFragment);
        newSceneLogFragment = NewSceneLogFragment.newInstance(0, false, true);
        fragments.add(newSceneLogFragment);
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getChildFragmentManager(), tabNames, fragments);
        // There are only two pages, so a limit of 2 keeps both alive. instantiateItem points the
        // fields above at the attached instances that refresh() is called on.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(fragmentAdapter);
        // The scene page needs these views before its own initEvent runs, because that method sets
        // click listeners on editIcon and addSceneIcon.
        pageSceneFragment.bindViews(editIcon, editTitleText, tabLayout, addSceneIcon);

        // Creates one tab per adapter page from getPageTitle, so the tabs that the custom-view
        // loop below walks exist only after this call.
        tabLayout.setupWithViewPager(viewPager);
        // Icon visibility is set only when the network is up; when offline the icons keep the
        // state given by the layout.
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            if (!TokenManager.getInstance().isLogin()) {
                editIcon.setVisibility(View.INVISIBLE);
                addSceneIcon.setVisibility(View.INVISIBLE);
            } else {
                editIcon.setVisibility(View.VISIBLE);
                addSceneIcon.setVisibility(View.VISIBLE);
            }
        }

        // Each tab gets the custom view from createTabView. Only tab 0 is styled as selected here
        // because it is the starting page; the other tabs change style only when the listener from
        // initEvent fires.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = fragmentAdapter.createTabView(i);
                tab.setCustomView(customView);
                if (i == 0) {
                    updateTabStyle(tab, true);
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        searchIcon.setOnClickListener(v -> onSearchClick(v));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the scene page and page 1 is the log page. The edit icon is hidden on
                // the log page because only the scene page has an edit mode.
                currentPage = position;
                if (position == 0) {
                    pageSceneFragment.refresh();
                    editText.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                    editTitleText.setVisibility(View.GONE);
                } else if (position == 1) {
                    newSceneLogFragment.refresh();
                    editIcon.setVisibility(View.INVISIBLE);
                    editText.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                    editTitleText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void onSearchClick(View view) {
        // Records the "f_ss" analytics event before it opens the search screen.
        Hetlogmanager.getInstance().onEvent("f_ss");
        mActivity.toActivity(SearchActivity.class);
    }

    /**
     * 更新选项卡样式
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView tabName = customView.findViewById(R.id.tv_tab_name);
            tabName.setTextColor(ContextCompat.getColor(mActivity,
                    selected ? R.color.color_30 : R.color.color_91));
            tabName.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 16);
        }
    }

    /**
     * 选项卡适配器
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<BaseTortaNexFragment> fragments;

        public TabFragmentAdapter(FragmentManager fm, List<String> titles, List<BaseTortaNexFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so the instance from the list is used just once.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the screen is recreated, super returns the fragment restored by the
            // FragmentManager and not the one from getItem, so the list slot is overwritten to
            // point at it.
            BaseTortaNexFragment fragment = (BaseTortaNexFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (fragment instanceof IntelligencePageSceneFragment) {
                pageSceneFragment = (IntelligencePageSceneFragment) fragment;
                // Binds again so that a restored scene page also gets this fragment's current
                // toolbar views.
                pageSceneFragment.bindViews(editIcon, editTitleText, tabLayout, addSceneIcon);
            } else if (fragment instanceof NewSceneLogFragment) {
                newSceneLogFragment = (NewSceneLogFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 2 here, and titles must have at least as many entries for getPageTitle and
            // createTabView.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        private View createTabView(int position) {
            // Uses the same tv_tab_name id that updateTabStyle later looks up to recolor and
            // resize the title.
            View tabView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_intelligence_tab, null);
            TextView tabName = tabView.findViewById(R.id.tv_tab_name);
            tabName.setText(titles.get(position));
            return tabView;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logc.log("onHiddenChanged>>" + hidden);
        if (!hidden) { //切换到“发现”tab页
            // Each return to this screen leaves edit mode on the scene page: the tabs come back,
            // the edit title is hidden and the adapter stops editing.
            tabLayout.setVisibility(View.VISIBLE);
            //每次切换该页面都恢复默认标题与标题显示状态
            pageSceneFragment.setEditMode(false);
            pageSceneFragment.isEditMode = false;
            pageSceneFragment.onEditStateChanged(false);
            pageSceneFragment.sceneAdapter.setEditMode(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        // For example, after leaving while the log tab was showing, currentPage is 1, so the log
        // page refreshes.
        fragments.get(currentPage).refresh();
    }

}
