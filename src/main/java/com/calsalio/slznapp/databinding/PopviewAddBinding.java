/*
 * Binds the two text views of the popview_add layout, tvAddDevice and tvDeviceScan, beneath a
 * LinearLayout root. Both inflate overloads end in bind, which looks them up in that order and
 * throws a NullPointerException naming the first missing id.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class PopviewAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAddDevice;

  @NonNull
  public final TextView tvDeviceScan;

  /**
   * Private, so only bind creates instances, after both lookups have succeeded.
   */
  private PopviewAddBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAddDevice,
      @NonNull TextView tvDeviceScan) {
    this.rootView = rootView;
    this.tvAddDevice = tvAddDevice;
    this.tvDeviceScan = tvDeviceScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopviewAddBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopviewAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below, which requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.popview_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopviewAddBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // If tv_add_device is missing, tv_device_scan is never searched and the exception names
    // tv_add_device.
    missingId: {
      id = R.id.tv_add_device;
      TextView tvAddDevice = rootView.findViewById(id);
      if (tvAddDevice == null) {
        break missingId;
      }

      id = R.id.tv_device_scan;
      TextView tvDeviceScan = rootView.findViewById(id);
      if (tvDeviceScan == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new PopviewAddBinding((LinearLayout) rootView, tvAddDevice, tvDeviceScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
