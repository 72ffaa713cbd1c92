/*
 * Binds the activity_het_base layout, a LinearLayout root holding a FrameLayout content area and a
 * top header view. bind looks up only these two children. The root itself is also exposed as
 * contentRoot, so getRoot and that field return the same LinearLayout.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class ActivityHetBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout baseContentView;

  /**
   * Same object as rootView rather than a looked-up child, so it can never be reported missing.
   */
  @NonNull
  public final LinearLayout contentRoot;

  /**
   * Typed as plain View, so any view class under tophead is accepted.
   */
  @NonNull
  public final View topHead;

  private ActivityHetBaseBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout baseContentView, @NonNull LinearLayout root, @NonNull View topHead) {
    this.rootView = rootView;
    this.baseContentView = baseContentView;
    this.contentRoot = root;
    this.topHead = topHead;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHetBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHetBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since the view is added to it by hand
    // after inflating.
    View root = inflater.inflate(R.layout.activity_het_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHetBaseBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.base_content_view;
      FrameLayout baseContentView = (FrameLayout) rootView.findViewById(id);
      if (baseContentView == null) {
        break missingId;
      }

      // The cast runs before the tophead lookup. A root that is not a LinearLayout therefore
      // throws ClassCastException here, even when tophead is also absent, and the missing-view
      // message is never built.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tophead;
      View topHead = rootView.findViewById(id);
      if (topHead == null) {
        break missingId;
      }

      return new ActivityHetBaseBinding((LinearLayout) rootView, baseContentView, root, topHead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
