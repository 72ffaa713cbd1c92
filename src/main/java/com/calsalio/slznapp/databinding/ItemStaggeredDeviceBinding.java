/*
 * Binds the item_staggered_device layout to typed fields. The CardView root, also exposed as
 * cardViewDevice, holds a state image, a lock button, three property text views, a
 * SimpleDraweeView icon, a switch and a name text view. inflate builds the tree under an optional
 * parent and hands it to bind. bind casts the root first, then looks up the eight children by id
 * in a fixed order and stops at the first absent one with a NullPointerException naming it, so a
 * binding is returned only once every field has a view.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;

public final class ItemStaggeredDeviceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardViewDevice;

  @NonNull
  public final ImageView deviceState;

  @NonNull
  public final ImageButton lockState;

  @NonNull
  public final TextView property;

  @NonNull
  public final TextView property1;

  @NonNull
  public final TextView property2;

  @NonNull
  public final SimpleDraweeView sdvDeviceIcon;

  @NonNull
  public final SwitchCompat switchBtn;

  @NonNull
  public final TextView tvDeviceName;

  private ItemStaggeredDeviceBinding(@NonNull CardView rootView,
      @NonNull CardView cardViewDevice, @NonNull ImageView deviceState,
      @NonNull ImageButton lockState, @NonNull TextView property, @NonNull TextView property1,
      @NonNull TextView property2, @NonNull SimpleDraweeView sdvDeviceIcon,
      @NonNull SwitchCompat switchBtn, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.cardViewDevice = cardViewDevice;
    this.deviceState = deviceState;
    this.lockState = lockState;
    this.property = property;
    this.property1 = property1;
    this.property2 = property2;
    this.sdvDeviceIcon = sdvDeviceIcon;
    this.switchBtn = switchBtn;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStaggeredDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStaggeredDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag stays off and the addView below attaches instead, so
    // attachToParent set to true needs a non-null parent. The parent still supplies the root's
    // layout params.
    View root = inflater.inflate(R.layout.item_staggered_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStaggeredDeviceBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report the id last looked up.
    int id;
    missingId: {
      // cardViewDevice is the root rather than a child, so it needs no lookup. The cast runs
      // before id is first assigned, so a root of another type gives ClassCastException, not a
      // missing-view message.
      CardView cardViewDevice = (CardView) rootView;

      // id is updated before every lookup so that a break reports the view that failed. For
      // example, if device_state and lock_state are found but property is not, the message names
      // property.
      id = R.id.device_state;
      ImageView deviceState = rootView.findViewById(id);
      if (deviceState == null) {
        break missingId;
      }

      id = R.id.lock_state;
      ImageButton lockState = rootView.findViewById(id);
      if (lockState == null) {
        break missingId;
      }

      id = R.id.property;
      TextView property = rootView.findViewById(id);
      if (property == null) {
        break missingId;
      }

      id = R.id.property1;
      TextView property1 = rootView.findViewById(id);
      if (property1 == null) {
        break missingId;
      }

      id = R.id.property2;
      TextView property2 = rootView.findViewById(id);
      if (property2 == null) {
        break missingId;
      }

      id = R.id.sdv_device_icon;
      SimpleDraweeView sdvDeviceIcon = rootView.findViewById(id);
      if (sdvDeviceIcon == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      SwitchCompat switchBtn = rootView.findViewById(id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      return new ItemStaggeredDeviceBinding((CardView) rootView, cardViewDevice, deviceState,
          lockState, property, property1, property2, sdvDeviceIcon, switchBtn, tvDeviceName);
    }
    // getResourceName expands the int id into the full package:type/entry name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
