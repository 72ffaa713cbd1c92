/*
 * Inflates or wraps the tab_text_layout view tree and keeps its two required text views in final
 * fields, so callers reach them without repeated lookups. Both inflate overloads end in bind,
 * which finds each child by id and either builds the binding or throws a NullPointerException
 * naming the first id it could not find.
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

public final class TabTextLayoutBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; it is the same view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView tabName;

  @NonNull
  public final TextView tabNumber;

  private TabTextLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tabName,
      @NonNull TextView tabNumber) {
    this.root = rootView;
    this.tabName = tabName;
    this.tabNumber = tabNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TabTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still build layout params
    // from it; attaching, when asked, is done separately by addView.
    View root = inflater.inflate(R.layout.tab_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabTextLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_tab_name;
      TextView tabName = rootView.findViewById(id);
      if (tabName == null) {
        break missingId;
      }

      id = R.id.tv_tab_number;
      TextView tabNumber = rootView.findViewById(id);
      if (tabNumber == null) {
        break missingId;
      }

      return new TabTextLayoutBinding((ConstraintLayout) rootView, tabName, tabNumber);
    }
    // Reached only by a break, so id holds the lookup that failed; with tv_tab_name present but
    // tv_tab_number absent, the message names the tv_tab_number resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
