/*
 * Lets the user choose a daily reminder time on hour and minute wheels and switch it on or off.
 * The starting hour and minute come from the intent and are forwarded to the presenter's load
 * request in initEvent. showRemindSetting stores the result, treats a bean with a clock id as an
 * existing reminder, and positions the wheels. Saving updates that reminder, or creates one only
 * when none exists and the switch is on. The wheel listener and the switch click keep a changed
 * flag that the back button uses to offer saving before leaving.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.wheelview.ArrayWheelAdapter;
import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.UserClockBean;
import com.calsalio.slznapp.presenter.health.RemindSettingConstract;
import com.calsalio.slznapp.presenter.health.RemindSettingPresenter;
import com.calsalio.ui.sdk.BaseAbstractDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 每日提醒设置
 */
public class RemindSettingActivity extends BaseTortaNexActivity<RemindSettingPresenter> implements RemindSettingConstract.View {

  private int hour;
  private int minute;
  private WheelView hourWheel;
  private WheelView minuteWheel;
  private ImageView stateImage;
  /**
   * Switch state: null until loaded or toggled and treated as off; 1 is on, 0 is off.
   */
  private Integer state;
  /**
   * Time text as hour:minute, taken from the loaded reminder or from the wheels at the last save;
   * change detection compares against it.
   */
  private String selectedTime;
  /**
   * Set only by showRemindSetting, together with a non-null clockBean, so code reading clockBean
   * checks this flag first.
   */
  private boolean hasRemoteSetting;
  private boolean changed;
  private UserClockBean clockBean;

  /**
   * 跳转界面
   *
   * @param activity
   * @param mHour
   * @param mMin
   */
  public static void start(Activity activity, int mHour, int mMin) {
    Intent intent = new Intent(activity, RemindSettingActivity.class);
    intent.putExtra(Key.IntentKey.REMIND_HOUR, mHour);
    intent.putExtra(Key.IntentKey.REMIND_MIN, mMin);
    // Started for a result with request code 1.
    activity.startActivityForResult(intent, 1);
  }

  @Override
  protected View initView(LayoutInflater inflater) {
    mView = View.inflate(this, R.layout.activity_remind_setting, null);
    stateImage = (ImageView) mView.findViewById(R.id.iv_remind_state);
    hourWheel = (WheelView) mView.findViewById(R.id.wheel_view_hour);
    minuteWheel = (WheelView) mView.findViewById(R.id.wheel_view_mins);
    return mView;
  }

  @Override
  protected void initData() {
    super.initData();

    // Missing extras default to 0.
    hour = getIntent().getIntExtra(Key.IntentKey.REMIND_HOUR, 0);
    minute = getIntent().getIntExtra(Key.IntentKey.REMIND_MIN, 0);

    setupTitleActions();
    List<String> times = new ArrayList<>();
    // Builds zero-padded "00" to "59" so each item's index equals its number; the hour wheel takes
    // only the first 24.
    for (int i = 0; i < 60; i++) {
      if (i < 10) {
        times.add("0" + i);
      } else {
        times.add("" + i);
      }
    }
    hourWheel.setWheelAdapter(new ArrayWheelAdapter(mContext));
    hourWheel.setWheelData(times.subList(0, 24));
    hourWheel.setExtraText(mContext.getString(R.string.hour));

    minuteWheel.setWheelAdapter(new ArrayWheelAdapter(mContext));
    minuteWheel.setWheelData(times);
    minuteWheel.setExtraText(mContext.getString(R.string.min));
    hourWheel.setOnWheelItemSelectedListener(wheelListener);
    minuteWheel.setOnWheelItemSelectedListener(wheelListener);
    refreshSwitchState();
  }

  private void setupTitleActions() {
    mTitleView.setLeftOnClickListener(this::onBackClick);
    mTitleView.setRightTextWithListener(getString(R.string.save), this::onSaveClick);
  }

