/*
 * Binds the activity_device_qrlogin layout, a LinearLayout root, to typed fields for three
 * buttons, two texts and two inner layouts. Callers can inflate through either inflate method or
 * pass an existing tree to bind. bind finds seven children by id in alphabetical id order and
 * calls the private constructor only when all of them are present. If any is missing, it throws a
 * NullPointerException naming the first one it missed.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class ActivityDeviceQrloginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds btn_cancel. The other fields are also renamed from their ids: confirmButton is
   * btn_confirm, confirmLayout is ll_confirm, confirmRedText is tv_qr_confirm_red, confirmText is
   * tv_qr_confirm, scanAgainButton is btn_scan_again and refreshLayout is ll_refresh.
   */
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final TextView confirmRedText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final Button scanAgainButton;

  @NonNull
  public final LinearLayout refreshLayout;

  /**
   * Argument order differs from the lookup order in bind, with the red text before the plain
   * confirm text and scan-again after both. Because pairs of parameters share a type (Button,
   * TextView, LinearLayout), swapping two of them still compiles, so check the call in bind when
   * editing.
   */
  private ActivityDeviceQrloginBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull LinearLayout llConfirm, @NonNull TextView tvQrConfirmRed,
      @NonNull TextView tvQrConfirm, @NonNull Button btnScanAgain,
      @NonNull LinearLayout llRefresh) {
    this.rootView = rootView;
    this.cancelButton = btnCancel;
    this.confirmButton = btnConfirm;
    this.confirmLayout = llConfirm;
    this.confirmRedText = tvQrConfirmRed;
    this.confirmText = tvQrConfirm;
    this.scanAgainButton = btnScanAgain;
    this.refreshLayout = llRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceQrloginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceQrloginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent by hand after inflating, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_qrlogin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if ll_confirm and tv_qr_confirm are both missing, the ll_confirm check fails
   * first and its name goes in the message. A child of the wrong class, or a root that is not a
   * LinearLayout, fails with ClassCastException instead.
   */
  @NonNull
  public static ActivityDeviceQrloginBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = (Button) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = (Button) rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_scan_again;
      Button btnScanAgain = (Button) rootView.findViewById(id);
      if (btnScanAgain == null) {
        break missingId;
      }

      id = R.id.ll_confirm;
      LinearLayout llConfirm = (LinearLayout) rootView.findViewById(id);
      if (llConfirm == null) {
        break missingId;
      }

      id = R.id.ll_refresh;
      LinearLayout llRefresh = (LinearLayout) rootView.findViewById(id);
      if (llRefresh == null) {
        break missingId;
      }

      id = R.id.tv_qr_confirm;
      TextView tvQrConfirm = (TextView) rootView.findViewById(id);
      if (tvQrConfirm == null) {
        break missingId;
      }

      id = R.id.tv_qr_confirm_red;
      TextView tvQrConfirmRed = (TextView) rootView.findViewById(id);
      if (tvQrConfirmRed == null) {
        break missingId;
      }

      return new ActivityDeviceQrloginBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          llConfirm, tvQrConfirmRed, tvQrConfirm, btnScanAgain, llRefresh);
    }
    // The resource name rather than the int id makes the failure readable, e.g. ending in
    // id/btn_scan_again.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
