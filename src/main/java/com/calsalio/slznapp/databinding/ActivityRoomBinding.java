/*
 * Wraps the activity_room layout, whose LinearLayout root holds one SwipeMenuRecyclerView found
 * under the super_swipemenu_recycle_view id. Either inflate builds the tree and passes it to bind,
 * or bind is called on an existing tree. The binding is created only when that recycler view is
 * found.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.slznapp.R;

/**
 * 房间
 */
public final class ActivityRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeMenuRecyclerView swipeMenuRecyclerView;

  private ActivityRoomBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeMenuRecyclerView swipeMenuRecyclerView) {
    this.rootView = rootView;
    this.swipeMenuRecyclerView = swipeMenuRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The addView call below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // If this id is absent, id keeps this value, and the code after the labelled block turns it
      // into a name of the form package:id/super_swipemenu_recycle_view for the
      // NullPointerException message.
      id = R.id.super_swipemenu_recycle_view;
      SwipeMenuRecyclerView swipeMenuRecyclerView = rootView.findViewById(id);
      if (swipeMenuRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a root that is not a LinearLayout
      // throws ClassCastException here rather than a missing-view error.
      return new ActivityRoomBinding((LinearLayout) rootView, swipeMenuRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
