/*
 * Binds the nine child views of the layout_not_login layout beneath a RelativeLayout root,
 * including a ConvenientBanner, a SimpleDraweeView and several image and text views. Callers get
 * an instance from either inflate overload or from bind on an existing view, and both inflate
 * paths end in bind. bind checks each view in declaration order and aborts at the first missing id
 * with a NullPointerException carrying that id's resource name. On success every public field is
 * non-null and never reassigned.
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
import com.calsalio.appliances.baseui.convenientbanner.ConvenientBanner;
import com.calsalio.slznapp.R;

public final class LayoutNotLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as RelativeLayout rather than
   * as a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConvenientBanner bannerGuide;

  @NonNull
  public final ImageView ivLogin;

  @NonNull
  public final ImageView ivScanDefault;

  @NonNull
  public final RelativeLayout rlLogin;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final SimpleDraweeView sdvWeather;

  @NonNull
  public final TextView tvMyHomeDefault;

  @NonNull
  public final TextView tvSmartLife;

  @NonNull
  public final TextView tvWeather;

  /**
   * Only bind calls this, once all nine lookups have succeeded.
   */
  private LayoutNotLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull ConvenientBanner bannerGuide, @NonNull ImageView ivLogin,
      @NonNull ImageView ivScanDefault, @NonNull RelativeLayout rlLogin,
      @NonNull RelativeLayout rlTop, @NonNull SimpleDraweeView sdvWeather,
      @NonNull TextView tvMyHomeDefault, @NonNull TextView tvSmartLife,
      @NonNull TextView tvWeather) {
    this.rootView = rootView;
    this.bannerGuide = bannerGuide;
    this.ivLogin = ivLogin;
    this.ivScanDefault = ivScanDefault;
    this.rlLogin = rlLogin;
    this.rlTop = rlTop;
    this.sdvWeather = sdvWeather;
    this.tvMyHomeDefault = tvMyHomeDefault;
    this.tvSmartLife = tvSmartLife;
    this.tvWeather = tvWeather;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params for the root, so its layout attributes
    // take no effect until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. The attaching below through addView requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_not_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotLoginBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // For example, if rl_top is absent, then banner_guide, iv_login, iv_scan_default and rl_login
    // were found. The break leaves id holding rl_top, and sdv_weather through tv_weather are not
    // searched.
    missingId: {
      id = R.id.banner_guide;
      ConvenientBanner bannerGuide = rootView.findViewById(id);
      if (bannerGuide == null) {
        break missingId;
      }

      id = R.id.iv_login;
      ImageView ivLogin = rootView.findViewById(id);
      if (ivLogin == null) {
        break missingId;
      }

      id = R.id.iv_scan_default;
      ImageView ivScanDefault = rootView.findViewById(id);
      if (ivScanDefault == null) {
        break missingId;
      }

      id = R.id.rl_login;
      RelativeLayout rlLogin = rootView.findViewById(id);
      if (rlLogin == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = rootView.findViewById(id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.sdv_weather;
      SimpleDraweeView sdvWeather = rootView.findViewById(id);
      if (sdvWeather == null) {
        break missingId;
      }

      id = R.id.tv_my_home_default;
      TextView tvMyHomeDefault = rootView.findViewById(id);
      if (tvMyHomeDefault == null) {
        break missingId;
      }

      id = R.id.tv_smart_life;
      TextView tvSmartLife = rootView.findViewById(id);
      if (tvSmartLife == null) {
        break missingId;
      }

      id = R.id.tv_weather;
      TextView tvWeather = rootView.findViewById(id);
      if (tvWeather == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws a ClassCastException if the view passed to bind has
      // another type.
      return new LayoutNotLoginBinding((RelativeLayout) rootView, bannerGuide, ivLogin,
          ivScanDefault, rlLogin, rlTop, sdvWeather, tvMyHomeDefault, tvSmartLife, tvWeather);
    }
    // Runs only after a break and converts the stored id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
