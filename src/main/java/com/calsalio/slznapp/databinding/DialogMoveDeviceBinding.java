/*
 * Binds the dialog_move_device layout, a ConstraintLayout root with an XRecyclerView and a
 * TextView, both required. inflate produces the view tree and forwards it to bind, which finds
 * dialog_recyclerview and then tv_top. A missing view stops the search and throws a
 * NullPointerException with its resource name.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;

public final class DialogMoveDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XRecyclerView dialogRecyclerview;

  @NonNull
  public final TextView tvTop;

  private DialogMoveDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull XRecyclerView dialogRecyclerview, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.dialogRecyclerview = dialogRecyclerview;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMoveDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and a false flag, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMoveDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_move_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMoveDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // dialog_recyclerview is searched first, so if both views are missing, only
      // dialog_recyclerview is reported.
      id = R.id.dialog_recyclerview;
      XRecyclerView dialogRecyclerview = rootView.findViewById(id);
      if (dialogRecyclerview == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = rootView.findViewById(id);
      if (tvTop == null) {
        break missingId;
      }

      return new DialogMoveDeviceBinding((ConstraintLayout) rootView, dialogRecyclerview, tvTop);
    }
    // id still holds the ID of the lookup that failed; getResourceName turns it into a readable
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
