/*
 * Binds the item_room_manager_content layout to typed fields for its two images and two text
 * views. Its RelativeLayout root is exposed both as the root and as smContentView. inflate builds
 * the tree under an optional parent and hands it to bind, which looks up each required child by id
 * in a fixed order. The first absent child stops binding with a NullPointerException that names
 * its id, so a returned binding holds every view.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class ItemRoomManagerContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icIconRight;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final RelativeLayout smContentView;

  @NonNull
  public final TextView tvDeviceCount;

  @NonNull
  public final TextView tvRoomName;

  private ItemRoomManagerContentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView icIconRight, @NonNull ImageView ivEdit,
      @NonNull RelativeLayout smContentView, @NonNull TextView tvDeviceCount,
      @NonNull TextView tvRoomName) {
    this.rootView = rootView;
    this.icIconRight = icIconRight;
    this.ivEdit = ivEdit;
    this.smContentView = smContentView;
    this.tvDeviceCount = tvDeviceCount;
    this.tvRoomName = tvRoomName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomManagerContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomManagerContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach flag stays off and the addView below does the attaching, so
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_room_manager_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomManagerContentBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report the id last looked up.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the missing view. For
      // example, if ic_icon_right is found but iv_edit is not, id holds R.id.iv_edit when the
      // block is left.
      id = R.id.ic_icon_right;
      ImageView icIconRight = rootView.findViewById(id);
      if (icIconRight == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = rootView.findViewById(id);
      if (ivEdit == null) {
        break missingId;
      }

      // smContentView is the root itself rather than a child, so it needs no lookup. A root of
      // another type throws ClassCastException here, after the first two lookups have succeeded.
      RelativeLayout smContentView = (RelativeLayout) rootView;

      id = R.id.tv_device_count;
      TextView tvDeviceCount = rootView.findViewById(id);
      if (tvDeviceCount == null) {
        break missingId;
      }

      id = R.id.tv_room_name;
      TextView tvRoomName = rootView.findViewById(id);
      if (tvRoomName == null) {
        break missingId;
      }

      return new ItemRoomManagerContentBinding((RelativeLayout) rootView, icIconRight, ivEdit,
          smContentView, tvDeviceCount, tvRoomName);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
