/*
 * Binds the view_scenario_tab layout, a ConstraintLayout with one required text view. Its field
 * tabTitle is read from id tv_tab_name, the same id the tab-text and intelligence-tab bindings use
 * for their tabName field. inflate builds the tree and delegates to bind, which throws a
 * NullPointerException naming that id if it is absent.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class ViewScenarioTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView tabTitle;

  private ViewScenarioTabBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tabTitle) {
    this.root = rootView;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewScenarioTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewScenarioTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is the separate addView step, taken
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.view_scenario_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewScenarioTabBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_tab_name;
      TextView tabTitle = rootView.findViewById(id);
      if (tabTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ViewScenarioTabBinding((ConstraintLayout) rootView, tabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
