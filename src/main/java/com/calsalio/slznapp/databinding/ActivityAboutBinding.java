/*
 * Binds the about screen's layout by inflating it, finding seven views by id and exposing them as
 * typed final fields alongside the RelativeLayout root. Both inflate overloads end in bind, which
 * either returns a complete binding or throws, so a caller never holds a binding with a missing
 * view.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.slznapp.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSoftIntro;

  @NonNull
  public final Button btnSoftVersion;

  @NonNull
  public final ImageView ivAppLogo;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvBuildTime;

  @NonNull
  public final TextView tvVersionInfo;

  @NonNull
  public final View viewDot;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityAboutBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSoftIntro,
      @NonNull Button btnSoftVersion, @NonNull ImageView ivAppLogo, @NonNull TextView tvAppName,
      @NonNull TextView tvBuildTime, @NonNull TextView tvVersionInfo, @NonNull View viewDot) {
    this.rootView = rootView;
    this.btnSoftIntro = btnSoftIntro;
    this.btnSoftVersion = btnSoftVersion;
    this.ivAppLogo = ivAppLogo;
    this.tvAppName = tvAppName;
    this.tvBuildTime = tvBuildTime;
    this.tvVersionInfo = tvVersionInfo;
    this.viewDot = viewDot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the view is inflated without layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params while this method
    // decides whether to attach. When attachToParent is true, parent must not be null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before the null check, so a break leaves id naming the first
    // missing view in this order. Success returns inside the block, so the code after it runs only
    // on failure.
    missingId: {
      id = R.id.btn_soft_intro;
      Button btnSoftIntro = rootView.findViewById(id);
      if (btnSoftIntro == null) {
        break missingId;
      }

      id = R.id.btn_soft_version;
      Button btnSoftVersion = rootView.findViewById(id);
      if (btnSoftVersion == null) {
        break missingId;
      }

      id = R.id.iv_app_logo;
      ImageView ivAppLogo = rootView.findViewById(id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_build_time;
      TextView tvBuildTime = rootView.findViewById(id);
      if (tvBuildTime == null) {
        break missingId;
      }

      id = R.id.tv_version_info;
      TextView tvVersionInfo = rootView.findViewById(id);
      if (tvVersionInfo == null) {
        break missingId;
      }

      id = R.id.view_dot;
      View viewDot = rootView.findViewById(id);
      if (viewDot == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAboutBinding((RelativeLayout) rootView, btnSoftIntro, btnSoftVersion,
          ivAppLogo, tvAppName, tvBuildTime, tvVersionInfo, viewDot);
    }
    // Resolves to the "package:type/entry" form, for example "com.calsalio.slznapp:id/view_dot", so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
