/*
 * Binds a layout whose root is a single TextView, so the one exposed field, tvSceneHead, and
 * getRoot always return the same object; inflate builds item_my_scene_head and passes its root to
 * bind.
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

public final class ItemMySceneHeadBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvSceneHead;

  private ItemMySceneHeadBinding(@NonNull TextView rootView, @NonNull TextView tvSceneHead) {
    this.rootView = rootView;
    this.tvSceneHead = tvSceneHead;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMySceneHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMySceneHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_my_scene_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMySceneHeadBinding bind(@NonNull View rootView) {
    // No id lookups happen here. The only checks are this explicit null test and the cast below,
    // which throws ClassCastException if the root is not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvSceneHead = (TextView) rootView;

    return new ItemMySceneHeadBinding((TextView) rootView, tvSceneHead);
  }
}
