/*
 * Binds the activity_bind_success layout, whose root is a RelativeLayout, to typed fields so
 * callers can use its views without their own lookups. Either inflate method builds the view tree
 * and hands it to bind. bind finds nine required children by id, checks that each one is present,
 * and passes them with the root to the private constructor. A binding therefore exists only once
 * every view has been found. A missing view ends in a NullPointerException that names its
 * resource.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;

public final class ActivityBindSuccessBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as RelativeLayout because
   * bind casts the layout root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etDeviceName;

  @NonNull
  public final SimpleDraweeView ivDeviceIcon;

  @NonNull
  public final RelativeLayout rlDevice;

  @NonNull
  public final RelativeLayout rlIcon;

  @NonNull
  public final RelativeLayout rlRoom;

  @NonNull
  public final TextView tvDeviceLocation;

  @NonNull
  public final TextView tvDevicenameTip;

  /**
   * view1 and view2 are typed as plain View, so bind accepts any view class under those ids and
   * casts neither of them.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  /**
   * Private, so an instance only comes from bind, which has already checked every argument for
   * null.
   */
  private ActivityBindSuccessBinding(@NonNull RelativeLayout rootView, @NonNull EditText etDeviceName,
      @NonNull SimpleDraweeView ivDeviceIcon, @NonNull RelativeLayout rlDevice,
      @NonNull RelativeLayout rlIcon, @NonNull RelativeLayout rlRoom,
      @NonNull TextView tvDeviceLocation, @NonNull TextView tvDevicenameTip, @NonNull View view1,
      @NonNull View view2) {
    this.rootView = rootView;
    this.etDeviceName = etDeviceName;
    this.ivDeviceIcon = ivDeviceIcon;
    this.rlDevice = rlDevice;
    this.rlIcon = rlIcon;
    this.rlRoom = rlRoom;
    this.tvDeviceLocation = tvDeviceLocation;
    this.tvDevicenameTip = tvDevicenameTip;
    this.view1 = view1;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and its own layout params
    // are not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and then adds the view itself, while parent still
    // supplies the root's layout params. When attachToParent is true, parent must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_bind_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are looked up in alphabetical id order, so if several are missing the message names
   * the first one. For example, with both rl_icon and rl_room absent it reports rl_icon. A root
   * that is not a RelativeLayout, or a child of the wrong class, fails with ClassCastException
   * instead.
   */
  @NonNull
  public static ActivityBindSuccessBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.et_device_name;
      EditText etDeviceName = (EditText) rootView.findViewById(id);
      if (etDeviceName == null) {
        break missingId;
      }

      id = R.id.iv_device_icon;
      SimpleDraweeView ivDeviceIcon = (SimpleDraweeView) rootView.findViewById(id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.rl_device;
      RelativeLayout rlDevice = (RelativeLayout) rootView.findViewById(id);
      if (rlDevice == null) {
        break missingId;
      }

      id = R.id.rl_icon;
      RelativeLayout rlIcon = (RelativeLayout) rootView.findViewById(id);
      if (rlIcon == null) {
        break missingId;
      }

      id = R.id.rl_room;
      RelativeLayout rlRoom = (RelativeLayout) rootView.findViewById(id);
      if (rlRoom == null) {
        break missingId;
      }

      id = R.id.tv_device_location;
      TextView tvDeviceLocation = (TextView) rootView.findViewById(id);
      if (tvDeviceLocation == null) {
        break missingId;
      }

      id = R.id.tv_devicename_tip;
      TextView tvDevicenameTip = (TextView) rootView.findViewById(id);
      if (tvDevicenameTip == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      return new ActivityBindSuccessBinding((RelativeLayout) rootView, etDeviceName, ivDeviceIcon,
          rlDevice, rlIcon, rlRoom, tvDeviceLocation, tvDevicenameTip, view1, view2);
    }
    // Converts the failing int id into its resource name, in the form package:id/entry, so the
    // message points at the layout entry rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
