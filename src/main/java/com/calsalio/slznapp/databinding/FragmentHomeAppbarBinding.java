/*
 * Wraps the fragment_home_appbar layout, rooted at a RelativeLayout, and exposes fifteen children.
 * They include a CoordinatorLayout with an AppBarLayout, a CollapsingToolbarLayout and a Toolbar,
 * a device ViewPager2 with a TabLayout, a scenes RecyclerView, three ImageViews, three TextViews,
 * a plain mask view and a HomeNotLoginView. inflate creates the tree and defers to bind, which
 * finds each child by id under the root. bind constructs the binding only after all fifteen
 * lookups succeed. Otherwise it throws a NullPointerException naming the first absent id, so every
 * public field is non-null once an instance exists.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.HomeNotLoginView;

public final class FragmentHomeAppbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final AppBarLayout ablAllocation;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ViewPager2 deviceViewPager;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final ImageView roomManage;

  @NonNull
  public final RecyclerView rvScenes;

  @NonNull
  public final TextView sdvWeather;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvMyHome;

  @NonNull
  public final TextView tvWeather;

  /**
   * Declared as plain View, so a widget of any class with the view_mask id satisfies the lookup.
   */
  @NonNull
  public final View viewMask;

  /**
   * HomeNotLoginView comes from the app's own view package. A view of another class under
   * view_not_login makes bind throw ClassCastException rather than the missing-id error.
   */
  @NonNull
  public final HomeNotLoginView viewNotLogin;

  private FragmentHomeAppbarBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout ablAllocation,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ViewPager2 deviceViewPager,
      @NonNull ImageView ivAdd, @NonNull ImageView ivScan, @NonNull ImageView roomManage,
      @NonNull RecyclerView rvScenes, @NonNull TextView sdvWeather, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvMyHome, @NonNull TextView tvWeather,
      @NonNull View viewMask, @NonNull HomeNotLoginView viewNotLogin) {
    this.root = rootView;
    this.ablAllocation = ablAllocation;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.deviceViewPager = deviceViewPager;
    this.ivAdd = ivAdd;
    this.ivScan = ivScan;
    this.roomManage = roomManage;
    this.rvScenes = rvScenes;
    this.sdvWeather = sdvWeather;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvMyHome = tvMyHome;
    this.tvWeather = tvWeather;
    this.viewMask = viewMask;
    this.viewNotLogin = viewNotLogin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentHomeAppbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since addView is called on it directly.
   * The false passed to inflate keeps the returned view the layout root, which is what bind
   * expects.
   */
  @NonNull
  public static FragmentHomeAppbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_appbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeAppbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order matches the field declarations, and id is overwritten before every search.
    // A break therefore always reports the most recent id, that is, the first child that was not
    // found.
    missingId: {
      id = R.id.abl_allocation;
      AppBarLayout ablAllocation = rootView.findViewById(id);
      if (ablAllocation == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.device_view_pager;
      ViewPager2 deviceViewPager = rootView.findViewById(id);
      if (deviceViewPager == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      ImageView ivScan = rootView.findViewById(id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.roomManage;
      ImageView roomManage = rootView.findViewById(id);
      if (roomManage == null) {
        break missingId;
      }

      id = R.id.rv_scenes;
      RecyclerView rvScenes = rootView.findViewById(id);
      if (rvScenes == null) {
        break missingId;
      }

      id = R.id.sdv_weather;
      TextView sdvWeather = rootView.findViewById(id);
      if (sdvWeather == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_my_home;
      TextView tvMyHome = rootView.findViewById(id);
      if (tvMyHome == null) {
        break missingId;
      }

      id = R.id.tv_weather;
      TextView tvWeather = rootView.findViewById(id);
      if (tvWeather == null) {
        break missingId;
      }

      id = R.id.view_mask;
      View viewMask = rootView.findViewById(id);
      if (viewMask == null) {
        break missingId;
      }

      id = R.id.view_not_login;
      HomeNotLoginView viewNotLogin = rootView.findViewById(id);
      if (viewNotLogin == null) {
        break missingId;
      }

      // Arguments must stay in constructor order. Several neighbours share a type (ivAdd, ivScan
      // and roomManage are ImageViews; sdvWeather, tvMyHome and tvWeather are TextViews), so
      // swapping two would still compile but bind the wrong widgets.
      return new FragmentHomeAppbarBinding((RelativeLayout) rootView, ablAllocation,
          collapsingToolbar, coordinatorLayout, deviceViewPager, ivAdd, ivScan, roomManage,
          rvScenes, sdvWeather, tabLayout, toolbar, tvMyHome, tvWeather, viewMask, viewNotLogin);
    }
    // Builds the error text from the resource name of the failed id, for example one ending in
    // id/tab_layout style names rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
