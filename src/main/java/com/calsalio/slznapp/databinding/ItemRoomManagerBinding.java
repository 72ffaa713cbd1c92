/*
 * Wraps the root of the item_room_manager layout, a SwipeMenuLayout, in a typed handle. Both
 * inflate overloads build the view tree and then go through bind, which only casts the root,
 * because this binding exposes no child views.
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

public final class ItemRoomManagerBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  private ItemRoomManagerBinding(@NonNull SwipeMenuLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by the addView call below, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_room_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomManagerBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemRoomManagerBinding((SwipeMenuLayout) rootView);
  }
}
