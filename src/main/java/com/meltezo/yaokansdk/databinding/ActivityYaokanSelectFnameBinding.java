/*
 * Binds the activity_yaokan_select_fname layout: a LinearLayout root holding a CommonTopBar, a
 * ListView, a SideBar and a SwipeRefreshLayout. inflate hands the new hierarchy to bind, which
 * searches for the four children below the root. It returns a binding only when all of them exist
 * and otherwise throws, naming the first missing ID. The root is stored twice: once as the private
 * rootView returned by getRoot, and once as the public llMain.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.widget.SideBar;
import com.calsalio.ui.sdk.CommonTopBar;

public final class ActivityYaokanSelectFnameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonTopBar topBar;

  @NonNull
  public final ListView fnameList;

  @NonNull
  public final LinearLayout llMain;

  /**
   * Bound from R.id.sidebar.
   */
  @NonNull
  public final SideBar sideBar;

  /**
   * Bound from R.id.yk_brand_list_swiper.
   */
  @NonNull
  public final SwipeRefreshLayout brandListSwipe;

  private ActivityYaokanSelectFnameBinding(@NonNull LinearLayout rootView,
      @NonNull CommonTopBar topBar, @NonNull ListView fnameList,
      @NonNull LinearLayout llMain, @NonNull SideBar sideBar,
      @NonNull SwipeRefreshLayout brandListSwipe) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.fnameList = fnameList;
    this.llMain = llMain;
    this.sideBar = sideBar;
    this.brandListSwipe = brandListSwipe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYaokanSelectFnameBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYaokanSelectFnameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, and attaching is done below. This way bind always
    // receives the layout's own root rather than the parent. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.activity_yaokan_select_fname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYaokanSelectFnameBinding bind(@NonNull View rootView) {
    int id;
    // A break exits to the error path below. The first missing view, in the order common_top_bar,
    // fname_list, sideBar, yk_brand_list_swiper, is the one reported.
    missingId: {
      id = R.id.common_top_bar;
      CommonTopBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.fname_list;
      ListView fnameList = ViewBindings.findChildViewById(rootView, id);
      if (fnameList == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, and id is left unchanged. It is set afresh
      // before the sideBar lookup, so the reported ID is always the one just searched.
      LinearLayout llMain = (LinearLayout) rootView;

      id = R.id.sidebar;
      SideBar sideBar = ViewBindings.findChildViewById(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.yk_brand_list_swiper;
      SwipeRefreshLayout brandListSwipe = ViewBindings.findChildViewById(rootView, id);
      if (brandListSwipe == null) {
        break missingId;
      }

      return new ActivityYaokanSelectFnameBinding((LinearLayout) rootView, topBar, fnameList,
          llMain, sideBar, brandListSwipe);
    }
    // Reached only through a break, and any views found above are discarded. The exception is a
    // NullPointerException carrying the resource name; for example, when only the list is absent
    // the name ends in id/fname_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