  private void onBackClick(View view) {
    // Prompts when an existing reminder was edited, or when none exists but the switch is on,
    // since saving would then create one; otherwise the screen closes directly.
    if((changed && hasRemoteSetting) || (!hasRemoteSetting && state!=null && state==1)){
      showMesDialog(getString(R.string.remind_quit_tip), getString(R.string.save),
          getString(R.string.btn_cancel), new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... args) {
              saveSetting();
              // Confirm saves and closes the dialog but keeps the screen open.
              dismissDialog();
            }
            @Override
            public void onCancelClick() {
              finish();
              dismissDialog();
            }
          });
    }else {
      finish();
    }
  }

  private void onSaveClick(View view) {
    saveSetting();
  }

  private void saveSetting() {
    // Wheel items are the padded strings, so "07" and "30" give "07:30", which also becomes the
    // new baseline for change checks.
    selectedTime = hourWheel.getSelectionItem() + ":" + minuteWheel.getSelectionItem();
    if (hasRemoteSetting) {
      updateRemindSetting();
    } else if (state != null && state == 1) {
      addRemindSetting();
    }
  }

  @Override
  protected void initEvent() {
    super.initEvent();
    stateImage.setOnClickListener(this);
    // Loading starts only after the switch click listener is attached.
    loadSettings();
  }

  private void loadSettings() {
    mPresenter.loadRemindSetting(hour, minute);
  }

  private WheelView.OnWheelItemSelectedListener wheelListener =
      new WheelView.OnWheelItemSelectedListener() {
        @Override
        public void onItemSelected(int position, Object o) {
          Logc.info("--------onItemSelected-----------------" + o);
          // Built the same way as selectedTime in saveSetting, so wheels resting on the saved time
          // compare equal.
          String newTime = hourWheel.getSelectionItem() + ":" + minuteWheel.getSelectionItem();
          // Marks a change when the wheels differ from the last loaded or saved time, or when the
          // switch differs from the server's status.
          changed = !newTime.equals(selectedTime)
              || (hasRemoteSetting && state != null && !state.equals(clockBean.getClockStatus()));
        }
      };

  private void updateWheelSelection() {
    // With no loaded time, the wheels fall back to the current clock time: 14:05 puts the hour
    // wheel on 14 and the minute wheel on 5.
    if (TextUtils.isEmpty(selectedTime)) {
      SimpleDateFormat format = new SimpleDateFormat("HH:mm");
      selectedTime = format.format(new Date());
    }

    Logc.info("----------" + selectedTime);
    int hour = 0, min = 0;
    String[] times = selectedTime.split(":");
    // A string that does not split into exactly two parts leaves both wheels at 00.
    if (times.length == 2) {
      hour = Integer.valueOf(times[0]);
      min = Integer.valueOf(times[1]);
    }
    hourWheel.setSelection(hour);
    minuteWheel.setSelection(min);
    refreshSwitchState();
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.iv_remind_state:
        // Null and 0 switch on; any other value switches off.
        if (state == null || state == 0) {
          state = 1;
        } else {
          state = 0;
        }
        if (hasRemoteSetting) {
          // For an existing reminder, toggling back to the server's status clears the change flag
          // unless the wheels differ from the last loaded or saved time.
          changed = !state.equals(clockBean.getClockStatus())
              || !(hourWheel.getSelectionItem() + ":" + minuteWheel.getSelectionItem()).equals(selectedTime);
        } else {
          // With no existing reminder, any toggle counts as a change.
          changed = true;
        }
        refreshSwitchState();
        break;
    }
  }

  private void refreshSwitchState() {
    // The save text turns blue exactly when saveSetting would send a request, meaning an existing
    // reminder or a new one with the switch on; otherwise it is gray.
    if (hasRemoteSetting || (state != null && state != 0)) {
      mTitleView.setRightTextColor(ContextCompat.getColor(mContext, R.color.color_1f85ec));
    } else {
      mTitleView.setRightTextColor(ContextCompat.getColor(mContext, R.color.color_c6));
    }
    stateImage.setImageResource(
        state != null && state == 1 ? R.mipmap.ic_common_state_open : R.mipmap.ic_common_state_close);
  }

  private void addRemindSetting() {
    // Passes the intent's hour and minute alongside the chosen time text.
    mPresenter.createRemind(hour, minute, selectedTime);
  }

  private void updateRemindSetting() {
    // Sends the stored reminder's id with the current switch state and time.
    mPresenter.updateRemind(clockBean.getClockId(), state, selectedTime);
  }

  @Override
  public void showRemindSetting(UserClockBean clockBean) {
    this.clockBean = clockBean;
    // A null bean, or one without an id, leaves the screen in create mode; the wheels are still
    // positioned, at the current time if no time was loaded or saved before.
    if (this.clockBean != null && this.clockBean.getClockId() != null) {
      hasRemoteSetting = true;
      selectedTime = this.clockBean.getClockName();
      state = this.clockBean.getClockStatus();
    }
    updateWheelSelection();
  }
}
