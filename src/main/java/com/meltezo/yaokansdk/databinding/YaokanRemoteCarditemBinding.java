/*
 * Binds the yaokan_remote_carditem layout: a ConstraintLayout root with a brand TextView, a logo
 * ImageView and a name TextView. Callers inflate it, optionally into a parent, or bind an already
 * inflated root. bind requires all three children and throws, naming the first one absent.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;

public final class YaokanRemoteCarditemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView brand;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView name;

  private YaokanRemoteCarditemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView brand, @NonNull ImageView logo, @NonNull TextView name) {
    this.rootView = rootView;
    this.brand = brand;
    this.logo = logo;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YaokanRemoteCarditemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params declared on the root element are not applied until
    // the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YaokanRemoteCarditemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the card's own root. If attachToParent is true the
    // card is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.yaokan_remote_carditem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YaokanRemoteCarditemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.brand;
      TextView brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // No field aliases the root, unlike the layouts whose root also appears as llMain. A root
      // that is not a ConstraintLayout throws ClassCastException here.
      return new YaokanRemoteCarditemBinding((ConstraintLayout) rootView, brand, logo, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
