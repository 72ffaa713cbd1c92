/*
 * Holds typed references to the device_bp assign-data content layout, whose LinearLayout root
 * carries a role icon, a role name and a time label. The inflate overloads parse that layout and
 * forward the root to bind. bind finds the three children by id, stopping at the first absent one,
 * and the root also serves as the container field, so getRoot and container return one object.
 */
package cn.tortanex.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

public final class HealthItemAssignDataDeviceBpContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView roleIcon;

  @NonNull
  public final TextView roleName;

  @NonNull
  public final TextView time;

  private HealthItemAssignDataDeviceBpContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageView roleIcon, @NonNull TextView roleName,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.container = container;
    this.roleIcon = roleIcon;
    this.roleName = roleName;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthItemAssignDataDeviceBpContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater only for layout params; the attach flag passed there is
   * always false, and attaching happens through addView when attachToParent is true.
   */
  @NonNull
  public static HealthItemAssignDataDeviceBpContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_item_assign_data_device_bp_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthItemAssignDataDeviceBpContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // A root of any other class throws ClassCastException here, before role_icon is searched.
      LinearLayout container = (LinearLayout) rootView;

      // Lookups run in field order, so when several views are absent only the first of role_icon,
      // role_name and time is named in the exception.
      id = R.id.role_icon;
      ImageView roleIcon = rootView.findViewById(id);
      if (roleIcon == null) {
        break missingId;
      }

      id = R.id.role_name;
      TextView roleName = rootView.findViewById(id);
      if (roleName == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      return new HealthItemAssignDataDeviceBpContentBinding((LinearLayout) rootView, container,
          roleIcon, roleName, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
