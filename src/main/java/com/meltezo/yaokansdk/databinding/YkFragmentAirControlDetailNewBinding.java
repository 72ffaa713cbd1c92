/*
 * Turns the air-conditioner control layout into one object of typed view references. Either
 * inflate method builds the view tree from the layout resource and passes its root to bind. bind
 * looks up twenty required child views in a fixed order and gives them, with the FrameLayout root,
 * to the private constructor. If any child is absent, bind stops at the first one and throws a
 * NullPointerException naming its id, so no instance is ever built with a missing view. Callers
 * then read the views through the public final fields and the root through getRoot.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;

public final class YkFragmentAirControlDetailNewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object that bind received, cast
   * to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final ImageView airQuantityBtn;

  @NonNull
  public final TextView airQuantityTv;

  @NonNull
  public final ImageView imageAirLogo;

  @NonNull
  public final LinearLayout llControls;

  @NonNull
  public final LinearLayout llHorizontal;

  @NonNull
  public final LinearLayout llMode;

  @NonNull
  public final LinearLayout llPower;

  @NonNull
  public final LinearLayout llSpeed;

  @NonNull
  public final LinearLayout llVertical;

  @NonNull
  public final ImageView modeBtn;

  @NonNull
  public final TextView modeTv;

  /**
   * The type must match the layout: if power_btn is not a Switch or a subclass, the generic lookup
   * result fails with ClassCastException when it is assigned in bind.
   */
  @NonNull
  public final Switch powerBtn;

  @NonNull
  public final LinearLayout powerBtnWrapper;

  @NonNull
  public final ImageView roughWindsBtn;

  @NonNull
  public final TextView roughWindsTv;

  @NonNull
  public final TextView temperatureAddBtn;

  @NonNull
  public final TextView temperatureReduceBtn;

  @NonNull
  public final TextView temperatureTv;

  @NonNull
  public final ImageView windDirectionBtn;

  @NonNull
  public final TextView windDirectionTv;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed its
   * null check there.
   */
  private YkFragmentAirControlDetailNewBinding(@NonNull FrameLayout rootLayout,
      @NonNull ImageView airQuantityBtn, @NonNull TextView airQuantityTv,
      @NonNull ImageView imageAirLogo, @NonNull LinearLayout llControls,
      @NonNull LinearLayout llHorizontal, @NonNull LinearLayout llMode,
      @NonNull LinearLayout llPower, @NonNull LinearLayout llSpeed,
      @NonNull LinearLayout llVertical, @NonNull ImageView modeBtn, @NonNull TextView modeTv,
      @NonNull Switch powerBtn, @NonNull LinearLayout powerBtnWrapper,
      @NonNull ImageView roughWindsBtn, @NonNull TextView roughWindsTv,
      @NonNull TextView temperatureAddBtn, @NonNull TextView temperatureReduceBtn,
      @NonNull TextView temperatureTv, @NonNull ImageView windDirectionBtn,
      @NonNull TextView windDirectionTv) {
    this.rootLayout = rootLayout;
    this.airQuantityBtn = airQuantityBtn;
    this.airQuantityTv = airQuantityTv;
    this.imageAirLogo = imageAirLogo;
    this.llControls = llControls;
    this.llHorizontal = llHorizontal;
    this.llMode = llMode;
    this.llPower = llPower;
    this.llSpeed = llSpeed;
    this.llVertical = llVertical;
    this.modeBtn = modeBtn;
    this.modeTv = modeTv;
    this.powerBtn = powerBtn;
    this.powerBtnWrapper = powerBtnWrapper;
    this.roughWindsBtn = roughWindsBtn;
    this.roughWindsTv = roughWindsTv;
    this.temperatureAddBtn = temperatureAddBtn;
    this.temperatureReduceBtn = temperatureReduceBtn;
    this.temperatureTv = temperatureTv;
    this.windDirectionBtn = windDirectionBtn;
    this.windDirectionTv = windDirectionTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static YkFragmentAirControlDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to build layout params from,
    // and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkFragmentAirControlDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent only supplies layout params,
    // and with attachment on, inflate would return the parent instead of the inflated root.
    // Attaching is done by addView below instead.
    View root = inflater.inflate(R.layout.yk_fragment_air_control_detail_new, parent, false);
    // Passing true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view is added, so if a required child is missing, the exception comes
    // after the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static YkFragmentAirControlDetailNewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Each break leaves this block early, skipping the return and falling through to the throw
    // while id still holds the id that was last tried.
    missingId: {
      // The checks run in this order. For example, if both mode_btn and mode_tv are absent, only
      // mode_btn is reported, because the block exits at the first failure.
      id = R.id.air_quantity_btn;
      ImageView airQuantityBtn = ViewBindings.findChildViewById(rootView, id);
      if (airQuantityBtn == null) {
        break missingId;
      }

      id = R.id.air_quantity_tv;
      TextView airQuantityTv = ViewBindings.findChildViewById(rootView, id);
      if (airQuantityTv == null) {
        break missingId;
      }

      id = R.id.image_air_logo;
      ImageView imageAirLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageAirLogo == null) {
        break missingId;
      }

      id = R.id.ll_controls;
      LinearLayout llControls = ViewBindings.findChildViewById(rootView, id);
      if (llControls == null) {
        break missingId;
      }

      id = R.id.ll_horizontal;
      LinearLayout llHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (llHorizontal == null) {
        break missingId;
      }

      id = R.id.ll_mode;
      LinearLayout llMode = ViewBindings.findChildViewById(rootView, id);
      if (llMode == null) {
        break missingId;
      }

      id = R.id.ll_power;
      LinearLayout llPower = ViewBindings.findChildViewById(rootView, id);
      if (llPower == null) {
        break missingId;
      }

      id = R.id.ll_speed;
      LinearLayout llSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llSpeed == null) {
        break missingId;
      }

      id = R.id.ll_vertical;
      LinearLayout llVertical = ViewBindings.findChildViewById(rootView, id);
      if (llVertical == null) {
        break missingId;
      }

      id = R.id.mode_btn;
      ImageView modeBtn = ViewBindings.findChildViewById(rootView, id);
      if (modeBtn == null) {
        break missingId;
      }

      id = R.id.mode_tv;
      TextView modeTv = ViewBindings.findChildViewById(rootView, id);
      if (modeTv == null) {
        break missingId;
      }

      id = R.id.power_btn;
      // If the view under this id is not a Switch, a ClassCastException is thrown here instead of
      // the missing-view exception.
      Switch powerBtn = ViewBindings.findChildViewById(rootView, id);
      if (powerBtn == null) {
        break missingId;
      }

      id = R.id.power_btn_wrapper;
      LinearLayout powerBtnWrapper = ViewBindings.findChildViewById(rootView, id);
      if (powerBtnWrapper == null) {
        break missingId;
      }

      id = R.id.rough_winds_btn;
      ImageView roughWindsBtn = ViewBindings.findChildViewById(rootView, id);
      if (roughWindsBtn == null) {
        break missingId;
      }

      id = R.id.rough_winds_tv;
      TextView roughWindsTv = ViewBindings.findChildViewById(rootView, id);
      if (roughWindsTv == null) {
        break missingId;
      }

      id = R.id.temperature_add_btn;
      TextView temperatureAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (temperatureAddBtn == null) {
        break missingId;
      }

      id = R.id.temperature_reduce_btn;
      TextView temperatureReduceBtn = ViewBindings.findChildViewById(rootView, id);
      if (temperatureReduceBtn == null) {
        break missingId;
      }

      id = R.id.temperature_tv;
      TextView temperatureTv = ViewBindings.findChildViewById(rootView, id);
      if (temperatureTv == null) {
        break missingId;
      }

      id = R.id.wind_direction_btn;
      ImageView windDirectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (windDirectionBtn == null) {
        break missingId;
      }

      id = R.id.wind_direction_tv;
      TextView windDirectionTv = ViewBindings.findChildViewById(rootView, id);
      if (windDirectionTv == null) {
        break missingId;
      }

      // The root cast runs only after all twenty lookups succeed. A root that is not a FrameLayout
      // throws ClassCastException here.
      return new YkFragmentAirControlDetailNewBinding((FrameLayout) rootView, airQuantityBtn,
          airQuantityTv, imageAirLogo, llControls, llHorizontal, llMode, llPower, llSpeed,
          llVertical, modeBtn, modeTv, powerBtn, powerBtnWrapper, roughWindsBtn, roughWindsTv,
          temperatureAddBtn, temperatureReduceBtn, temperatureTv, windDirectionBtn, windDirectionTv);
    }
    // getResourceName gives the full name, such as package:id/ll_speed for a missing ll_speed, so
    // the message is "Missing required view with ID: package:id/ll_speed".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
