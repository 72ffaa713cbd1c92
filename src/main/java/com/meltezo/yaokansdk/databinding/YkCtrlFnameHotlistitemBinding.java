/*
 * Binds the yk_ctrl_fname_hotlistitem layout: a RelativeLayout root, exposed both by getRoot and
 * as llMain, holding one required TextView with ID tv_showname. bind casts the root, then looks up
 * the text view and throws naming that ID if it is absent.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;

public final class YkCtrlFnameHotlistitemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout llMain;

  @NonNull
  public final TextView showNameText;

  private YkCtrlFnameHotlistitemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout llMain, @NonNull TextView showNameText) {
    this.rootView = rootView;
    this.llMain = llMain;
    this.showNameText = showNameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkCtrlFnameHotlistitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkCtrlFnameHotlistitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.yk_ctrl_fname_hotlistitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkCtrlFnameHotlistitemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a root of the wrong type throws ClassCastException before the
      // text view lookup. id is still unassigned here, which compiles because no break can occur
      // before it is set below.
      RelativeLayout llMain = (RelativeLayout) rootView;

      id = R.id.tv_showname;
      TextView showNameText = ViewBindings.findChildViewById(rootView, id);
      if (showNameText == null) {
        break missingId;
      }

      return new YkCtrlFnameHotlistitemBinding((RelativeLayout) rootView, llMain, showNameText);
    }
    // The only way to reach this point is an absent tv_showname, so the message always ends with
    // that ID's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
