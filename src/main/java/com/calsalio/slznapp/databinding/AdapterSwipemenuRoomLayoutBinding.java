/*
 * Wraps the adapter_swipemenu_room_layout layout, whose root is a SwipeMenuLayout and which
 * exposes no child views. bind only checks and casts the root, so no view lookup can fail.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.slznapp.R;

public final class AdapterSwipemenuRoomLayoutBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  private AdapterSwipemenuRoomLayoutBinding(@NonNull SwipeMenuLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSwipemenuRoomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSwipemenuRoomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_swipemenu_room_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSwipemenuRoomLayoutBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only case checked. It raises a
    // NullPointerException whose message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a SwipeMenuLayout.
    return new AdapterSwipemenuRoomLayoutBinding((SwipeMenuLayout) rootView);
  }
}
