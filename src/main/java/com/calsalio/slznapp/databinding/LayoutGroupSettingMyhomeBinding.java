/*
 * Binds the layout_group_setting_myhome layout, whose root view is itself the RecyclerView, so
 * getRoot and deviceSettingList return the same object. bind makes no id lookup; it only checks
 * for null and casts.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class LayoutGroupSettingMyhomeBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same instance as rootView, so setting an adapter through either reference changes the one
   * list.
   */
  @NonNull
  public final RecyclerView deviceSettingList;

  private LayoutGroupSettingMyhomeBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView deviceSettingList) {
    this.rootView = rootView;
    this.deviceSettingList = deviceSettingList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGroupSettingMyhomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGroupSettingMyhomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.layout_group_setting_myhome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGroupSettingMyhomeBinding bind(@NonNull View rootView) {
    // The NonNull annotation is not enforced at runtime, so a null root is rejected here with a
    // NullPointerException whose message is just rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a ClassCastException if the given view is not a RecyclerView.
    RecyclerView rootRecyclerView = (RecyclerView) rootView;
    RecyclerView deviceSettingList = rootRecyclerView;

    return new LayoutGroupSettingMyhomeBinding(rootRecyclerView, deviceSettingList);
  }
}
