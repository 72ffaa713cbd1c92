/*
 * Holds typed references to the 38 child views of the air control detail layout plus its
 * FrameLayout root, so code driving the screen reads and updates them without its own lookups.
 * Data flows one way: inflate creates the view tree, bind walks it once by id, and every found
 * view goes to the private constructor. The public final fields then stay fixed for the binding's
 * life. A layout that lacks any listed id, or uses a different view class under one, makes bind
 * throw instead of returning a partial binding.
 */
package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Every field is non-null once an instance exists.
 */
public final class YkFragmentAirControlDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Despite the similar names, airQuantityBtn is a Button and airQuantityTv is an ImageView. Text
   * methods such as setText work on the first but do not compile against the second.
   */
  @NonNull
  public final Button airQuantityBtn;

  @NonNull
  public final ImageView airQuantityTv;

  @NonNull
  public final RelativeLayout centreRl;

  @NonNull
  public final LinearLayout control;

  @NonNull
  public final TextView curP;

  @NonNull
  public final TextView curQ;

  @NonNull
  public final ImageButton ibPowerOff;

  @NonNull
  public final ImageButton ibPowerOn;

  @NonNull
  public final ImageView ivC;

  @NonNull
  public final TextView keyAir;

  @NonNull
  public final LinearLayout llDetail;

  /**
   * llTemp and llTempPv are RelativeLayouts, whereas control and llDetail are LinearLayouts.
   * Layout parameters set on their children must use the matching LayoutParams class.
   */
  @NonNull
  public final RelativeLayout llTemp;

  @NonNull
  public final RelativeLayout llTempPv;

  @NonNull
  public final Button modeBtn;

  @NonNull
  public final ImageView modeTv;

  @NonNull
  public final ImageButton powerBtn;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final RelativeLayout rlKwh;

  @NonNull
  public final RelativeLayout rlPv;

  @NonNull
  public final Button roughWindsBtn;

  @NonNull
  public final RelativeLayout schedulerCloseRl;

  @NonNull
  public final RelativeLayout schedulerOpenRl;

  @NonNull
  public final ScrollView scrollview;

  /**
   * tbClose and tbOpen are ToggleButtons, which keep their own checked state; this binding stores
   * no copy of it.
   */
  @NonNull
  public final ToggleButton tbClose;

  @NonNull
  public final ToggleButton tbOpen;

  @NonNull
  public final TextView temperature;

  /**
   * temperatureAddBtn and temperatureReduceBtn are plain TextViews, not Buttons, and respond to
   * taps through ordinary View click listeners.
   */
  @NonNull
  public final TextView temperatureAddBtn;

  @NonNull
  public final TextView temperaturePreset;

  @NonNull
  public final TextView temperatureReduceBtn;

  @NonNull
  public final TextView temperatureTv;

  @NonNull
  public final TextView tvCloseTime;

  @NonNull
  public final TextView tvOpenTime;

  @NonNull
  public final TextView tvWatt;

  @NonNull
  public final RelativeLayout viewCover;

  @NonNull
  public final Button windDirectionBtn;

  @NonNull
  public final ImageView windDirectionTv;

  /**
   * windLeftBtn is an ImageView, as are modeTv and windDirectionTv, so none of the three holds
   * text.
   */
  @NonNull
  public final ImageView windLeftBtn;

  @NonNull
  public final RelativeLayout window;

  /**
   * Arguments are positional and many share a type (11 TextViews, 10 RelativeLayouts). Swapping
   * two of the same type in the call from bind still compiles but wires a field to the wrong view,
   * so keep the parameter order in step with the field order.
   */
  private YkFragmentAirControlDetailBinding(@NonNull FrameLayout rootView,
      @NonNull Button airQuantityBtn, @NonNull ImageView airQuantityTv,
      @NonNull RelativeLayout centreRl, @NonNull LinearLayout control, @NonNull TextView curP,
      @NonNull TextView curQ, @NonNull ImageButton ibPowerOff, @NonNull ImageButton ibPowerOn,
      @NonNull ImageView ivC, @NonNull TextView keyAir, @NonNull LinearLayout llDetail,
      @NonNull RelativeLayout llTemp, @NonNull RelativeLayout llTempPv, @NonNull Button modeBtn,
      @NonNull ImageView modeTv, @NonNull ImageButton powerBtn, @NonNull RelativeLayout rl,
      @NonNull RelativeLayout rlKwh, @NonNull RelativeLayout rlPv, @NonNull Button roughWindsBtn,
      @NonNull RelativeLayout schedulerCloseRl, @NonNull RelativeLayout schedulerOpenRl,
      @NonNull ScrollView scrollview, @NonNull ToggleButton tbClose, @NonNull ToggleButton tbOpen,
      @NonNull TextView temperature, @NonNull TextView temperatureAddBtn,
      @NonNull TextView temperaturePreset, @NonNull TextView temperatureReduceBtn,
      @NonNull TextView temperatureTv, @NonNull TextView tvCloseTime, @NonNull TextView tvOpenTime,
      @NonNull TextView tvWatt, @NonNull RelativeLayout viewCover,
      @NonNull Button windDirectionBtn, @NonNull ImageView windDirectionTv,
      @NonNull ImageView windLeftBtn, @NonNull RelativeLayout window) {
    this.rootView = rootView;
    this.airQuantityBtn = airQuantityBtn;
    this.airQuantityTv = airQuantityTv;
    this.centreRl = centreRl;
    this.control = control;
    this.curP = curP;
    this.curQ = curQ;
    this.ibPowerOff = ibPowerOff;
    this.ibPowerOn = ibPowerOn;
    this.ivC = ivC;
    this.keyAir = keyAir;
    this.llDetail = llDetail;
    this.llTemp = llTemp;
    this.llTempPv = llTempPv;
    this.modeBtn = modeBtn;
    this.modeTv = modeTv;
    this.powerBtn = powerBtn;
    this.rl = rl;
    this.rlKwh = rlKwh;
    this.rlPv = rlPv;
    this.roughWindsBtn = roughWindsBtn;
    this.schedulerCloseRl = schedulerCloseRl;
    this.schedulerOpenRl = schedulerOpenRl;
    this.scrollview = scrollview;
    this.tbClose = tbClose;
    this.tbOpen = tbOpen;
    this.temperature = temperature;
    this.temperatureAddBtn = temperatureAddBtn;
    this.temperaturePreset = temperaturePreset;
    this.temperatureReduceBtn = temperatureReduceBtn;
    this.temperatureTv = temperatureTv;
    this.tvCloseTime = tvCloseTime;
    this.tvOpenTime = tvOpenTime;
    this.tvWatt = tvWatt;
    this.viewCover = viewCover;
    this.windDirectionBtn = windDirectionBtn;
    this.windDirectionTv = windDirectionTv;
    this.windLeftBtn = windLeftBtn;
    this.window = window;
  }

  /**
   * Returns the FrameLayout that bind received. This is the view to attach to a hierarchy.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root element's XML layout attributes produce no LayoutParams. Adding
   * the returned root to a container later gives it that container's defaults instead.
   */
  @NonNull
  public static YkFragmentAirControlDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with false and adding the view afterwards means the returned root is always the
   * inflated layout, never the parent, so bind can cast it to FrameLayout. Passing true with a
   * null parent throws NullPointerException at addView.
   */
  @NonNull
  public static YkFragmentAirControlDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.yk_fragment_air_control_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step assigns id before its search, so a break leaves id holding the one that failed. The
   * first missing view ends the search: a layout lacking both cur_p and tv_watt reports only
   * cur_p.
   */
  @NonNull
  public static YkFragmentAirControlDetailBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // findChildViewById searches the root's descendants, not the root itself. Its generic result
      // is cast to the declared type at this assignment, so a view of another class under this id
      // throws ClassCastException here rather than the NullPointerException below.
      id = R.id.air_quantity_btn;
      Button airQuantityBtn = ViewBindings.findChildViewById(rootView, id);
      if (airQuantityBtn == null) {
        break missingId;
      }

      id = R.id.air_quantity_tv;
      ImageView airQuantityTv = ViewBindings.findChildViewById(rootView, id);
      if (airQuantityTv == null) {
        break missingId;
      }

      id = R.id.centre_rl;
      RelativeLayout centreRl = ViewBindings.findChildViewById(rootView, id);
      if (centreRl == null) {
        break missingId;
      }

      id = R.id.control;
      LinearLayout control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }

      id = R.id.cur_p;
      TextView curP = ViewBindings.findChildViewById(rootView, id);
      if (curP == null) {
        break missingId;
      }

      id = R.id.cur_q;
      TextView curQ = ViewBindings.findChildViewById(rootView, id);
      if (curQ == null) {
        break missingId;
      }

      id = R.id.ib_power_off;
      ImageButton ibPowerOff = ViewBindings.findChildViewById(rootView, id);
      if (ibPowerOff == null) {
        break missingId;
      }

      id = R.id.ib_power_on;
      ImageButton ibPowerOn = ViewBindings.findChildViewById(rootView, id);
      if (ibPowerOn == null) {
        break missingId;
      }

      id = R.id.iv_c;
      ImageView ivC = ViewBindings.findChildViewById(rootView, id);
      if (ivC == null) {
        break missingId;
      }

      id = R.id.key_air;
      TextView keyAir = ViewBindings.findChildViewById(rootView, id);
      if (keyAir == null) {
        break missingId;
      }

      id = R.id.ll_detail;
      LinearLayout llDetail = ViewBindings.findChildViewById(rootView, id);
      if (llDetail == null) {
        break missingId;
      }

      id = R.id.ll_temp;
      RelativeLayout llTemp = ViewBindings.findChildViewById(rootView, id);
      if (llTemp == null) {
        break missingId;
      }

      id = R.id.ll_temp_pv;
      RelativeLayout llTempPv = ViewBindings.findChildViewById(rootView, id);
      if (llTempPv == null) {
        break missingId;
      }

      id = R.id.mode_btn;
      Button modeBtn = ViewBindings.findChildViewById(rootView, id);
      if (modeBtn == null) {
        break missingId;
      }

      id = R.id.mode_tv;
      ImageView modeTv = ViewBindings.findChildViewById(rootView, id);
      if (modeTv == null) {
        break missingId;
      }

      id = R.id.power_btn;
      ImageButton powerBtn = ViewBindings.findChildViewById(rootView, id);
      if (powerBtn == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.rl_kwh;
      RelativeLayout rlKwh = ViewBindings.findChildViewById(rootView, id);
      if (rlKwh == null) {
        break missingId;
      }

      id = R.id.rl_pv;
      RelativeLayout rlPv = ViewBindings.findChildViewById(rootView, id);
      if (rlPv == null) {
        break missingId;
      }

      id = R.id.rough_winds_btn;
      Button roughWindsBtn = ViewBindings.findChildViewById(rootView, id);
      if (roughWindsBtn == null) {
        break missingId;
      }

      id = R.id.scheduler_close_rl;
      RelativeLayout schedulerCloseRl = ViewBindings.findChildViewById(rootView, id);
      if (schedulerCloseRl == null) {
        break missingId;
      }

      id = R.id.scheduler_open_rl;
      RelativeLayout schedulerOpenRl = ViewBindings.findChildViewById(rootView, id);
      if (schedulerOpenRl == null) {
        break missingId;
      }

      // Views nested inside scrollview are still found by the later lookups, because the search
      // reaches every level below the root, not only its direct children.
      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.tb_close;
      ToggleButton tbClose = ViewBindings.findChildViewById(rootView, id);
      if (tbClose == null) {
        break missingId;
      }

      id = R.id.tb_open;
      ToggleButton tbOpen = ViewBindings.findChildViewById(rootView, id);
      if (tbOpen == null) {
        break missingId;
      }

      id = R.id.temperature;
      TextView temperature = ViewBindings.findChildViewById(rootView, id);
      if (temperature == null) {
        break missingId;
      }

      id = R.id.temperature_add_btn;
      TextView temperatureAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (temperatureAddBtn == null) {
        break missingId;
      }

      id = R.id.temperature_preset;
      TextView temperaturePreset = ViewBindings.findChildViewById(rootView, id);
      if (temperaturePreset == null) {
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

      id = R.id.tv_close_time;
      TextView tvCloseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseTime == null) {
        break missingId;
      }

      id = R.id.tv_open_time;
      TextView tvOpenTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenTime == null) {
        break missingId;
      }

      id = R.id.tv_watt;
      TextView tvWatt = ViewBindings.findChildViewById(rootView, id);
      if (tvWatt == null) {
        break missingId;
      }

      id = R.id.view_cover;
      RelativeLayout viewCover = ViewBindings.findChildViewById(rootView, id);
      if (viewCover == null) {
        break missingId;
      }

      id = R.id.wind_direction_btn;
      Button windDirectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (windDirectionBtn == null) {
        break missingId;
      }

      id = R.id.wind_direction_tv;
      ImageView windDirectionTv = ViewBindings.findChildViewById(rootView, id);
      if (windDirectionTv == null) {
        break missingId;
      }

      id = R.id.wind_left_btn;
      ImageView windLeftBtn = ViewBindings.findChildViewById(rootView, id);
      if (windLeftBtn == null) {
        break missingId;
      }

      id = R.id.window;
      RelativeLayout window = ViewBindings.findChildViewById(rootView, id);
      if (window == null) {
        break missingId;
      }

      // Reached only when all 38 lookups succeeded. The FrameLayout cast throws ClassCastException
      // if the inflated or supplied root is another kind of view.
      return new YkFragmentAirControlDetailBinding((FrameLayout) rootView, airQuantityBtn,
          airQuantityTv, centreRl, control, curP, curQ, ibPowerOff, ibPowerOn, ivC, keyAir,
          llDetail, llTemp, llTempPv, modeBtn, modeTv, powerBtn, rl, rlKwh, rlPv, roughWindsBtn,
          schedulerCloseRl, schedulerOpenRl, scrollview, tbClose, tbOpen, temperature, temperatureAddBtn,
          temperaturePreset, temperatureReduceBtn, temperatureTv, tvCloseTime, tvOpenTime, tvWatt,
          viewCover, windDirectionBtn, windDirectionTv, windLeftBtn, window);
    }
    // The label and this local share the name missingId without clashing, since Java keeps labels
    // and variables apart. getResourceName gives a "package:id/entry" string, such as one ending
    // in id/window when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
