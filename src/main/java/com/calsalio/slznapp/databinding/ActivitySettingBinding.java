/*
 * Wraps the activity_setting layout, a LinearLayout root with twenty-four required children: four
 * buttons, five radio buttons, a radio group, four edit texts, three ItemViews, four
 * LinearLayouts, an ImageView and two text views. inflate creates the tree and passes it to bind,
 * which looks up every child by id in the order the fields are declared, which is also the
 * alphabetical order of the id names. The binding is built only when all twenty-four children are
 * found; the first absent id is turned into its resource name for a NullPointerException. The
 * public final fields do not change after construction.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.ui.sdk.ItemView;
import com.calsalio.slznapp.R;

/**
 * 设置
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under bt_set_appid. The next two buttons use the same id with _31146 and _31611
   * suffixes, so the three are distinct views.
   */
  @NonNull
  public final Button setAppIdButton;

  @NonNull
  public final Button appId31146Button;

  @NonNull
  public final Button appId31611Button;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final RadioButton elinkRadioButton;

  @NonNull
  public final EditText appIdEditText;

  @NonNull
  public final EditText appSecretEditText;

  @NonNull
  public final EditText jpushRegistrationIdEditText;

  @NonNull
  public final EditText mqttClientIdEditText;

  @NonNull
  public final ItemView aboutItemView;

  @NonNull
  public final ItemView accountItemView;

  /**
   * Typed as LinearLayout even though its id is itemview_push and its name says item view; the
   * layout must hold a LinearLayout there for bind to succeed.
   */
  @NonNull
  public final LinearLayout pushItemView;

  /**
   * Found under itest_radiobt, and distinct from testRadioButton below, which uses test_radiobt.
   */
  @NonNull
  public final RadioButton testItRadioButton;

  /**
   * Found under iv_right. findViewById returns the first match in the tree, so if several views
   * share that id only one of them is bound.
   */
  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout llAppIdSecret;

  @NonNull
  public final LinearLayout llJpushInfo;

  @NonNull
  public final LinearLayout llMqttInfo;

  /**
   * Found under the network_raidogroup id, spelled that way; the reference must match the layout's
   * id exactly.
   */
  @NonNull
  public final RadioGroup networkRadioGroup;

  @NonNull
  public final RadioButton preRadioButton;

  @NonNull
  public final RadioButton releaseRadioButton;

  /**
   * Another ItemView, like aboutItemView and accountItemView, but named after its setting_privacy
   * id rather than with the ItemView suffix.
   */
  @NonNull
  public final ItemView settingPrivacy;

  @NonNull
  public final RadioButton testRadioButton;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSystemPush;

  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull Button setAppIdButton,
      @NonNull Button appId31146Button, @NonNull Button appId31611Button,
      @NonNull Button logoutButton, @NonNull RadioButton elinkRadioButton,
      @NonNull EditText appIdEditText, @NonNull EditText appSecretEditText,
      @NonNull EditText jpushRegistrationIdEditText, @NonNull EditText mqttClientIdEditText,
      @NonNull ItemView aboutItemView, @NonNull ItemView accountItemView,
      @NonNull LinearLayout pushItemView, @NonNull RadioButton testItRadioButton,
      @NonNull ImageView ivRight, @NonNull LinearLayout llAppIdSecret,
      @NonNull LinearLayout llJpushInfo, @NonNull LinearLayout llMqttInfo,
      @NonNull RadioGroup networkRadioGroup, @NonNull RadioButton preRadioButton,
      @NonNull RadioButton releaseRadioButton, @NonNull ItemView settingPrivacy,
      @NonNull RadioButton testRadioButton, @NonNull TextView tvStatus,
      @NonNull TextView tvSystemPush) {
    this.rootView = rootView;
    this.setAppIdButton = setAppIdButton;
    this.appId31146Button = appId31146Button;
    this.appId31611Button = appId31611Button;
    this.logoutButton = logoutButton;
    this.elinkRadioButton = elinkRadioButton;
    this.appIdEditText = appIdEditText;
    this.appSecretEditText = appSecretEditText;
    this.jpushRegistrationIdEditText = jpushRegistrationIdEditText;
    this.mqttClientIdEditText = mqttClientIdEditText;
    this.aboutItemView = aboutItemView;
    this.accountItemView = accountItemView;
    this.pushItemView = pushItemView;
    this.testItRadioButton = testItRadioButton;
    this.ivRight = ivRight;
    this.llAppIdSecret = llAppIdSecret;
    this.llJpushInfo = llJpushInfo;
    this.llMqttInfo = llMqttInfo;
    this.networkRadioGroup = networkRadioGroup;
    this.preRadioButton = preRadioButton;
    this.releaseRadioButton = releaseRadioButton;
    this.settingPrivacy = settingPrivacy;
    this.testRadioButton = testRadioButton;
    this.tvStatus = tvStatus;
    this.tvSystemPush = tvSystemPush;
  }

  /**
   * Returns the root that bind received, cast to LinearLayout; every view held in the fields is
   * this root or one of its descendants.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the attachment is handled here. When attachToParent is
    // true, parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: if et_app_secret is absent, the four buttons, elink_radiobt and et_app_id are found
    // first, and the exception message then names et_app_secret, not any id after it.
    missingId: {
      id = R.id.bt_set_appid;
      Button setAppIdButton = rootView.findViewById(id);
      if (setAppIdButton == null) {
        break missingId;
      }

      id = R.id.bt_set_appid_31146;
      Button appId31146Button = rootView.findViewById(id);
      if (appId31146Button == null) {
        break missingId;
      }

      id = R.id.bt_set_appid_31611;
      Button appId31611Button = rootView.findViewById(id);
      if (appId31611Button == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button logoutButton = rootView.findViewById(id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.elink_radiobt;
      RadioButton elinkRadioButton = rootView.findViewById(id);
      if (elinkRadioButton == null) {
        break missingId;
      }

      id = R.id.et_app_id;
      EditText appIdEditText = rootView.findViewById(id);
      if (appIdEditText == null) {
        break missingId;
      }

      id = R.id.et_app_secret;
      EditText appSecretEditText = rootView.findViewById(id);
      if (appSecretEditText == null) {
        break missingId;
      }

      id = R.id.et_jpush_registration_id;
      EditText jpushRegistrationIdEditText = rootView.findViewById(id);
      if (jpushRegistrationIdEditText == null) {
        break missingId;
      }

      id = R.id.et_mqtt_clientid;
      EditText mqttClientIdEditText = rootView.findViewById(id);
      if (mqttClientIdEditText == null) {
        break missingId;
      }

      id = R.id.itemview_about;
      ItemView aboutItemView = rootView.findViewById(id);
      if (aboutItemView == null) {
        break missingId;
      }

      id = R.id.itemview_account;
      ItemView accountItemView = rootView.findViewById(id);
      if (accountItemView == null) {
        break missingId;
      }

      id = R.id.itemview_push;
      // The generic findViewById result is assigned to a LinearLayout variable, so a different
      // view type under this id throws ClassCastException here instead of breaking out.
      LinearLayout pushItemView = rootView.findViewById(id);
      if (pushItemView == null) {
        break missingId;
      }

      id = R.id.itest_radiobt;
      RadioButton testItRadioButton = rootView.findViewById(id);
      if (testItRadioButton == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ll_app_id_secret;
      LinearLayout llAppIdSecret = rootView.findViewById(id);
      if (llAppIdSecret == null) {
        break missingId;
      }

      id = R.id.ll_jpush_info;
      LinearLayout llJpushInfo = rootView.findViewById(id);
      if (llJpushInfo == null) {
        break missingId;
      }

      id = R.id.ll_mqtt_info;
      LinearLayout llMqttInfo = rootView.findViewById(id);
      if (llMqttInfo == null) {
        break missingId;
      }

      id = R.id.network_raidogroup;
      RadioGroup networkRadioGroup = rootView.findViewById(id);
      if (networkRadioGroup == null) {
        break missingId;
      }

      id = R.id.pre_radiobt;
      RadioButton preRadioButton = rootView.findViewById(id);
      if (preRadioButton == null) {
        break missingId;
      }

      id = R.id.release_radiobt;
      RadioButton releaseRadioButton = rootView.findViewById(id);
      if (releaseRadioButton == null) {
        break missingId;
      }

      id = R.id.setting_privacy;
      ItemView settingPrivacy = rootView.findViewById(id);
      if (settingPrivacy == null) {
        break missingId;
      }

      id = R.id.test_radiobt;
      RadioButton testRadioButton = rootView.findViewById(id);
      if (testRadioButton == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_system_push;
      TextView tvSystemPush = rootView.findViewById(id);
      if (tvSystemPush == null) {
        break missingId;
      }

      // The constructor arguments follow the field declaration order. With this many parameters of
      // the same type, such as the five RadioButtons, swapping two would still compile and would
      // bind the wrong views to the fields.
      return new ActivitySettingBinding((LinearLayout) rootView, setAppIdButton, appId31146Button,
          appId31611Button, logoutButton, elinkRadioButton, appIdEditText, appSecretEditText,
          jpushRegistrationIdEditText, mqttClientIdEditText, aboutItemView, accountItemView,
          pushItemView, testItRadioButton, ivRight, llAppIdSecret, llJpushInfo, llMqttInfo,
          networkRadioGroup, preRadioButton, releaseRadioButton, settingPrivacy, testRadioButton,
          tvStatus, tvSystemPush);
    }
    // getResourceName gives the package:type/entry form, for example package:id/tv_status, and
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
