/*
 * Binds the one text view of the roomlist_foot layout beneath a LinearLayout root. Both inflate
 * overloads end in bind, which throws a NullPointerException naming id_room_manage if that view is
 * not found.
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

public final class RoomlistFootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field is named roomManageText, while bind looks it up by the id id_room_manage.
   */
  @NonNull
  public final TextView roomManageText;

  /**
   * Reached only from bind, after the lookup succeeded.
   */
  private RoomlistFootBinding(@NonNull LinearLayout rootView, @NonNull TextView roomManageText) {
    this.rootView = rootView;
    this.roomManageText = roomManageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomlistFootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomlistFootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView below attaches the root and needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.roomlist_foot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomlistFootBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.id_room_manage;
      TextView roomManageText = rootView.findViewById(id);
      if (roomManageText == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a LinearLayout.
      return new RoomlistFootBinding((LinearLayout) rootView, roomManageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
