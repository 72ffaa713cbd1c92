/*
 * Holds typed references to the three views of the layout_item_devicelist layout: two text views
 * and a RelativeLayout under a LinearLayout root. The inflate overloads inflate detached and then
 * call bind. bind finds the views by id in the order id_device_num, id_room_name, room_item and
 * throws a NullPointerException naming the first one not found.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class LayoutItemDevicelistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceNum;

  @NonNull
  public final TextView roomName;

  @NonNull
  public final RelativeLayout roomItem;

  /**
   * Stores references only; the arguments come from bind, already checked for null.
   */
  private LayoutItemDevicelistBinding(@NonNull LinearLayout rootView, @NonNull TextView deviceNum,
      @NonNull TextView roomName, @NonNull RelativeLayout roomItem) {
    this.rootView = rootView;
    this.deviceNum = deviceNum;
    this.roomName = roomName;
    this.roomItem = roomItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemDevicelistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemDevicelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params for the root even though it is not
    // attached here.
    View root = inflater.inflate(R.layout.layout_item_devicelist, parent, false);
    // Attaching happens here instead of in inflate, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemDevicelistBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it still holds the id
    // that was not found. For example, a missing id_room_name leaves room_item unsearched.
    missingId: {
      id = R.id.id_device_num;
      TextView deviceNum = rootView.findViewById(id);
      if (deviceNum == null) {
        break missingId;
      }

      id = R.id.id_room_name;
      TextView roomName = rootView.findViewById(id);
      if (roomName == null) {
        break missingId;
      }

      id = R.id.room_item;
      RelativeLayout roomItem = rootView.findViewById(id);
      if (roomItem == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other type throws a ClassCastException.
      return new LayoutItemDevicelistBinding((LinearLayout) rootView, deviceNum, roomName,
          roomItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
