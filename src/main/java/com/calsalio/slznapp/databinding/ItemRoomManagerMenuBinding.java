/*
 * Binds the item_room_manager_menu layout to typed fields: the RelativeLayout root, which is also
 * exposed as smMenuView, and its tvDeleteRoom text view. inflate creates the tree and passes it to
 * bind. bind casts the root before its one lookup and throws a NullPointerException naming
 * tvDeleteRoom's id if that child is absent.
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

import com.calsalio.slznapp.R;

public final class ItemRoomManagerMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout smMenuView;

  @NonNull
  public final TextView tvDeleteRoom;

  private ItemRoomManagerMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout smMenuView, @NonNull TextView tvDeleteRoom) {
    this.rootView = rootView;
    this.smMenuView = smMenuView;
    this.tvDeleteRoom = tvDeleteRoom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomManagerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomManagerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so attachToParent set to true needs a non-null
    // parent. The parent given here still lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.item_room_manager_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomManagerMenuBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report the id last looked up.
    int id;
    missingId: {
      // This cast runs before id is first set, so a root of the wrong type surfaces as
      // ClassCastException rather than as a missing-view message.
      RelativeLayout smMenuView = (RelativeLayout) rootView;

      id = R.id.tvDeleteRoom;
      TextView tvDeleteRoom = rootView.findViewById(id);
      if (tvDeleteRoom == null) {
        break missingId;
      }

      return new ItemRoomManagerMenuBinding((RelativeLayout) rootView, smMenuView, tvDeleteRoom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
