/*
 * Binds the bind_confirm_dialog layout: a ConstraintLayout root holding two Buttons, an ImageView
 * and two TextViews, all required. Callers use either inflate overload or pass an existing root to
 * bind. Either way, bind resolves cancel, device_logo, message, ok and title in that order and
 * builds the binding only if all five are present. A missing view ends the lookups and throws a
 * NullPointerException carrying its resource name.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class BindConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final ImageView deviceLogo;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button ok;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind with all five references already checked non-null.
   */
  private BindConfirmDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancel,
      @NonNull ImageView deviceLogo, @NonNull TextView message, @NonNull Button ok,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.deviceLogo = deviceLogo;
    this.message = message;
    this.ok = ok;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it only supplies layout params. Adding to it happens in the next
    // step, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.bind_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindConfirmDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup overwrites id first, so a break leaves id at the view that failed. For
      // example, if ok is absent, the message names the ok ID even though cancel, device_logo and
      // message were found.
      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.device_logo;
      ImageView deviceLogo = rootView.findViewById(id);
      if (deviceLogo == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new BindConfirmDialogBinding((ConstraintLayout) rootView, cancel, deviceLogo, message,
          ok, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
