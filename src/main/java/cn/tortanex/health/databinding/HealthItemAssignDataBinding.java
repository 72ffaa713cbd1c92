/*
 * Binds R.layout.health_item_assign_data, whose root is a SwipeMenuLayout holding a content view
 * and a menu view. The content view is wrapped in its own HealthItemAssignDataContentBinding, so
 * its children are reached through that nested object. bind must resolve both ids, or it throws
 * before any object exists.
 */
package cn.tortanex.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public final class HealthItemAssignDataBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout root;

  /**
   * Holds the nested binding for the content view, not the raw View; its root view is the one
   * found under R.id.smContentView.
   */
  @NonNull
  public final HealthItemAssignDataContentBinding smContentView;

  @NonNull
  public final LinearLayout smMenuView;

  private HealthItemAssignDataBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull HealthItemAssignDataContentBinding smContentView,
      @NonNull LinearLayout smMenuView) {
    this.root = rootView;
    this.smContentView = smContentView;
    this.smMenuView = smMenuView;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return root;
  }

  @NonNull
  public static HealthItemAssignDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthItemAssignDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching returns the SwipeMenuLayout root itself.
    // Attaching happens only through addView, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.health_item_assign_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike a plain lookup, this one delegates the content view to another binding's bind before
   * moving on to the menu view.
   */
  @NonNull
  public static HealthItemAssignDataBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.smContentView;
      // Looked up as a plain View, because it is handed to HealthItemAssignDataContentBinding.bind
      // below rather than stored directly.
      View smContentView = rootView.findViewById(id);
      if (smContentView == null) {
        break missingId;
      }
      // Runs before smMenuView is looked up, so any exception from the nested bind is thrown
      // before the menu lookup happens.
      HealthItemAssignDataContentBinding binding_smContentView = HealthItemAssignDataContentBinding.bind(smContentView);

      id = R.id.smMenuView;
      LinearLayout smMenuView = rootView.findViewById(id);
      if (smMenuView == null) {
        break missingId;
      }

      // The root is cast to SwipeMenuLayout, so a root of any other type throws ClassCastException
      // here.
      return new HealthItemAssignDataBinding((SwipeMenuLayout) rootView, binding_smContentView,
          smMenuView);
    }
    // Reports only ids that are looked up directly in this method, which are smContentView and
    // smMenuView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
