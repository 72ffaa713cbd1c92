/*
 * Binds the add-room layout: bind finds four views by id and wraps them with the RelativeLayout
 * root, throwing if one is absent. Three fields take names unlike their ids, so code must use the
 * field names, not the layout ids.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.CommonEditText;

public final class ActivityAddRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommonEditText etRoomName;

  /**
   * Filled from the view with id line1.
   */
  @NonNull
  public final View divider;

  /**
   * Filled from tv_confirm.
   */
  @NonNull
  public final TextView confirmText;

  /**
   * Filled from tv_tip.
   */
  @NonNull
  public final TextView tipText;

  private ActivityAddRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonEditText etRoomName, @NonNull View line1, @NonNull TextView tvConfirm,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.etRoomName = etRoomName;
    this.divider = line1;
    this.confirmText = tvConfirm;
    this.tipText = tvTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since addView is called on it after the
    // unattached inflation.
    View root = inflater.inflate(R.layout.activity_add_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run from et_room_name to tv_tip, and id is set before each one, so a break leaves id
    // on the first missing view.
    missingId: {
      id = R.id.et_room_name;
      CommonEditText etRoomName = rootView.findViewById(id);
      if (etRoomName == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityAddRoomBinding((RelativeLayout) rootView, etRoomName, line1, tvConfirm,
          tvTip);
    }
    // For example, a layout lacking tv_tip arrives here with id set to R.id.tv_tip, and the
    // message ends in that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
