/*
 * Binds the dialog_device_load layout, a LinearLayout root holding a ProgressBar and three
 * TextViews, all required. inflate creates the tree and optionally adds it to a parent, then
 * passes it to bind. bind looks up process_loading_device, tv_cancel, tv_device_name and
 * tv_device_status in that order. The first missing view ends the search with a
 * NullPointerException naming it; otherwise bind returns a binding whose fields are all non-null.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class DialogDeviceLoadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar processLoadingDevice;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceStatus;

  /**
   * Private, so the only way to get an instance is through bind after every lookup has succeeded.
   */
  private DialogDeviceLoadBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar processLoadingDevice, @NonNull TextView tvCancel,
      @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceStatus) {
    this.rootView = rootView;
    this.processLoadingDevice = processLoadingDevice;
    this.tvCancel = tvCancel;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceStatus = tvDeviceStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so parent only shapes layout params and addView below
    // does the attaching. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_device_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceLoadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each findViewById keeps it pointing at the view being sought, so a break
      // reports that exact view.
      id = R.id.process_loading_device;
      ProgressBar processLoadingDevice = rootView.findViewById(id);
      if (processLoadingDevice == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_device_status;
      TextView tvDeviceStatus = rootView.findViewById(id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogDeviceLoadBinding((LinearLayout) rootView, processLoadingDevice, tvCancel,
          tvDeviceName, tvDeviceStatus);
    }
    // Example: if the progress bar and tv_cancel exist but tv_device_name does not, id is
    // R.id.tv_device_name here. tv_device_status is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
