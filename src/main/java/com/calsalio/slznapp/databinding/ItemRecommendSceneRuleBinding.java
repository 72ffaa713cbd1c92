/*
 * Binds the rule row of a recommended scene. inflate builds item_recommend_scene_rule and passes
 * its root to bind. bind finds eight child views by id: three images, the logo, and four texts. It
 * builds the instance only when every lookup returns a view; the first null stops the search and
 * raises a NullPointerException naming that id. The binding keeps only final references to these
 * views and the root, so each new view tree needs a new binding.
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
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;

public final class ItemRecommendSceneRuleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView actionMore;

  /**
   * device and deviceSelected are separate TextViews with separate ids; bind requires both to
   * exist even if only one is shown at a time.
   */
  @NonNull
  public final TextView device;

  @NonNull
  public final TextView deviceSelected;

  @NonNull
  public final ImageView iconLackDevice;

  @NonNull
  public final ImageView iconMultipleDevices;

  /**
   * Uses the same R.id.logo as the recommended-scene item. The lookup is confined to this root's
   * tree, so the two layouts never pick up each other's logo.
   */
  @NonNull
  public final SimpleDraweeView logo;

  @NonNull
  public final TextView rule;

  @NonNull
  public final TextView tvBindPrompt;

  private ItemRecommendSceneRuleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView actionMore, @NonNull TextView device, @NonNull TextView deviceSelected,
      @NonNull ImageView iconLackDevice, @NonNull ImageView iconMultipleDevices,
      @NonNull SimpleDraweeView logo, @NonNull TextView rule, @NonNull TextView tvBindPrompt) {
    this.rootView = rootView;
    this.actionMore = actionMore;
    this.device = device;
    this.deviceSelected = deviceSelected;
    this.iconLackDevice = iconLackDevice;
    this.iconMultipleDevices = iconMultipleDevices;
    this.logo = logo;
    this.rule = rule;
    this.tvBindPrompt = tvBindPrompt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendSceneRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendSceneRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is this layout's root and not the
    // parent. Attaching is done below, and a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_recommend_scene_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendSceneRuleBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Any break leaves this block before the constructor and goes straight to building the
    // exception message below.
    missingId: {
      id = R.id.action_more;
      ImageView actionMore = (ImageView) rootView.findViewById(id);
      if (actionMore == null) {
        break missingId;
      }

      id = R.id.device;
      TextView device = (TextView) rootView.findViewById(id);
      if (device == null) {
        break missingId;
      }

      id = R.id.device_selected;
      TextView deviceSelected = (TextView) rootView.findViewById(id);
      if (deviceSelected == null) {
        break missingId;
      }

      id = R.id.icon_lack_device;
      ImageView iconLackDevice = (ImageView) rootView.findViewById(id);
      if (iconLackDevice == null) {
        break missingId;
      }

      id = R.id.icon_multiple_devices;
      ImageView iconMultipleDevices = (ImageView) rootView.findViewById(id);
      if (iconMultipleDevices == null) {
        break missingId;
      }

      id = R.id.logo;
      SimpleDraweeView logo = (SimpleDraweeView) rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.rule;
      TextView rule = (TextView) rootView.findViewById(id);
      if (rule == null) {
        break missingId;
      }

      id = R.id.tv_bind_prompt;
      TextView tvBindPrompt = (TextView) rootView.findViewById(id);
      if (tvBindPrompt == null) {
        break missingId;
      }

      // The root is cast only at this point, after all eight lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view exception.
      return new ItemRecommendSceneRuleBinding((ConstraintLayout) rootView, actionMore, device,
          deviceSelected, iconLackDevice, iconMultipleDevices, logo, rule, tvBindPrompt);
    }
    // For example, if icon_lack_device is absent, the three earlier lookups succeed, the search
    // stops there, and the message gives that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
