/*
 * Gives typed access to the views of the activity_video_concept layout, so callers use fields
 * instead of repeated lookups. A caller either inflates the layout through one of the inflate
 * methods, both of which end in bind, or passes an already inflated root straight to bind. bind
 * looks up six child views in a fixed order and throws a NullPointerException naming the first one
 * it cannot find. The binding is built only once every lookup succeeds, so all public fields are
 * non-null afterwards.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.IndicatorView;

public final class ActivityVideoConceptBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IndicatorView indicatorView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvGo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVideoTip;

  @NonNull
  public final VideoView videoView;

  /**
   * Private, so instances come only from bind, after all six references have been checked.
   */
  private ActivityVideoConceptBinding(@NonNull RelativeLayout rootView,
      @NonNull IndicatorView indicatorView, @NonNull TextView tvContent, @NonNull TextView tvGo,
      @NonNull TextView tvTitle, @NonNull TextView tvVideoTip, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.indicatorView = indicatorView;
    this.tvContent = tvContent;
    this.tvGo = tvGo;
    this.tvTitle = tvTitle;
    this.tvVideoTip = tvVideoTip;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoConceptBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and a false flag, so the root is returned detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoConceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout params and the
    // returned view is this layout's own root. When attachToParent is true, parent must be
    // non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_video_concept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoConceptBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a break leaves the block it still holds the ID of the
    // view that was not found. The lookups stop at the first miss.
    missingId: {
      id = R.id.indicator_view;
      IndicatorView indicatorView = rootView.findViewById(id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_go;
      TextView tvGo = rootView.findViewById(id);
      if (tvGo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_video_tip;
      TextView tvVideoTip = rootView.findViewById(id);
      if (tvVideoTip == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new ActivityVideoConceptBinding((RelativeLayout) rootView, indicatorView, tvContent,
          tvGo, tvTitle, tvVideoTip, videoView);
    }
    // Example: if indicator_view is found but tv_content is not, id still equals R.id.tv_content,
    // and the message ends with that resource's name in package:id/tv_content form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
