/*
 * Binds the item_scene_log_mode layout, whose root is itself the tvModeResult TextView, so the
 * binding stores one view under two names. inflate builds the tree and bind only casts it, with no
 * child lookups and no missing-view path.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class ItemSceneLogModeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvModeResult;

  private ItemSceneLogModeBinding(@NonNull TextView rootView, @NonNull TextView tvModeResult) {
    this.rootView = rootView;
    this.tvModeResult = tvModeResult;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceneLogModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneLogModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below does the attaching, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_scene_log_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneLogModeBinding bind(@NonNull View rootView) {
    // A null root throws with the message rootView before the cast. A root that is not a TextView
    // throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvModeResult = (TextView) rootView;

    return new ItemSceneLogModeBinding(tvModeResult, tvModeResult);
  }
}
