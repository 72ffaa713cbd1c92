/*
 * Holds references to five required views of the fragment_scenario_manual layout under a
 * RelativeLayout root: an add icon, an empty-state button and layout, a scene list and a
 * pull-to-refresh scroll container. Both inflate overloads build the tree and delegate to bind,
 * which finds each view by id in a fixed order and throws a NullPointerException naming the first
 * missing id. The empty-state and scroll ids are the same ones FragmentMyhomeNewRoomBinding looks
 * up, and both bindings expect them with the same view types.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;

public final class FragmentScenarioManualBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound to R.id.add.
   */
  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout noDeviceLayout;

  /**
   * Bound to R.id.scene_list.
   */
  @NonNull
  public final RecyclerView sceneList;

  @NonNull
  public final PullToRefreshNestedScrollView scrollContainer;

  /**
   * Private and called only by bind, after every lookup has returned a view.
   */
  private FragmentScenarioManualBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addIcon,
      @NonNull Button actionButton, @NonNull LinearLayout noDeviceLayout,
      @NonNull RecyclerView sceneList,
      @NonNull PullToRefreshNestedScrollView scrollContainer) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.actionButton = actionButton;
    this.noDeviceLayout = noDeviceLayout;
    this.sceneList = sceneList;
    this.scrollContainer = scrollContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScenarioManualBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that passes a null parent and false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScenarioManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scenario_manual, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScenarioManualBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // First of five ordered lookups, so an absent add icon is reported before any later id is
      // checked.
      id = R.id.add;
      ImageView addIcon = rootView.findViewById(id);
      if (addIcon == null) {
        break missingId;
      }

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

      id = R.id.scene_list;
      RecyclerView sceneList = rootView.findViewById(id);
      if (sceneList == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      PullToRefreshNestedScrollView scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      // Reached only when all five views exist; the root must be a RelativeLayout or this cast
      // throws ClassCastException.
      return new FragmentScenarioManualBinding((RelativeLayout) rootView, addIcon,
          actionButton, noDeviceLayout, sceneList, scrollContainer);
    }
    // The id of the failed lookup remains in id. For example, a missing scene_list yields a
    // message ending in its resource name, in the form "<package>:id/scene_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
