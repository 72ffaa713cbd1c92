/*
 * Hosts the scenario screen: a ViewPager2 of three pages linked by TabLayoutMediator to a
 * TabLayout whose tabs use custom title views, plus a panel opened by panelButton. Only the first
 * page's fragment is built up front, and the other slots stay null. ScenarioPagerAdapter hands out
 * a waiting fragment once and builds the others by position when the pager asks. Selecting a tab
 * restyles its title and hides the panel, while opening the panel clears the tab selection. Each
 * time the fragment resumes or is shown again, the window's not-touchable flag is cleared.
 */
package com.calsalio.slznapp.fragment.scenario;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.databinding.FragmentScenarioBinding;
import com.calsalio.slznapp.databinding.ViewScenarioTabBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 情景（场景）列表
 */
public class ScenarioFragment extends Fragment {

    /**
     * There is one slot per pager page. For a null slot, ScenarioPagerAdapter creates that page's
     * fragment when the page is requested.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * configureTab reads titles by page position, so there is one entry per slot in fragments.
     */
    private final List<String> tabTitles = new ArrayList(Arrays.asList("手动场景", "智能场景", "推荐场景"));
    private FragmentScenarioBinding manualBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        manualBinding = FragmentScenarioBinding.inflate(inflater, container, false);
        setupTabs();
        return manualBinding.getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // show and hide transactions do not call onResume again, so the flag is also cleared here
        // when the fragment becomes visible.
        if (!hidden) {
            // make the window touchable again
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void onPanelButtonClick(View view) {
        // The panel is shown and no tab stays highlighted; deselecting runs onTabUnselected, which
        // gives the previous tab its unselected style.
        manualBinding.panelView.setVisibility(View.VISIBLE);
        // clear tab select state
        if (manualBinding.tabLayout.getTabAt(manualBinding.tabLayout.getSelectedTabPosition()) != null) {
            manualBinding.tabLayout.selectTab(null);
        }
    }
    private void selectFirstTab() {
        // If tab 0 is already selected, this runs onTabReselected instead of onTabSelected, which
        // is why both apply the selected style.
        manualBinding.tabLayout.selectTab(manualBinding.tabLayout.getTabAt(0));
    }

    private void setupTabs() {
        manualBinding.panelButton.setOnClickListener(this::onPanelButtonClick);

        // Clearing first keeps exactly three slots when the view is built again for the same
        // fragment instance.
        fragments.clear();
        fragments.add(new ScenarioListFragment());
        fragments.add(null);
        fragments.add(null);
        // did not create the UI view, the fragment must create lazyload
        ScenarioPagerAdapter pagerAdapter = new ScenarioPagerAdapter(requireActivity());
        pagerAdapter.setFragments(fragments);
        manualBinding.viewPager.setAdapter(pagerAdapter);
        // The mediator creates one tab per adapter item and calls configureTab for each to install
        // the custom title view.
        new TabLayoutMediator(manualBinding.tabLayout, manualBinding.viewPager, (tab, position) -> {
            configureTab(tab, position);
        }).attach();

        // Selected and reselected tabs get the larger 18sp title, and unselected tabs get the 15sp
        // title; each also hides the panel except on unselect.
        manualBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 修改TAB选中的UI样式
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tv = ViewScenarioTabBinding.bind(customView).tabTitle;
                    tv.setTextSize(18);
                    tv.setTextColor(Color.parseColor("#FF333336"));
                }
                manualBinding.panelView.setVisibility(View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 修改TAB未选中时的UI样式
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tv = ViewScenarioTabBinding.bind(customView).tabTitle;
                    tv.setTextSize(15);
                    tv.setTextColor(Color.parseColor("#FF5B5B5D"));
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tv = ViewScenarioTabBinding.bind(customView).tabTitle;
                    tv.setTextSize(18);
                    tv.setTextColor(Color.parseColor("#FF333336"));
                }

                manualBinding.panelView.setVisibility(View.GONE);
            }
        });
        // 延迟操作
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting defers the first selection until setupTabs and onCreateView have returned and
        // the tabs already carry their custom views.
        handler.post(this::selectFirstTab);
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        // Inflated without a parent; setCustomView attaches the root to the tab.
        ViewScenarioTabBinding tabView = ViewScenarioTabBinding.inflate(LayoutInflater.from(requireContext()));
        tabView.tabTitle.setText(tabTitles.get(position));
        tab.setCustomView(tabView.getRoot());
    }

    /**
     * This adapter holds a reference to the caller's list, not a copy. A fragment it takes from a
     * slot is cleared from that same list.
     */
    private static class ScenarioPagerAdapter extends FragmentStateAdapter {

        /**
         * The same list object as ScenarioFragment.fragments, so clearing a slot here is seen
         * there too.
         */
        private List<Fragment> fragments;

        public ScenarioPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public ScenarioPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        public ScenarioPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A fragment waiting in a slot is returned once and its slot is cleared. Otherwise a
            // new one is created for that position, so every call gets a new instance.
            Fragment fragment = null;
            if (fragments == null) {
                Logc.error("ERROR! Fragment list is null!");
            }
            // fragment lazy-load
            if (fragments.get(position) != null) {
                // List.set returns the element it replaced, so this returns the waiting fragment
                // and empties its slot in one step. For example, the first request for page 0 gets
                // the prebuilt ScenarioListFragment, and a later request for page 0 gets a new one
                // from the switch.
                return fragments.set(position, null);
            }
            switch (position) {
                case 0:
                    fragment = new ScenarioListFragment();
                    break;
                case 1:
                    fragment = new SmartScenarioFragment();
                    break;
                case 2:
                    fragment = new RecommendScenarioFragment();
                    break;
                case 3:
                    fragment = new ScenarioLogFragment();
                    break;
                // Any position without a case gets a plain empty Fragment, so the pager still has
                // a page to show.
                default:
                    Logc.error("ERROR! Illegal position " + position);
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            // The page count is the number of slots, three as set up by setupTabs, and zero before
            // setFragments is called.
            return fragments == null ? 0 : fragments.size();
        }
    }
}
