/*
 * Binds the dialog layout R.layout.health_dialog_assign_data_select_role, giving typed access to a
 * list and two AppCompatButtons. bind resolves all three children by id before building the object
 * and throws on the first one missing, so callers can use the fields without null checks.
 */
package cn.tortanex.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

public final class HealthDialogAssignDataSelectRoleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Typed as AppCompatButton, matching the class declared in the layout; the cast in bind fails if
   * the view under R.id.cancel is a plain View of another kind.
   */
  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatButton ok;

  private HealthDialogAssignDataSelectRoleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton cancel, @NonNull RecyclerView list, @NonNull AppCompatButton ok) {
    this.root = rootView;
    this.cancel = cancel;
    this.list = list;
    this.ok = ok;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HealthDialogAssignDataSelectRoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it. With false,
   * the parent only shapes the root's LayoutParams.
   */
  @NonNull
  public static HealthDialogAssignDataSelectRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_dialog_assign_data_select_role, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up cancel, list and ok in that order; the first null result breaks out to the exception
   * with id still holding that lookup.
   */
  @NonNull
  public static HealthDialogAssignDataSelectRoleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.cancel;
      AppCompatButton cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ok;
      AppCompatButton ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws even though all three children
      // were found.
      return new HealthDialogAssignDataSelectRoleBinding((LinearLayout) rootView, cancel, list, ok);
    }
    // The exception text carries the full resource name, in package:type/entry form, of the one id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
