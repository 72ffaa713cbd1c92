/*
 * Holds references to five required views of the fragment_scenario layout beneath a RelativeLayout
 * root: an image button, a fragment container, a ViewPager2, a TabLayout and a title row. inflate
 * builds the tree and passes it to bind, which looks up each view by id in order and throws a
 * NullPointerException naming the first id that finds nothing. Several fields have names unlike
 * their ids, so bind is the place to check which id each field holds.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.slznapp.R;

public final class FragmentScenarioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound to R.id.bt_scenario_log and typed as ImageView.
   */
  @NonNull
  public final ImageView panelButton;

  /**
   * Bound to R.id.log_fragment; it is the container in the layout that hosts a fragment.
   */
  @NonNull
  public final FragmentContainerView panelView;

  /**
   * Bound to R.id.pager.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Bound to R.id.tab.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout title;

  private FragmentScenarioBinding(@NonNull RelativeLayout rootView, @NonNull ImageView panelButton,
      @NonNull FragmentContainerView panelView, @NonNull ViewPager2 viewPager,
      @NonNull TabLayout tabLayout, @NonNull LinearLayout title) {
    this.rootView = rootView;
    this.panelButton = panelButton;
    this.panelView = panelView;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScenarioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScenarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scenario, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScenarioBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.bt_scenario_log;
      ImageView panelButton = rootView.findViewById(id);
      if (panelButton == null) {
        break missingId;
      }

      id = R.id.log_fragment;
      FragmentContainerView panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      LinearLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the root to be a
      // RelativeLayout.
      return new FragmentScenarioBinding((RelativeLayout) rootView, panelButton, panelView,
          viewPager, tabLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
