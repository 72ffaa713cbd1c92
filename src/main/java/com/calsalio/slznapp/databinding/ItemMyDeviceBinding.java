/*
 * Binds the device card item: inflate builds item_my_device and passes its root to bind. bind
 * treats the root itself as the card, then finds the delete icon, the device image and the name
 * text by id. The result holds only final references to these views and must be rebuilt for any
 * new view tree.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;

public final class ItemMyDeviceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same object as the private root and the value of getRoot, because bind casts the root
   * instead of searching for a child card.
   */
  @NonNull
  public final CardView cardViewDevice;

  @NonNull
  public final ImageView idDeleteIcon;

  @NonNull
  public final SimpleDraweeView sdvDeviceIcon;

  @NonNull
  public final TextView tvDeviceName;

  private ItemMyDeviceBinding(@NonNull CardView rootView, @NonNull CardView cardViewDevice,
      @NonNull ImageView idDeleteIcon, @NonNull SimpleDraweeView sdvDeviceIcon,
      @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.cardViewDevice = cardViewDevice;
    this.idDeleteIcon = idDeleteIcon;
    this.sdvDeviceIcon = sdvDeviceIcon;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater, because an attaching inflate returns the parent; bind
    // needs the inflated CardView itself. A true attachToParent therefore requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_my_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a CardView throws
      // ClassCastException before any id is checked.
      CardView cardViewDevice = (CardView) rootView;

      id = R.id.id_delete_icon;
      ImageView idDeleteIcon = (ImageView) rootView.findViewById(id);
      if (idDeleteIcon == null) {
        break missingId;
      }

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

      return new ItemMyDeviceBinding((CardView) rootView, cardViewDevice, idDeleteIcon, sdvDeviceIcon,
          tvDeviceName);
    }
    // Reached only through a break. id then holds the first of the three lookups that returned
    // null, and the later lookups were skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
