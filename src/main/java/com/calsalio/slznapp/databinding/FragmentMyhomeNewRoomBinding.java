/*
 * Holds references to the four required views of the fragment_myhome_new_room layout and to its
 * RelativeLayout root. inflate builds the tree and delegates to bind, which finds each view by id
 * in a fixed order and throws a NullPointerException naming the first missing one. Field names
 * differ from the ids they are bound to, so a layout change must be checked against the ids in
 * bind, not against the field names.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;

public final class FragmentMyhomeNewRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound to R.id.empty_view_action_button.
   */
  @NonNull
  public final Button actionButton;

  /**
   * Bound to R.id.ll_no_device.
   */
  @NonNull
  public final LinearLayout noDeviceLayout;

  /**
   * Bound to R.id.rv_my_device.
   */
  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final PullToRefreshNestedScrollView scrollContainer;

  private FragmentMyhomeNewRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull Button actionButton, @NonNull LinearLayout noDeviceLayout,
      @NonNull RecyclerView deviceList,
      @NonNull PullToRefreshNestedScrollView scrollContainer) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.noDeviceLayout = noDeviceLayout;
    this.deviceList = deviceList;
    this.scrollContainer = scrollContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyhomeNewRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyhomeNewRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_myhome_new_room, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyhomeNewRoomBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.empty_view_action_button;
      Button actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.ll_no_device;
      LinearLayout noDeviceLayout = rootView.findViewById(id);
      if (noDeviceLayout == null) {
        break missingId;
      }

      id = R.id.rv_my_device;
      RecyclerView deviceList = rootView.findViewById(id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      PullToRefreshNestedScrollView scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      // The cast requires the bound view to be a RelativeLayout; otherwise ClassCastException is
      // thrown even after all four lookups succeed.
      return new FragmentMyhomeNewRoomBinding((RelativeLayout) rootView, actionButton,
          noDeviceLayout, deviceList, scrollContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
