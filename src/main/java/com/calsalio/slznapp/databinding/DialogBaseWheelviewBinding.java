/*
 * Binds the dialog_base_wheelview layout, a LinearLayout root with three WheelView instances and
 * four TextViews, all required. The inflate overloads produce the view tree and hand it to bind,
 * which looks up the seven views one by one. bind returns a binding only when none is missing.
 * Lookups run from base_wheel_view_1 to base_wheel_view_3, then tv_cancel, tv_confirm,
 * tv_sub_title and tv_title; the first absent view stops them and is reported by resource name in
 * a NullPointerException.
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

import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.slznapp.R;

public final class DialogBaseWheelviewBinding implements ViewBinding {
  /**
   * Returned by getRoot and typed as LinearLayout because bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView baseWheelView1;

  @NonNull
  public final WheelView baseWheelView2;

  @NonNull
  public final WheelView baseWheelView3;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private DialogBaseWheelviewBinding(@NonNull LinearLayout rootView,
      @NonNull WheelView baseWheelView1, @NonNull WheelView baseWheelView2,
      @NonNull WheelView baseWheelView3, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.baseWheelView1 = baseWheelView1;
    this.baseWheelView2 = baseWheelView2;
    this.baseWheelView3 = baseWheelView3;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseWheelviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and a false flag, so the root is returned detached, with no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseWheelviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is always this layout's own
    // root, which bind then searches and casts. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_base_wheelview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseWheelviewBinding bind(@NonNull View rootView) {
    int id;
    // At each break, id holds the ID of the current lookup, and that is what the code after the
    // block reports.
    missingId: {
      id = R.id.base_wheel_view_1;
      WheelView baseWheelView1 = rootView.findViewById(id);
      if (baseWheelView1 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_2;
      WheelView baseWheelView2 = rootView.findViewById(id);
      if (baseWheelView2 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_3;
      WheelView baseWheelView3 = rootView.findViewById(id);
      if (baseWheelView3 == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = rootView.findViewById(id);
      if (tvSubTitle == null) {
        break missingId;
      }

      // tv_title is checked last, so it is reported only if all six earlier views were found.
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogBaseWheelviewBinding((LinearLayout) rootView, baseWheelView1, baseWheelView2,
          baseWheelView3, tvCancel, tvConfirm, tvSubTitle, tvTitle);
    }
    // Example: with base_wheel_view_3 absent, the first two wheels are found and the third lookup
    // breaks with id at R.id.base_wheel_view_3. That name is reported, and the later TextViews are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
