/*
 * Turns one remote-control grid item layout, whose root is a SquareLayout, into an object of typed
 * view references. inflate builds the view tree and passes it to bind. bind looks up thirteen
 * required children in a fixed order and uses the root itself for the fourteenth reference. The
 * first absent child stops the bind with a NullPointerException naming its id. Only bind can call
 * the private constructor, so every public field is non-null in each instance.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.widget.SquareLayout;

public final class YkItemRemoteBinding implements ViewBinding {
  /**
   * Holds the same object as squareItemRoot; both are the root passed to bind.
   */
  @NonNull
  private final SquareLayout rootLayout;

  /**
   * Typed as plain View, so whatever view the layout places under click_view is accepted without a
   * cast failure; dragHandle is the same.
   */
  @NonNull
  public final View clickView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View dragHandle;

  @NonNull
  public final ImageView gridItemDelete;

  @NonNull
  public final RelativeLayout gridItemPower;

  /**
   * This field is not looked up by id: bind sets it straight from the root view, so it always
   * equals getRoot().
   */
  @NonNull
  public final SquareLayout squareItemRoot;

  @NonNull
  public final LinearLayout itemLlBkg;

  @NonNull
  public final ImageView itemSceneIvBrand;

  @NonNull
  public final TextView itemTvBrand;

  @NonNull
  public final TextView itemTvName;

  @NonNull
  public final ImageView ivPower;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final RelativeLayout rlImg;

  private YkItemRemoteBinding(@NonNull SquareLayout rootLayout, @NonNull View clickView,
      @NonNull RelativeLayout container, @NonNull View dragHandle,
      @NonNull ImageView gridItemDelete, @NonNull RelativeLayout gridItemPower,
      @NonNull SquareLayout squareItemRoot, @NonNull LinearLayout itemLlBkg,
      @NonNull ImageView itemSceneIvBrand, @NonNull TextView itemTvBrand,
      @NonNull TextView itemTvName, @NonNull ImageView ivPower, @NonNull ImageView ivShare,
      @NonNull ImageView ivVoice, @NonNull RelativeLayout rlImg) {
    this.rootLayout = rootLayout;
    this.clickView = clickView;
    this.container = container;
    this.dragHandle = dragHandle;
    this.gridItemDelete = gridItemDelete;
    this.gridItemPower = gridItemPower;
    this.squareItemRoot = squareItemRoot;
    this.itemLlBkg = itemLlBkg;
    this.itemSceneIvBrand = itemSceneIvBrand;
    this.itemTvBrand = itemTvBrand;
    this.itemTvName = itemTvName;
    this.ivPower = ivPower;
    this.ivShare = ivShare;
    this.ivVoice = ivVoice;
    this.rlImg = rlImg;
  }

  @Override
  @NonNull
  public SquareLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static YkItemRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkItemRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView so that the inflated root, not the parent, is what gets bound.
    // A true flag with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.yk_item_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkItemRemoteBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // A break exits here with id set to the failing lookup, skipping the return and reaching the
    // throw below.
    missingId: {
      id = R.id.click_view;
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      View dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.grid_item_delte;
      ImageView gridItemDelete = ViewBindings.findChildViewById(rootView, id);
      if (gridItemDelete == null) {
        break missingId;
      }

      id = R.id.grid_item_power;
      RelativeLayout gridItemPower = ViewBindings.findChildViewById(rootView, id);
      if (gridItemPower == null) {
        break missingId;
      }

      // The root cast comes after the first five lookups. If one of those children is missing,
      // that is reported first; otherwise a root that is not a SquareLayout throws
      // ClassCastException here.
      SquareLayout squareItemRoot = (SquareLayout) rootView;

      id = R.id.item_ll_bkg;
      LinearLayout itemLlBkg = ViewBindings.findChildViewById(rootView, id);
      if (itemLlBkg == null) {
        break missingId;
      }

      id = R.id.item_scene_iv_brand;
      ImageView itemSceneIvBrand = ViewBindings.findChildViewById(rootView, id);
      if (itemSceneIvBrand == null) {
        break missingId;
      }

      id = R.id.item_tv_brand;
      TextView itemTvBrand = ViewBindings.findChildViewById(rootView, id);
      if (itemTvBrand == null) {
        break missingId;
      }

      id = R.id.item_tv_name;
      TextView itemTvName = ViewBindings.findChildViewById(rootView, id);
      if (itemTvName == null) {
        break missingId;
      }

      id = R.id.iv_power;
      ImageView ivPower = ViewBindings.findChildViewById(rootView, id);
      if (ivPower == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.rl_img;
      RelativeLayout rlImg = ViewBindings.findChildViewById(rootView, id);
      if (rlImg == null) {
        break missingId;
      }

      // rootView is cast again for rootLayout, so rootLayout and squareItemRoot refer to one
      // object.
      return new YkItemRemoteBinding((SquareLayout) rootView, clickView, container, dragHandle,
          gridItemDelete, gridItemPower, squareItemRoot, itemLlBkg, itemSceneIvBrand, itemTvBrand,
          itemTvName, ivPower, ivShare, ivVoice, rlImg);
    }
    // For example, if iv_share is missing, the message ends with its full resource name, of the
    // form package:id/iv_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
