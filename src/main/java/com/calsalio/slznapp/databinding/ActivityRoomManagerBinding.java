/*
 * Wraps the activity_room_manager layout: a RelativeLayout root containing another RelativeLayout
 * (rlRoot), the SwipeMenuRecyclerView rvRoom and two text views. inflate creates the tree and
 * delegates to bind, which looks the four children up in a fixed order. The binding is built only
 * when all four are present; otherwise bind throws naming the first missing id.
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

import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.slznapp.R;

/**
 * 房间管理
 */
public final class ActivityRoomManagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by the rl_root id rather than taken from the root, so it is whichever view in the
   * tree first carries that id.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final SwipeMenuRecyclerView rvRoom;

  @NonNull
  public final TextView tvDeleteRoomTip;

  @NonNull
  public final TextView tvNewRoom;

  private ActivityRoomManagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlRoot, @NonNull SwipeMenuRecyclerView rvRoom,
      @NonNull TextView tvDeleteRoomTip, @NonNull TextView tvNewRoom) {
    this.rootView = rootView;
    this.rlRoot = rlRoot;
    this.rvRoom = rvRoom;
    this.tvDeleteRoomTip = tvDeleteRoomTip;
    this.tvNewRoom = tvNewRoom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent says; attaching is left to addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_room_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomManagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run rl_root, rv_room, tv_delete_room_tip, then tv_new_room, and only the first
    // absent one is reported. For example, with rv_room and tv_new_room both missing, the message
    // names rv_room.
    missingId: {
      id = R.id.rl_root;
      RelativeLayout rlRoot = rootView.findViewById(id);
      if (rlRoot == null) {
        break missingId;
      }

      id = R.id.rv_room;
      SwipeMenuRecyclerView rvRoom = rootView.findViewById(id);
      if (rvRoom == null) {
        break missingId;
      }

      id = R.id.tv_delete_room_tip;
      TextView tvDeleteRoomTip = rootView.findViewById(id);
      if (tvDeleteRoomTip == null) {
        break missingId;
      }

      id = R.id.tv_new_room;
      TextView tvNewRoom = rootView.findViewById(id);
      if (tvNewRoom == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here, after all child lookups have succeeded.
      return new ActivityRoomManagerBinding((RelativeLayout) rootView, rlRoot, rvRoom,
          tvDeleteRoomTip, tvNewRoom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
