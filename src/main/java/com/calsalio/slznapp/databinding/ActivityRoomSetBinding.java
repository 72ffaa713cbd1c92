/*
 * Wraps the activity_room_set layout, whose CoordinatorLayout root holds an AppBarLayout, a
 * LinearLayout, a RelativeLayout, an XRecyclerView, a TabLayout, a ViewPager and two text views.
 * inflate builds the tree and hands it to bind. bind resolves the eight children in a fixed order,
 * stopping at the first absent one and throwing with its resource name, so a returned binding has
 * every field set. The fields are final and set once in the private constructor, so the binding
 * does not change after bind returns.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;

/**
 * 房间设置
 */
public final class ActivityRoomSetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final LinearLayout llUpperContainer;

  @NonNull
  public final RelativeLayout rlRoom;

  /**
   * This is the XRecyclerView from the project's own recyclerview package, not a plain
   * RecyclerView, so bind needs the view under rv_device to be of that type.
   */
  @NonNull
  public final XRecyclerView rvDevice;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvDeviceNumber;

  @NonNull
  public final TextView tvRoomName;

  @NonNull
  public final ViewPager viewPager;

  private ActivityRoomSetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull LinearLayout llUpperContainer,
      @NonNull RelativeLayout rlRoom, @NonNull XRecyclerView rvDevice, @NonNull TabLayout tabLayout,
      @NonNull TextView tvDeviceNumber, @NonNull TextView tvRoomName, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.llUpperContainer = llUpperContainer;
    this.rlRoom = rlRoom;
    this.rvDevice = rvDevice;
    this.tabLayout = tabLayout;
    this.tvDeviceNumber = tvDeviceNumber;
    this.tvRoomName = tvRoomName;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root here. The explicit addView attaches it,
    // which requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_room_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomSetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // There are eight checks, one per field. With all ids present the block reaches its return, so
    // the statements after it run only after a break, when id holds the missing view's id.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.ll_upper_container;
      LinearLayout llUpperContainer = rootView.findViewById(id);
      if (llUpperContainer == null) {
        break missingId;
      }

      id = R.id.rl_room;
      RelativeLayout rlRoom = rootView.findViewById(id);
      if (rlRoom == null) {
        break missingId;
      }

      id = R.id.rv_device;
      XRecyclerView rvDevice = rootView.findViewById(id);
      if (rvDevice == null) {
        break missingId;
      }

      // This id and viewPager's are camel case, unlike the snake_case ids around them, so they
      // must be referenced exactly in that form.
      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_device_number;
      TextView tvDeviceNumber = rootView.findViewById(id);
      if (tvDeviceNumber == null) {
        break missingId;
      }

      id = R.id.tv_room_name;
      TextView tvRoomName = rootView.findViewById(id);
      if (tvRoomName == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a missing child is reported first; a root that is not
      // a CoordinatorLayout then throws ClassCastException.
      return new ActivityRoomSetBinding((CoordinatorLayout) rootView, appbarLayout,
          llUpperContainer, rlRoom, rvDevice, tabLayout, tvDeviceNumber, tvRoomName, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
