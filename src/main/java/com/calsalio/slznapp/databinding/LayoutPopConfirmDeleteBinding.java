/*
 * Binds the two text views of the layout_pop_confirm_delete layout, idCancleDelete and idDelete,
 * under a RelativeLayout root. Both inflate overloads end in bind, which finds the views by id in
 * that order and throws a NullPointerException naming the first one absent.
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

public final class LayoutPopConfirmDeleteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView idCancleDelete;

  @NonNull
  public final TextView idDelete;

  /**
   * Private, so instances exist only after bind has found both views.
   */
  private LayoutPopConfirmDeleteBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView idCancleDelete, @NonNull TextView idDelete) {
    this.rootView = rootView;
    this.idCancleDelete = idCancleDelete;
    this.idDelete = idDelete;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopConfirmDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopConfirmDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done below, where a null parent with
    // attachToParent true would fail in addView.
    View root = inflater.inflate(R.layout.layout_pop_confirm_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopConfirmDeleteBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // A missing id_cancle_delete breaks out before id_delete is searched, so the message always
    // names the earliest absent view.
    missingId: {
      id = R.id.id_cancle_delete;
      TextView idCancleDelete = rootView.findViewById(id);
      if (idCancleDelete == null) {
        break missingId;
      }

      id = R.id.id_delete;
      TextView idDelete = rootView.findViewById(id);
      if (idDelete == null) {
        break missingId;
      }

      // Throws a ClassCastException unless the root is a RelativeLayout.
      return new LayoutPopConfirmDeleteBinding((RelativeLayout) rootView, idCancleDelete, idDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
