/*
 * Wraps the activity_soft_introduce layout, whose LinearLayout root holds one TextView found under
 * the tv_detail id. inflate builds the tree and delegates to bind, or bind can be called on an
 * existing tree. bind returns a binding only when tv_detail is present and otherwise throws a
 * NullPointerException that names it.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

/**
 * 软件介绍
 */
public final class ActivitySoftIntroduceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDetail;

  private ActivitySoftIntroduceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDetail) {
    this.rootView = rootView;
    this.tvDetail = tvDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySoftIntroduceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySoftIntroduceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. Attaching is done by the addView call, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_soft_introduce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySoftIntroduceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This is the only lookup, so a missing tv_detail is the only way this method reaches the
      // exception below.
      id = R.id.tv_detail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      // The cast runs only after tv_detail is found; a root that is not a LinearLayout throws
      // ClassCastException.
      return new ActivitySoftIntroduceBinding((LinearLayout) rootView, tvDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
