/*
 * Wraps the activity_splash layout, whose RelativeLayout root is its only bound view. bind looks
 * up no children, so it never fails on a missing id; it only rejects a null root and casts the
 * root.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

/**
 * 启动页
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout splashLayout;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout splashLayout) {
    this.rootView = rootView;
    this.splashLayout = splashLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Without this check, casting null would succeed and the binding would hold a null root
    // despite the NonNull annotation. The message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // splashLayout is the root itself rather than a child lookup, so it and getRoot return the
    // same RelativeLayout, and a root of any other type throws ClassCastException.
    RelativeLayout splashLayout = (RelativeLayout) rootView;
    return new ActivitySplashBinding((RelativeLayout) rootView, splashLayout);
  }
}
