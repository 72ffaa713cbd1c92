/*
 * Binds R.layout.health_activity_assign_data to four typed child views, including a swipe-menu
 * list and a wrapper shown for the no-device case. Both inflate overloads lead to bind, which
 * resolves every child by id and throws if any is absent, so an instance always holds all four.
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
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

public final class HealthActivityAssignDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView back;

  /**
   * Declared as SwipeMenuRecyclerView so that callers can use its swipe-menu API without casting;
   * a plain view under this id would fail the cast in bind.
   */
  @NonNull
  public final SwipeMenuRecyclerView list;

  @NonNull
  public final ConstraintLayout noDeviceWrapper;

  @NonNull
  public final TextView title;

  private HealthActivityAssignDataBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull SwipeMenuRecyclerView list, @NonNull ConstraintLayout noDeviceWrapper,
      @NonNull TextView title) {
    this.root = rootView;
    this.back = back;
    this.list = list;
    this.noDeviceWrapper = noDeviceWrapper;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HealthActivityAssignDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthActivityAssignDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams for the root. attachToRoot stays false so the
    // call returns the layout's root; the optional addView then attaches it and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.health_activity_assign_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order (back, list, noDeviceWrapper, title), and the first id that cannot
   * be found under rootView ends the search.
   */
  @NonNull
  public static HealthActivityAssignDataBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.list;
      SwipeMenuRecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_device_wrapper;
      ConstraintLayout noDeviceWrapper = rootView.findViewById(id);
      if (noDeviceWrapper == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails here with ClassCastException, even if all
      // four children matched.
      return new HealthActivityAssignDataBinding((LinearLayout) rootView, back, list,
          noDeviceWrapper, title);
    }
    // For example, if list is missing, id was set to R.id.list just before the break, so the
    // message names that resource and title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
