/*
 * Holds references to the three required views of the fragment_room_tab layout: a list, a scroll
 * view and a text view, under a RelativeLayout root. inflate builds the tree and delegates to
 * bind, which finds each view by id and throws a NullPointerException naming the first one
 * missing.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;

public final class FragmentRoomTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound to R.id.recyclerview, all lower-case, which is not the same spelling as the field name.
   */
  @NonNull
  public final XRecyclerView recyclerView;

  @NonNull
  public final ScrollView scrollviewEmpty;

  @NonNull
  public final TextView tvEmpty;

  private FragmentRoomTabBinding(@NonNull RelativeLayout rootView,
      @NonNull XRecyclerView recyclerView, @NonNull ScrollView scrollviewEmpty,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.scrollviewEmpty = scrollviewEmpty;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_room_tab, parent, false);
    // A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomTabBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in the order recyclerview, scrollview_empty, tv_empty, so only the first
      // absent view is reported even if several are missing.
      id = R.id.recyclerview;
      XRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollview_empty;
      ScrollView scrollviewEmpty = rootView.findViewById(id);
      if (scrollviewEmpty == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentRoomTabBinding((RelativeLayout) rootView, recyclerView, scrollviewEmpty,
          tvEmpty);
    }
    // For example, if tv_empty is missing, id holds R.id.tv_empty and getResourceName returns its
    // full name in the form "<package>:id/tv_empty".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
