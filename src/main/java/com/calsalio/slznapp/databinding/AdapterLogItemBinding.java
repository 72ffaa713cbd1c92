/*
 * Gives typed access to the five required child views of the adapter_log_item layout, whose root
 * is a ConstraintLayout. Both inflate overloads funnel into bind, which looks up iv_warning,
 * rv_action, tv_action_type, tv_item_scene_name and tv_time_result in that order. The first view
 * not found stops the lookups and is reported by resource name in a NullPointerException.
 * Otherwise bind returns a binding with every field set.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class AdapterLogItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivWarning;

  @NonNull
  public final RecyclerView rvAction;

  @NonNull
  public final TextView tvActionType;

  @NonNull
  public final TextView tvItemSceneName;

  @NonNull
  public final TextView tvTimeResult;

  private AdapterLogItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivWarning,
      @NonNull RecyclerView rvAction, @NonNull TextView tvActionType,
      @NonNull TextView tvItemSceneName, @NonNull TextView tvTimeResult) {
    this.rootView = rootView;
    this.ivWarning = ivWarning;
    this.rvAction = rvAction;
    this.tvActionType = tvActionType;
    this.tvItemSceneName = tvItemSceneName;
    this.tvTimeResult = tvTimeResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLogItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached and without layout
    // params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_log_item, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLogItemBinding bind(@NonNull View rootView) {
    int id;
    // Because the lookups run in this order, a layout missing both rv_action and tv_time_result
    // reports rv_action, the earlier of the two.
    missingId: {
      id = R.id.iv_warning;
      ImageView ivWarning = rootView.findViewById(id);
      if (ivWarning == null) {
        break missingId;
      }

      id = R.id.rv_action;
      RecyclerView rvAction = rootView.findViewById(id);
      if (rvAction == null) {
        break missingId;
      }

      id = R.id.tv_action_type;
      TextView tvActionType = rootView.findViewById(id);
      if (tvActionType == null) {
        break missingId;
      }

      id = R.id.tv_item_scene_name;
      TextView tvItemSceneName = rootView.findViewById(id);
      if (tvItemSceneName == null) {
        break missingId;
      }

      id = R.id.tv_time_result;
      TextView tvTimeResult = rootView.findViewById(id);
      if (tvTimeResult == null) {
        break missingId;
      }

      return new AdapterLogItemBinding((ConstraintLayout) rootView, ivWarning, rvAction,
          tvActionType, tvItemSceneName, tvTimeResult);
    }
    // getResourceName turns the numeric id into the package:type/name string placed in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
