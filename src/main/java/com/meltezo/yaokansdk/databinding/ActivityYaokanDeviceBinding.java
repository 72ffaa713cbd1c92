/*
 * Binds the activity_yaokan_device layout, whose FrameLayout root holds seven required views: an
 * add button, the top bar, an image, a DispatchRecyclerView, a SwipeRefreshLayout and two
 * LinearLayouts. inflate builds the hierarchy and passes it to bind. bind checks each view in a
 * fixed order and throws on the first one absent, so it never returns a partial binding. Unlike
 * the LinearLayout-rooted bindings, no public field points back at the root; only getRoot exposes
 * it.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.widget.DispatchRecyclerView;
import com.calsalio.ui.sdk.CommonTopBar;

public final class ActivityYaokanDeviceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton addRemoteButton;

  @NonNull
  public final CommonTopBar topBar;

  @NonNull
  public final ImageView ivAddControllerCent;

  /**
   * Bound from R.id.rv_remote, an ID that does not match the field name.
   */
  @NonNull
  public final DispatchRecyclerView remoteList;

  /**
   * Bound from R.id.swiper.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout ykClickView;

  @NonNull
  public final LinearLayout ykContent;

  private ActivityYaokanDeviceBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton addRemoteButton, @NonNull CommonTopBar topBar,
      @NonNull ImageView ivAddControllerCent, @NonNull DispatchRecyclerView remoteList,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout ykClickView,
      @NonNull LinearLayout ykContent) {
    this.rootView = rootView;
    this.addRemoteButton = addRemoteButton;
    this.topBar = topBar;
    this.ivAddControllerCent = ivAddControllerCent;
    this.remoteList = remoteList;
    this.swipeRefresh = swipeRefresh;
    this.ykClickView = ykClickView;
    this.ykContent = ykContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYaokanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so layout
    // attributes on the root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYaokanDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_yaokan_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYaokanDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if both rv_remote and
      // swiper are absent, only rv_remote is reported, because the break happens before swiper is
      // searched.
      id = R.id.add_remote_button;
      ImageButton addRemoteButton = ViewBindings.findChildViewById(rootView, id);
      if (addRemoteButton == null) {
        break missingId;
      }

      id = R.id.common_top_bar;
      CommonTopBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.iv_add_controller_cent;
      ImageView ivAddControllerCent = ViewBindings.findChildViewById(rootView, id);
      if (ivAddControllerCent == null) {
        break missingId;
      }

      id = R.id.rv_remote;
      DispatchRecyclerView remoteList = ViewBindings.findChildViewById(rootView, id);
      if (remoteList == null) {
        break missingId;
      }

      id = R.id.swiper;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.yk_click_view;
      LinearLayout ykClickView = ViewBindings.findChildViewById(rootView, id);
      if (ykClickView == null) {
        break missingId;
      }

      id = R.id.yk_content;
      LinearLayout ykContent = ViewBindings.findChildViewById(rootView, id);
      if (ykContent == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed. A root that is not a FrameLayout
      // therefore fails here with ClassCastException, not with the missing-view error.
      return new ActivityYaokanDeviceBinding((FrameLayout) rootView, addRemoteButton, topBar,
          ivAddControllerCent, remoteList, swipeRefresh, ykClickView, ykContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
