/*
 * Binds R.layout.health_activity_assign_data_device to a back image, a plain RecyclerView and a
 * wrapper for the no-data case, plus a title. Callers inflate it or bind an existing tree; in
 * either case bind must find all four ids, or it throws before any object exists.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

public final class HealthActivityAssignDataDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView back;

  /**
   * A plain androidx RecyclerView. bind's implicit cast means a different class under R.id.list
   * fails at assignment, not at the null check.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ConstraintLayout noDataWrapper;

  @NonNull
  public final TextView title;

  private HealthActivityAssignDataDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView back, @NonNull RecyclerView list, @NonNull ConstraintLayout noDataWrapper,
      @NonNull TextView title) {
    this.root = rootView;
    this.back = back;
    this.list = list;
    this.noDataWrapper = noDataWrapper;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout_* attributes are ignored until
   * the caller adds it to a container.
   */
  @NonNull
  public static HealthActivityAssignDataDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthActivityAssignDataDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching returns the layout's own root rather than the
    // parent, which bind needs. When attachToParent is true, the later addView requires parent to
    // be non-null.
    View root = inflater.inflate(R.layout.health_activity_assign_data_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves back, list, noDataWrapper and title in that order under rootView and stops at the
   * first missing one.
   */
  @NonNull
  public static HealthActivityAssignDataDeviceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_data_wrapper;
      ConstraintLayout noDataWrapper = rootView.findViewById(id);
      if (noDataWrapper == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root cast still throws if rootView is
      // not a LinearLayout.
      return new HealthActivityAssignDataDeviceBinding((LinearLayout) rootView, back, list,
          noDataWrapper, title);
    }
    // The message carries the resource name of the first id in lookup order that was not found;
    // ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
