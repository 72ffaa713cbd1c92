/*
 * Inflates or binds the activity_yaokan_ac_match layout and keeps typed references to its views.
 * Both inflate overloads end in bind. bind looks up the top bar and the fragment container below
 * the root and fails on the first one it cannot find. The LinearLayout root serves both as the
 * binding's root and as llMain.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;
import com.calsalio.ui.sdk.CommonTopBar;

public final class ActivityYaokanAcMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonTopBar topBar;

  @NonNull
  public final FragmentContainerView container;

  @NonNull
  public final LinearLayout llMain;

  private ActivityYaokanAcMatchBinding(@NonNull LinearLayout rootView,
      @NonNull CommonTopBar topBar, @NonNull FragmentContainerView container,
      @NonNull LinearLayout llMain) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.container = container;
    this.llMain = llMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYaokanAcMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYaokanAcMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand below, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_yaokan_ac_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYaokanAcMatchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.common_top_bar;
      CommonTopBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.container;
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById only searches beneath the root, so the root is cast here
      // rather than looked up. A root that is not a LinearLayout throws ClassCastException.
      LinearLayout llMain = (LinearLayout) rootView;

      return new ActivityYaokanAcMatchBinding((LinearLayout) rootView, topBar, container,
          llMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
