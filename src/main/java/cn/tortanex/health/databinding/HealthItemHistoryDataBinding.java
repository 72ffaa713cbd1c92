/*
 * Binds the history-data row layout, whose root is a SwipeMenuLayout from the swipemenu library
 * holding a delete area and a content area, both LinearLayouts. inflate parses the layout and
 * hands the root to bind, which finds the two children by id and constructs the binding. No field
 * stands for the root itself; it is reached only through getRoot.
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

public final class HealthItemHistoryDataBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final LinearLayout delete;

  @NonNull
  public final LinearLayout llContent;

  private HealthItemHistoryDataBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull LinearLayout delete, @NonNull LinearLayout llContent) {
    this.rootView = rootView;
    this.delete = delete;
    this.llContent = llContent;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthItemHistoryDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthItemHistoryDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater: the root is added to parent by hand, so
    // attachToParent true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.health_item_history_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthItemHistoryDataBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    // Unlike the LinearLayout-rooted bindings, no cast happens up front; the root is cast to
    // SwipeMenuLayout only at construction, after both lookups succeed.
    missingId: {
      id = R.id.delete;
      LinearLayout delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      // A root that is not a SwipeMenuLayout throws ClassCastException here even though delete and
      // ll_content were both found.
      return new HealthItemHistoryDataBinding((SwipeMenuLayout) rootView, delete, llContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
