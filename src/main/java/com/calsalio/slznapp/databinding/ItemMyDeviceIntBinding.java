/*
 * Binds the device card variant that shows a state text instead of a delete icon. inflate builds
 * item_my_device_int and passes its root to bind. bind uses the root as the card and finds the
 * device image, the name text and the state text by id. The instance keeps only these final
 * references, so each new view tree needs its own binding.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;

public final class ItemMyDeviceIntBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same object as the private root, since bind assigns it by casting the root view rather
   * than by an id lookup.
   */
  @NonNull
  public final CardView cardViewDevice;

  @NonNull
  public final SimpleDraweeView sdvDeviceIcon;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceState;

  private ItemMyDeviceIntBinding(@NonNull CardView rootView, @NonNull CardView cardViewDevice,
      @NonNull SimpleDraweeView sdvDeviceIcon, @NonNull TextView tvDeviceName,
      @NonNull TextView tvDeviceState) {
    this.rootView = rootView;
    this.cardViewDevice = cardViewDevice;
    this.sdvDeviceIcon = sdvDeviceIcon;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceState = tvDeviceState;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyDeviceIntBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyDeviceIntBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the new CardView instead of the parent;
    // the manual addView then requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_my_device_int, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyDeviceIntBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast first, so a root of the wrong type throws ClassCastException before the three id
      // lookups.
      CardView cardViewDevice = (CardView) rootView;

      id = R.id.sdv_device_icon;
      SimpleDraweeView sdvDeviceIcon = (SimpleDraweeView) rootView.findViewById(id);
      if (sdvDeviceIcon == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = (TextView) rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_device_state;
      TextView tvDeviceState = (TextView) rootView.findViewById(id);
      if (tvDeviceState == null) {
        break missingId;
      }

      return new ItemMyDeviceIntBinding((CardView) rootView, cardViewDevice, sdvDeviceIcon,
          tvDeviceName, tvDeviceState);
    }
    // Only reachable by a break; id holds whichever of sdv_device_icon, tv_device_name or
    // tv_device_state was looked up last and came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
