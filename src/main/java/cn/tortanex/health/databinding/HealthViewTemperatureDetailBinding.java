/*
 * Holds references to the views of the health_view_temperature_detail layout: one description text
 * and six marker images under a LinearLayout root. inflate builds the tree from the resource,
 * optionally appends it to a parent, and passes it to bind. bind resolves each child by id, then
 * either constructs the binding or throws NullPointerException naming the first missing id.
 * getRoot returns the top view that holds them all.
 */
package cn.tortanex.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

public final class HealthViewTemperatureDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, not a child, because bind passes the root for both.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView desc;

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

  /**
   * Private, so bind is the only way to build one, and it has already verified every view.
   */
  private HealthViewTemperatureDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView desc, @NonNull ImageView marker0,
      @NonNull ImageView marker1, @NonNull ImageView marker2, @NonNull ImageView marker3,
      @NonNull ImageView marker4, @NonNull ImageView marker5) {
    this.rootView = rootView;
    this.container = container;
    this.desc = desc;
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
    return rootView;
  }

  @NonNull
  public static HealthViewTemperatureDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no container layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthViewTemperatureDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; when attachToParent is true, addView appends the
    // root as the parent's last child.
    View root = inflater.inflate(R.layout.health_view_temperature_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthViewTemperatureDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      LinearLayout container = (LinearLayout) rootView;

      // Order is desc, then marker0 to marker5. If marker2 and marker4 are both missing, the
      // message names marker2.
      id = R.id.desc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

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

      // All seven lookups succeeded, so no field is null.
      return new HealthViewTemperatureDetailBinding((LinearLayout) rootView, container, desc,
          marker0, marker1, marker2, marker3, marker4, marker5);
    }
    // Builds the exception text from the full resource name of the id that failed, so the absent
    // view is named rather than shown as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
