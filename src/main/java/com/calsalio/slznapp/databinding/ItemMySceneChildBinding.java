/*
 * Binds the scene item whose root is a RelativeLayout. inflate builds item_my_scene_child and
 * hands the root to bind, which finds five child views by id. bind fills relContainer from the
 * root itself, not from a lookup, so relContainer and getRoot give the same object. Construction
 * happens only after every lookup succeeds, and the binding holds nothing but these final
 * references.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.SceneOperateAnimView;

public final class ItemMySceneChildBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as SceneOperateAnimView, so the view at anim_view must be of that class (or a subclass),
   * or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final SceneOperateAnimView animView;

  @NonNull
  public final ImageView ivCanEdit;

  @NonNull
  public final ImageView ivSceneState;

  /**
   * Not a separate child: it is the root view, assigned in bind without an id check, so it can
   * never be the missing view.
   */
  @NonNull
  public final RelativeLayout relContainer;

  @NonNull
  public final SimpleDraweeView sdvSceneSkin;

  @NonNull
  public final TextView tvSceneName;

  private ItemMySceneChildBinding(@NonNull RelativeLayout rootView,
      @NonNull SceneOperateAnimView animView, @NonNull ImageView ivCanEdit,
      @NonNull ImageView ivSceneState, @NonNull RelativeLayout relContainer,
      @NonNull SimpleDraweeView sdvSceneSkin, @NonNull TextView tvSceneName) {
    this.rootView = rootView;
    this.animView = animView;
    this.ivCanEdit = ivCanEdit;
    this.ivSceneState = ivSceneState;
    this.relContainer = relContainer;
    this.sdvSceneSkin = sdvSceneSkin;
    this.tvSceneName = tvSceneName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMySceneChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMySceneChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the manual addView, so bind receives the inflated RelativeLayout
    // instead of the parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_my_scene_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMySceneChildBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips the constructor and reaches the throw; id then names the
    // first lookup that returned null.
    missingId: {
      id = R.id.anim_view;
      SceneOperateAnimView animView = (SceneOperateAnimView) rootView.findViewById(id);
      if (animView == null) {
        break missingId;
      }

      id = R.id.iv_can_edit;
      ImageView ivCanEdit = (ImageView) rootView.findViewById(id);
      if (ivCanEdit == null) {
        break missingId;
      }

      id = R.id.iv_scene_state;
      ImageView ivSceneState = (ImageView) rootView.findViewById(id);
      if (ivSceneState == null) {
        break missingId;
      }

      // Placed between lookups, after iv_scene_state. A root that is not a RelativeLayout fails
      // here with ClassCastException, and sdv_scene_skin is never searched.
      RelativeLayout relContainer = (RelativeLayout) rootView;

      id = R.id.sdv_scene_skin;
      SimpleDraweeView sdvSceneSkin = (SimpleDraweeView) rootView.findViewById(id);
      if (sdvSceneSkin == null) {
        break missingId;
      }

      id = R.id.tv_scene_name;
      TextView tvSceneName = (TextView) rootView.findViewById(id);
      if (tvSceneName == null) {
        break missingId;
      }

      return new ItemMySceneChildBinding((RelativeLayout) rootView, animView, ivCanEdit, ivSceneState,
          relContainer, sdvSceneSkin, tvSceneName);
    }
    // Builds the message from the full resource name of id, so a missing tv_scene_name shows up as
    // that entry's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
