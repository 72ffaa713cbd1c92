/*
 * Holds references to fifteen required views of the fragment_new_home_appbar layout, including the
 * app bar, collapsing toolbar, tab layout and pager, beneath a RelativeLayout root. Either inflate
 * overload creates the tree and passes its root to bind. bind looks up each view by id in a fixed
 * order and throws a NullPointerException naming the first id that yields no view. Only bind calls
 * the private constructor, so every field is non-null and final once an instance exists. Field
 * types go by the code rather than the names: sdvWeather is a TextView and viewMask a plain View.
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.HomeNotLoginView;
import com.calsalio.slznapp.view.WViewPager;

public final class FragmentNewHomeAppbarBinding implements ViewBinding {
  /**
   * The root passed to bind; getRoot returns this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout ablAllocation;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final ImageView roomManage;

  @NonNull
  public final RecyclerView rvScenes;

  /**
   * Declared as a TextView and bound to R.id.sdv_weather, so the layout element with that id must
   * be a TextView or a subclass.
   */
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
   * Typed as a plain View, so any view type with the id view_mask satisfies the lookup.
   */
  @NonNull
  public final View viewMask;

  @NonNull
  public final HomeNotLoginView viewNotLogin;

  @NonNull
  public final WViewPager viewPager;

  /**
   * Stores the sixteen references unchanged; bind has already checked each one for null.
   */
  private FragmentNewHomeAppbarBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout ablAllocation, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ImageView ivAdd,
      @NonNull ImageView ivScan, @NonNull ImageView roomManage, @NonNull RecyclerView rvScenes,
      @NonNull TextView sdvWeather, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar,
      @NonNull TextView tvMyHome, @NonNull TextView tvWeather, @NonNull View viewMask,
      @NonNull HomeNotLoginView viewNotLogin, @NonNull WViewPager viewPager) {
    this.rootView = rootView;
    this.ablAllocation = ablAllocation;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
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
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewHomeAppbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root gets no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewHomeAppbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so one path serves both cases; attaching is done by
    // addView below when requested.
    View root = inflater.inflate(R.layout.fragment_new_home_appbar, parent, false);
    // Requires a non-null parent when true; with a null parent, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewHomeAppbarBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.abl_allocation;
      // Each typed assignment casts the result of findViewById. An id that names a view of another
      // type throws ClassCastException here instead of producing the missing-id message.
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
      // HomeNotLoginView and WViewPager are app view classes; the layout must declare these exact
      // types, or subclasses, for these ids.
      HomeNotLoginView viewNotLogin = rootView.findViewById(id);
      if (viewNotLogin == null) {
        break missingId;
      }

      id = R.id.viewPager;
      WViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view.
      return new FragmentNewHomeAppbarBinding((RelativeLayout) rootView, ablAllocation,
          collapsingToolbar, coordinatorLayout, ivAdd, ivScan, roomManage, rvScenes, sdvWeather,
          tabLayout, toolbar, tvMyHome, tvWeather, viewMask, viewNotLogin, viewPager);
    }
    // Example: if every view up to toolbar is found but tv_my_home is absent, id holds
    // R.id.tv_my_home and the message names that resource, in the form "<package>:id/tv_my_home".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
