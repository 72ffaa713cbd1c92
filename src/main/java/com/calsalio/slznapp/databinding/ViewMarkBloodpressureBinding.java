/*
 * Binds the view_mark_bloodpressure layout, a LinearLayout holding six marker images looked up by
 * ids marker0 through marker5. inflate creates the tree, optionally adds it to a parent, and
 * passes it to bind. bind takes the container straight from the root, then finds each marker in
 * ascending order and throws a NullPointerException naming the first id it cannot find.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class ViewMarkBloodpressureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Not a separate child: bind sets it to the root view, so container and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView marker0;

  @NonNull
  public final ImageView marker1;

  @NonNull
  public final ImageView marker2;

  @NonNull
  public final ImageView marker3;

  @NonNull
  public final ImageView marker4;

  @NonNull
  public final ImageView marker5;

  private ViewMarkBloodpressureBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageView marker0, @NonNull ImageView marker1,
      @NonNull ImageView marker2, @NonNull ImageView marker3, @NonNull ImageView marker4,
      @NonNull ImageView marker5) {
    this.root = rootView;
    this.container = container;
    this.marker0 = marker0;
    this.marker1 = marker1;
    this.marker2 = marker2;
    this.marker3 = marker3;
    this.marker4 = marker4;
    this.marker5 = marker5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewMarkBloodpressureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMarkBloodpressureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params from that
    // parent; addView below is the only attach step.
    View root = inflater.inflate(R.layout.view_mark_bloodpressure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMarkBloodpressureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Casting first means a root that is not a LinearLayout throws ClassCastException before any
      // marker lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      // Markers are checked from 0 to 5; if marker2 and marker4 are both absent, marker2 is the id
      // reported.
      id = R.id.marker0;
      ImageView marker0 = rootView.findViewById(id);
      if (marker0 == null) {
        break missingId;
      }

      id = R.id.marker1;
      ImageView marker1 = rootView.findViewById(id);
      if (marker1 == null) {
        break missingId;
      }

      id = R.id.marker2;
      ImageView marker2 = rootView.findViewById(id);
      if (marker2 == null) {
        break missingId;
      }

      id = R.id.marker3;
      ImageView marker3 = rootView.findViewById(id);
      if (marker3 == null) {
        break missingId;
      }

      id = R.id.marker4;
      ImageView marker4 = rootView.findViewById(id);
      if (marker4 == null) {
        break missingId;
      }

      id = R.id.marker5;
      ImageView marker5 = rootView.findViewById(id);
      if (marker5 == null) {
        break missingId;
      }

      return new ViewMarkBloodpressureBinding((LinearLayout) rootView, container, marker0, marker1,
          marker2, marker3, marker4, marker5);
    }
    // id still holds the value set just before the failing lookup, and getResourceName turns it
    // into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
