/*
 * Wraps the view_home_tab layout in a binding that holds its icon image and two text views, one
 * found under tv_new_tip and one under tv_room_name. Callers either inflate a fresh copy,
 * optionally added to a parent, or call bind on an existing tree. Both paths fail fast with a
 * NullPointerException naming the first missing id.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class ViewHomeTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView newTip;

  @NonNull
  public final TextView roomName;

  private ViewHomeTabBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView newTip, @NonNull TextView roomName) {
    this.root = rootView;
    this.icon = icon;
    this.newTip = newTip;
    this.roomName = roomName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewHomeTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here; passing the parent still gives the new root layout params
    // from it, and addView below attaches only when requested.
    View root = inflater.inflate(R.layout.view_home_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeTabBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run icon, new tip, then room name; with only tv_room_name missing, the first two
    // succeed and the exception names tv_room_name.
    missingId: {
      id = R.id.iv_icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_new_tip;
      TextView newTip = rootView.findViewById(id);
      if (newTip == null) {
        break missingId;
      }

      id = R.id.tv_room_name;
      TextView roomName = rootView.findViewById(id);
      if (roomName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, since getRoot returns that type; otherwise this cast
      // throws ClassCastException.
      return new ViewHomeTabBinding((ConstraintLayout) rootView, icon, newTip, roomName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
