/*
 * Binds R.layout.health_fragment_history_data to a swipe-menu list and an empty-state wrapper.
 * Both inflate overloads delegate to bind, which must find both ids under the root or it throws.
 * The binding itself does not toggle between the list and the wrapper; that is left to the caller.
 */
package cn.tortanex.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

public final class HealthFragmentHistoryDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * A SwipeMenuRecyclerView, so callers get its swipe-menu API directly; another class under this
   * id fails the implicit cast in bind.
   */
  @NonNull
  public final SwipeMenuRecyclerView list;

  @NonNull
  public final ConstraintLayout noDataWrapper;

  private HealthFragmentHistoryDataBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeMenuRecyclerView list, @NonNull ConstraintLayout noDataWrapper) {
    this.root = rootView;
    this.list = list;
    this.noDataWrapper = noDataWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HealthFragmentHistoryDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthFragmentHistoryDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's LayoutParams here. The returned view is the layout root,
    // which is then attached by addView if requested; that step needs parent to be non-null.
    View root = inflater.inflate(R.layout.health_fragment_history_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up list before noDataWrapper, so when both are missing only list is reported.
   */
  @NonNull
  public static HealthFragmentHistoryDataBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.list;
      SwipeMenuRecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_data_wrapper;
      ConstraintLayout noDataWrapper = rootView.findViewById(id);
      if (noDataWrapper == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws after both lookups have passed.
      return new HealthFragmentHistoryDataBinding((LinearLayout) rootView, list, noDataWrapper);
    }
    // The message names the id that failed through its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
