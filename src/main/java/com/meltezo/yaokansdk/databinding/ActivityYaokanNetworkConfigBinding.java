/*
 * Binds the activity_yaokan_network_config layout, whose RelativeLayout root is exposed both by
 * getRoot and as llMain. Only one child, tophead, is required. It is kept as a plain View, so
 * callers must cast it to use anything beyond View methods.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;

public final class ActivityYaokanNetworkConfigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout llMain;

  @NonNull
  public final View tophead;

  private ActivityYaokanNetworkConfigBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout llMain, @NonNull View tophead) {
    this.rootView = rootView;
    this.llMain = llMain;
    this.tophead = tophead;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYaokanNetworkConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYaokanNetworkConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_yaokan_network_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYaokanNetworkConfigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If tophead is absent, id still holds R.id.tophead at the break, and that is the name
      // placed in the exception message.
      id = R.id.tophead;
      View tophead = ViewBindings.findChildViewById(rootView, id);
      if (tophead == null) {
        break missingId;
      }

      // Cast from the root rather than searched for, since child lookups skip the root. A root
      // that is not a RelativeLayout throws ClassCastException.
      RelativeLayout llMain = (RelativeLayout) rootView;

      return new ActivityYaokanNetworkConfigBinding((RelativeLayout) rootView, llMain, tophead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
