/*
 * Holds typed references to the views of the health_view_bp_detail layout: one description text,
 * six label texts and six marker images under a LinearLayout root. Both inflate methods turn the
 * layout resource into a view tree and pass it to bind. bind looks up each child by id in a fixed
 * order and builds the instance, or throws if any view is absent. Callers that already hold the
 * tree can call bind directly. Once built, the fields point at the same views for the life of the
 * object, and getRoot returns the top view for placing on screen.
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

public final class HealthViewBpDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind passes the root for both, so changes made through either
   * field act on one LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView desc;

  /**
   * The labels and markers are looked up under ids label0 to label5 and marker0 to marker5; what
   * each index shows is decided by the layout and its callers, not here.
   */
  @NonNull
  public final TextView label0;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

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
   * Private, so instances come only from bind; the constructor stores the views without checking
   * them and relies on bind having already rejected nulls.
   */
  private HealthViewBpDetailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView desc, @NonNull TextView label0, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull TextView label5, @NonNull ImageView marker0, @NonNull ImageView marker1,
      @NonNull ImageView marker2, @NonNull ImageView marker3, @NonNull ImageView marker4,
      @NonNull ImageView marker5) {
    this.rootView = rootView;
    this.container = container;
    this.desc = desc;
    this.label0 = label0;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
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
  public static HealthViewBpDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached; the
    // caller must add getRoot() to a view group itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthViewBpDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed at false here, so the parent only supplies layout params; any
    // attaching is done by addView below, which places the root after the parent's existing
    // children.
    View root = inflater.inflate(R.layout.health_view_bp_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a LinearLayout, or the cast throws ClassCastException; findViewById
   * searches the whole subtree, so the children may be nested at any depth.
   */
  @NonNull
  public static HealthViewBpDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      LinearLayout container = (LinearLayout) rootView;

      // Order matters for the error: desc, then label0 to label5, then marker0 to marker5. If both
      // label3 and marker1 are absent, only label3 is reported.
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

      id = R.id.label4;
      TextView label4 = rootView.findViewById(id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.label5;
      TextView label5 = rootView.findViewById(id);
      if (label5 == null) {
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

      // Reached only when all thirteen lookups found a view, so no field of the result is null.
      return new HealthViewBpDetailBinding((LinearLayout) rootView, container, desc, label0, label1,
          label2, label3, label4, label5, marker0, marker1, marker2, marker3, marker4, marker5);
    }
    // getResourceName yields the id's full package:type/entry name for the message; throwing here
    // means callers never receive a partly bound object.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
