/*
 * Binds the health_view_glucose_detail layout to fields for a description, four labels and four
 * markers inside a LinearLayout root. inflate builds the view tree from the resource, optionally
 * adds it to a parent, then hands it to bind. bind checks each required child by id and either
 * constructs the binding or throws NullPointerException naming the first id it could not find.
 * getRoot exposes the top view that the rest of the fields live under.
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

public final class HealthViewGlucoseDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself, not a child; bind passes the same LinearLayout for this and
   * rootView.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView label0;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final ImageView marker0;

  @NonNull
  public final ImageView marker1;

  @NonNull
  public final ImageView marker2;

  @NonNull
  public final ImageView marker3;

  /**
   * Only bind calls this, after every view has been found, so all fields are non-null.
   */
  private HealthViewGlucoseDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView desc, @NonNull TextView label0,
      @NonNull TextView label1, @NonNull TextView label2, @NonNull TextView label3,
      @NonNull ImageView marker0, @NonNull ImageView marker1, @NonNull ImageView marker2,
      @NonNull ImageView marker3) {
    this.rootView = rootView;
    this.container = container;
    this.desc = desc;
    this.label0 = label0;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.marker0 = marker0;
    this.marker1 = marker1;
    this.marker2 = marker2;
    this.marker3 = marker3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthViewGlucoseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is not yet in any
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthViewGlucoseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching is left to the explicit addView so
    // that bind always receives the root of the new layout.
    View root = inflater.inflate(R.layout.health_view_glucose_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthViewGlucoseDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      LinearLayout container = (LinearLayout) rootView;

      // Lookups run desc, label0 to label3, then marker0 to marker3. For example, with label2 and
      // marker0 both missing, the thrown message names label2, because the block is left at the
      // first failure.
      id = R.id.desc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.label0;
      TextView label0 = rootView.findViewById(id);
      if (label0 == null) {
        break missingId;
      }

      id = R.id.label1;
      TextView label1 = rootView.findViewById(id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = rootView.findViewById(id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = rootView.findViewById(id);
      if (label3 == null) {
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

      // Nine lookups have all succeeded at this point.
      return new HealthViewGlucoseDetailBinding((LinearLayout) rootView, container, desc, label0,
          label1, label2, label3, marker0, marker1, marker2, marker3);
    }
    // id still holds the failed lookup's id, which is turned into its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
