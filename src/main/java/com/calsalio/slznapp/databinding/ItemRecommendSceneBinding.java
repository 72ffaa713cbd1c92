/*
 * Binds the recommended-scene list item. inflate builds item_recommend_scene and passes the root
 * to bind. bind looks up seven child views by id: two status icons, the logo image, and the name,
 * rate, rate label and summary texts. The constructor runs only when all seven are found;
 * otherwise the first missing id ends up in a NullPointerException message. The instance holds
 * only these final references.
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

public final class ItemRecommendSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconInsufficientDevice;

  @NonNull
  public final ImageView iconUsable;

  @NonNull
  public final SimpleDraweeView logo;

  /**
   * R.id.name is also used by the manual-scene item. findViewById searches only within rootView
   * and its descendants, so sharing an id name across separate layouts does not mix their views.
   */
  @NonNull
  public final TextView name;

  @NonNull
  public final TextView rate;

  @NonNull
  public final TextView rateLabel;

  @NonNull
  public final TextView summary;

  private ItemRecommendSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconInsufficientDevice, @NonNull ImageView iconUsable,
      @NonNull SimpleDraweeView logo, @NonNull TextView name, @NonNull TextView rate,
      @NonNull TextView rateLabel, @NonNull TextView summary) {
    this.rootView = rootView;
    this.iconInsufficientDevice = iconInsufficientDevice;
    this.iconUsable = iconUsable;
    this.logo = logo;
    this.name = name;
    this.rate = rate;
    this.rateLabel = rateLabel;
    this.summary = summary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The new view is added by hand instead of by the inflater, so root stays the inflated
    // ConstraintLayout that bind expects; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recommend_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendSceneBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it holds the id that was not found and
    // the message can name it.
    int id;
    missingId: {
      id = R.id.icon_insufficient_device;
      ImageView iconInsufficientDevice = (ImageView) rootView.findViewById(id);
      if (iconInsufficientDevice == null) {
        break missingId;
      }

      id = R.id.icon_usable;
      ImageView iconUsable = (ImageView) rootView.findViewById(id);
      if (iconUsable == null) {
        break missingId;
      }

      id = R.id.logo;
      SimpleDraweeView logo = (SimpleDraweeView) rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rate;
      TextView rate = (TextView) rootView.findViewById(id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.rate_label;
      TextView rateLabel = (TextView) rootView.findViewById(id);
      if (rateLabel == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = (TextView) rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      // The root is cast here, after all lookups, so a root of the wrong type passes every id
      // check and then throws ClassCastException.
      return new ItemRecommendSceneBinding((ConstraintLayout) rootView, iconInsufficientDevice,
          iconUsable, logo, name, rate, rateLabel, summary);
    }
    // For example, a layout without rate_label breaks at that check, summary is never searched,
    // and the message carries rate_label's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
