/*
 * Binds the activity_my_device layout to typed fields, so callers reach its grid, container and
 * delete text without doing their own lookups. A caller either uses inflate, which creates the
 * view tree and hands it to bind, or calls bind directly on a tree that is already inflated. bind
 * fills every field or throws. The root is a LinearLayout, and llContainer is that same root
 * object, not a separate child.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

/**
 * 设备列表
 */
public final class ActivityMyDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView gridDevice;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvDeleteDevice;

  private ActivityMyDeviceBinding(@NonNull LinearLayout rootView, @NonNull GridView gridDevice,
      @NonNull LinearLayout llContainer, @NonNull TextView tvDeleteDevice) {
    this.rootView = rootView;
    this.gridDevice = gridDevice;
    this.llContainer = llContainer;
    this.tvDeleteDevice = tvDeleteDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can build the root's layout params from it
    // without attaching it. Attaching happens just below, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_my_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.grid_device;
      GridView gridDevice = rootView.findViewById(id);
      if (gridDevice == null) {
        break missingId;
      }

      // No lookup happens here: the root itself is reused, so llContainer and getRoot return the
      // same view. A root that is not a LinearLayout fails with ClassCastException.
      LinearLayout llContainer = (LinearLayout) rootView;

      id = R.id.tv_delete_device;
      TextView tvDeleteDevice = rootView.findViewById(id);
      if (tvDeleteDevice == null) {
        break missingId;
      }

      // The grid is checked before the delete text, so if both are missing only grid_device is
      // named in the exception.
      return new ActivityMyDeviceBinding((LinearLayout) rootView, gridDevice, llContainer,
          tvDeleteDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
