/*
 * Binds the list item layout's RelativeLayout root and four of its descendants to typed fields,
 * and exposes the root a second time as rootLayout. The inflate methods build the view tree and
 * end in bind, which does every lookup once. Callers passing an existing view to bind get the same
 * checks.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;

public final class YkCtrlFnameListitemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView catalog;

  @NonNull
  public final ImageView iv;

  /**
   * Always the same object as rootView, not a separate child.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvShowname;

  @NonNull
  public final View vCc;

  private YkCtrlFnameListitemBinding(@NonNull RelativeLayout rootView, @NonNull TextView catalog,
      @NonNull ImageView iv, @NonNull RelativeLayout rootLayout, @NonNull TextView tvShowname,
      @NonNull View vCc) {
    this.rootView = rootView;
    this.catalog = catalog;
    this.iv = iv;
    this.rootLayout = rootLayout;
    this.tvShowname = tvShowname;
    this.vCc = vCc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkCtrlFnameListitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater itself never attaches, so the returned root stays the item layout and bind's
   * RelativeLayout cast holds. With attachToParent true and a null parent, addView throws
   * NullPointerException.
   */
  @NonNull
  public static YkCtrlFnameListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.yk_ctrl_fname_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkCtrlFnameListitemBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.catalog;
      TextView catalog = ViewBindings.findChildViewById(rootView, id);
      if (catalog == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      // The root is reused here rather than looked up, because the lookup searches only below the
      // root. If the root is not a RelativeLayout, this cast throws ClassCastException before
      // tv_showname is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.tv_showname;
      TextView tvShowname = ViewBindings.findChildViewById(rootView, id);
      if (tvShowname == null) {
        break missingId;
      }

      // Kept as a plain View, so any view class under this id is accepted and no cast can fail.
      id = R.id.v_cc;
      View vCc = ViewBindings.findChildViewById(rootView, id);
      if (vCc == null) {
        break missingId;
      }

      return new YkCtrlFnameListitemBinding((RelativeLayout) rootView, catalog, iv, rootLayout,
          tvShowname, vCc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
