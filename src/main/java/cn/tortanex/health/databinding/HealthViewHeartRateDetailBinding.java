/*
 * Wraps the health_view_heart_rate_detail layout, exposing a description, three labels and three
 * markers under a LinearLayout root. inflate turns the resource into a view tree and passes it to
 * bind, which resolves each child by id. bind then constructs the object, or throws with the first
 * missing id. The fields never change after construction, and getRoot returns the top view.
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

public final class HealthViewHeartRateDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root LinearLayout again rather than a child, since bind passes rootView for both
   * fields.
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
  public final ImageView marker0;

  @NonNull
  public final ImageView marker1;

  @NonNull
  public final ImageView marker2;

  /**
   * Private; only bind constructs instances, once every child is known to exist.
   */
  private HealthViewHeartRateDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView desc, @NonNull TextView label0,
      @NonNull TextView label1, @NonNull TextView label2, @NonNull ImageView marker0,
      @NonNull ImageView marker1, @NonNull ImageView marker2) {
    this.rootView = rootView;
    this.container = container;
    this.desc = desc;
    this.label0 = label0;
    this.label1 = label1;
    this.label2 = label2;
    this.marker0 = marker0;
    this.marker1 = marker1;
    this.marker2 = marker2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthViewHeartRateDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no layout params from a container and must be attached
    // by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthViewHeartRateDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the inflater from attaching; the parent still shapes the root's
    // layout params, and addView below attaches only on request.
    View root = inflater.inflate(R.layout.health_view_heart_rate_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthViewHeartRateDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      LinearLayout container = (LinearLayout) rootView;

      // Checked in order: desc, label0 to label2, then marker0 to marker2. If only marker1 is
      // absent, the first five lookups pass and the message names marker1.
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

      // All seven children were found, so every field is non-null.
      return new HealthViewHeartRateDetailBinding((LinearLayout) rootView, container, desc, label0,
          label1, label2, marker0, marker1, marker2);
    }
    // Converts the failing numeric id to its package:type/entry name so the exception says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
