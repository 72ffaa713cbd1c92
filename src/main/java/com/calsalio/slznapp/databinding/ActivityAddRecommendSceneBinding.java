/*
 * Binds the add-recommended-scene layout under a ConstraintLayout root. bind looks up ten views in
 * a fixed order, from action_list to title_layout, and passes them to the private constructor. The
 * first absent id stops the search and is reported by its resource name. A layout edit that drops
 * or renames one of these ids therefore surfaces as a NullPointerException at binding time, not
 * later.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.NoScrollListView;

public final class ActivityAddRecommendSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both list fields are held as NoScrollListView, so the layout must declare that class for these
   * ids; otherwise the assignment from findViewById throws ClassCastException.
   */
  @NonNull
  public final NoScrollListView actionList;

  @NonNull
  public final LinearLayout bottomActionLayout;

  @NonNull
  public final NoScrollListView conditionList;

  @NonNull
  public final TextView conditionLogicalOperation;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final SimpleDraweeView logo;

  /**
   * Exposed as nameText although the view id is name, so code reaches this view through nameText.
   */
  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView summary;

  @NonNull
  public final LinearLayout titleLayout;

  private ActivityAddRecommendSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull NoScrollListView actionList, @NonNull LinearLayout bottomActionLayout,
      @NonNull NoScrollListView conditionList, @NonNull TextView conditionLogicalOperation,
      @NonNull Button confirmButton, @NonNull ImageView iconBack, @NonNull SimpleDraweeView logo,
      @NonNull TextView name, @NonNull TextView summary, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.actionList = actionList;
    this.bottomActionLayout = bottomActionLayout;
    this.conditionList = conditionList;
    this.conditionLogicalOperation = conditionLogicalOperation;
    this.confirmButton = confirmButton;
    this.iconBack = iconBack;
    this.logo = logo;
    // The constructor's name parameter becomes nameText; this is the only field whose name differs
    // from its id.
    this.nameText = name;
    this.summary = summary;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddRecommendSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddRecommendSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this point the parent only supplies layout params. When attachToParent is true, the
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_recommend_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddRecommendSceneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The ten checks run in the order written, and each sets id first, so after a break id is the
    // first view in that order that was not found.
    missingId: {
      id = R.id.action_list;
      NoScrollListView actionList = rootView.findViewById(id);
      if (actionList == null) {
        break missingId;
      }

      id = R.id.bottom_action_layout;
      LinearLayout bottomActionLayout = rootView.findViewById(id);
      if (bottomActionLayout == null) {
        break missingId;
      }

      id = R.id.condition_list;
      NoScrollListView conditionList = rootView.findViewById(id);
      if (conditionList == null) {
        break missingId;
      }

      id = R.id.condition_logical_operation;
      TextView conditionLogicalOperation = rootView.findViewById(id);
      if (conditionLogicalOperation == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.icon_back;
      ImageView iconBack = rootView.findViewById(id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.logo;
      SimpleDraweeView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a ConstraintLayout; otherwise
      // ClassCastException is thrown here.
      return new ActivityAddRecommendSceneBinding((ConstraintLayout) rootView, actionList,
          bottomActionLayout, conditionList, conditionLogicalOperation, confirmButton, iconBack,
          logo, name, summary, titleLayout);
    }
    // For example, a layout without summary but with every earlier view fails with the message
    // "Missing required view with ID: com.calsalio.slznapp:id/summary".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
