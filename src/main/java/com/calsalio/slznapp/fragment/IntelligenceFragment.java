/*
 * Shows a two-page pager under a scrollable tab strip: page 0 is an IntelligencePageSceneFragment
 * listing scenes, and page 1 is a NewSceneLogFragment. initData builds both child pages and the
 * adapter, and initEvent wires the tab and page listeners; both use the views found in initView,
 * so initView has to run first. The header views held here (edit icon, edit title, add icon, tab
 * strip) are passed to the scene page through bindViews, so both fragments change the same views.
 * Selecting a page, resuming, or showing this fragment again refreshes the matching child page and
 * resets the header views.
 */
package com.calsalio.slznapp.fragment;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dev.bind.ui.activity.SearchActivity;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.baseui.utils.NetworkUtils;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;

import java.util.ArrayList;
import java.util.List;

public class IntelligenceFragment extends BaseTortaNexFragment{
    /**
     * Public because it is shared with the scene page through bindViews; both fragments set its
     * visibility.
     */
    public ImageView editIcon;
    public TextView editView;//编辑
    private TextView editTitleView;
    public ImageView addScreenIcon;
    private ImageView searchButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Same order as the tab titles: index 0 is the scene page and index 1 is the log page.
     * currentPage indexes into this list in onResume.
     */
    private List<BaseTortaNexFragment> fragments = new ArrayList<>();

    /**
     * The first onResume does no refresh, because the child pages load when they are first set up
     * (the scene page calls loadScenes in its own initData). Only later returns refresh the
     * current page.
     */
    private boolean firstResume = true;
    /**
     * Changed only by onPageSelected. Its starting value 0 matches the pager's starting page.
     */
    private int currentPage;
    private IntelligencePageSceneFragment pageSceneFragment;
    private NewSceneLogFragment sceneLogFragment;
    /**
     * The selected tab gets color_30 at 18sp and the others get color_91 at 16sp. A tab without a
     * custom view is left unchanged, so this only has an effect once initData has installed the
     * custom views.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView tabName = customView.findViewById(R.id.tv_tab_name);

            // 更新文本颜色
            tabName.setTextColor(ContextCompat.getColor(mActivity,
                    selected ?R.color.color_30 : R.color.color_91));

            // 更新文本大小
            tabName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    selected ? 18 : 16);
        }
    }


    /**
     * Logs the search event, then opens SearchActivity.
     */
    private void onSearchClick(View view) {
        Hetlogmanager.getInstance().onEvent("f_ss");
        mActivity.toActivity(SearchActivity.class);


    }

    @Override
    protected void initData() {
        super.initData();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The adapter reads titles and fragments by the same index, and getCount comes from
        // fragments. titles therefore needs at least as many entries as fragments, or getPageTitle
        // and createTabView go out of range.
        List<String> titles = new ArrayList<>();
        titles.add("我的场景");
        titles.add("日志");
        pageSceneFragment =  IntelligencePageSceneFragment.newInstance();

        fragments.add(pageSceneFragment);
        sceneLogFragment = NewSceneLogFragment.newInstance(0, true);

        fragments.add(sceneLogFragment);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), titles, fragments);
        // With only two pages, a limit of 2 keeps both children attached. Either one can then be
        // refreshed from onPageSelected or onResume without being rebuilt.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // The scene page's initEvent and refresh use these views directly, so this binding must be
        // in place before that page is set up by the pager.
        pageSceneFragment.bindViews(editIcon, editTitleView,tabLayout, addScreenIcon);
        // setupWithViewPager recreates the tabs from getPageTitle, so the custom tab views are
        // installed after it, in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        // Nothing changes offline, so the icons keep the visibility they had in the layout. Both
        // online branches hide the edit icon; login state only decides whether the add icon shows.
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            if (!TokenManager.getInstance().isLogin()) {
                editIcon.setVisibility(View.INVISIBLE);
                addScreenIcon.setVisibility(View.INVISIBLE);
            } else {
                editIcon.setVisibility(View.INVISIBLE);
                addScreenIcon.setVisibility(View.VISIBLE);
            }
        }

        // Each tab gets its inflated title view. Only tab 0 is styled as selected here, to match
        // the pager's first page; later changes come from the tab listener added in initEvent.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
                if (i == 0) {
                    updateTabStyle(tab, true);
                }
            }
        }
    }

   /**
    * Keeps the same list objects the outer fragment passes in. getItem therefore returns the
    * instances that this fragment also refreshes directly, not new ones.
    */
   public class TabFragmentAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<BaseTortaNexFragment> fragments;

        public TabFragmentAdapter(FragmentManager fm, List<String> titles, List<BaseTortaNexFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        /**
         * Inflated without a parent, then given the title at the same position as its page.
         */
        private View createTabView(int position) {
            View customView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_intelligence_tab, null);

            TextView tabName = customView.findViewById(R.id.tv_tab_name);

            tabName.setText(titles.get(position));

            return customView;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


    }

    public static IntelligenceFragment newInstance() {
        return new IntelligenceFragment();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        searchButton.setOnClickListener(view -> onSearchClick(view));
        // Keeps the tab text style in step with the selection. Reselecting a tab changes nothing.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Records the page for onResume, refreshes that child, and resets the header views.
            // The edit text and edit title are hidden on both pages; page 1 also hides the edit
            // icon. Any other position is ignored.
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (position == 0) {
                    // refresh on the scene page also leaves edit mode, because it sets editMode to
                    // false before loading.
                    pageSceneFragment.refresh();
                    editView.setVisibility(View.GONE);
                    editTitleView.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);

                } else if(position==1){
                    sceneLogFragment.refresh();

                    editIcon.setVisibility(View.INVISIBLE);
                    editView.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                    editTitleView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_intelligence, null);
        tabLayout = mView.findViewById(R.id.mTabLayout);
        viewPager = mView.findViewById(R.id.mViewPager);
        searchButton = mView.findViewById(R.id.find_search);
        editIcon = mView.findViewById(R.id.iv_edit);
        addScreenIcon = mView.findViewById(R.id.iv_addScreen);
        editView = mView.findViewById(R.id.tv_edit);
        editTitleView= mView.findViewById(R.id.tv_edit_title);

        return mView;
    }


    /**
     * When shown again, forces the scene page out of edit mode through four steps: updateEditMode
     * restores the tab strip and hides the title, the flag is cleared, the hook is called, and the
     * adapter is updated. This assumes initData here and on the scene page have already run, since
     * pageSceneFragment and its adapter are created there.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logc.error("onHiddenChanged>>" + hidden);
        if (!hidden) {
            tabLayout.setVisibility(View.VISIBLE);
            pageSceneFragment.updateEditMode(false);
            pageSceneFragment.editMode= false;
            pageSceneFragment.onEditModeChanged(false);
            pageSceneFragment.adapter.setEditMode(false);

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstResume){
            firstResume = false;
        }else{
            // Refreshes whichever child matches the last page selected.
            fragments.get(currentPage).refresh();
        }
    }

    /**
     * Posting to the main looper delays the selection until the current main-thread work has
     * finished, for example while tabs are still being built. index must be an existing tab
     * position.
     */
    public void selectTabDelayed(final int index) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> selectTab(index));
    }
    private void selectTab(int index) {
        tabLayout.selectTab(tabLayout.getTabAt(index));
    }
}
