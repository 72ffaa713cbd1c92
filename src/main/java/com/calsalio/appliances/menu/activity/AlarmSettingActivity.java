/*
 * Lets the user set a countdown alarm for a recipe, made of a name, an hour and minute duration
 * and an alarm ringtone. The fields come from a ClockBean passed in the intent. When none is
 * passed, a clock is requested from the presenter, and its reply arrives in success and refills
 * them. Without any clock, the recipe name and a 30 minute default are shown. Two bottom dialogs,
 * a ringtone list and a pair of hour and minute wheels, write into the shared index, hours and
 * mins fields. The title's finish button checks the name and sends the alarm to the presenter.
 */
package com.calsalio.appliances.menu.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.ClockBean;
import com.calsalio.appliances.common.utils.TimeUtil;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.adapter.SoundListAdapter;
import com.calsalio.appliances.menu.constant.MenuKey;
import com.calsalio.appliances.menu.model.MenuDetailBean;
import com.calsalio.appliances.menu.presenter.MenuConstract;
import com.calsalio.appliances.menu.presenter.MenuPresenter;
import com.calsalio.appliances.menu.widget.CycleWheelView;
import com.calsalio.appliances.menu.widget.ItemAlarmSetting;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlarmSettingActivity extends BaseTortaNexActivity<MenuPresenter> implements View.OnClickListener, MenuConstract.View {

    private LinearLayout mLlAlarmSetting;
    private ItemAlarmSetting mItemNameSetting;
    private ItemAlarmSetting mItemTimeSetting;
    private ItemAlarmSetting mItemSoundSetting;
    private CommonBottomDialog mSoundDialog;
    private CommonBottomDialog mTimeDialog;
    private CycleWheelView hourWv;
    private CycleWheelView minuteWv;
    private SoundListAdapter mSoundListAdapter;

    /**
     * 设置闹钟时间默认30分钟
     */
    private int index = 0;
    /**
     * hours and mins hold the chosen duration shared by the wheels, dealTimeText and setAlarm,
     * which sends hours * 60 + mins.
     */
    private int hours = 0;
    private int mins = 30;
    /**
     * Holds the alarm ringtones in cursor order. index points into this list, and the title at
     * that position is what gets stored as the bell.
     */
    private List<Ringtone> mRingtones = new ArrayList<>();

    private MenuDetailBean mMenuDetailBean;
    private ClockBean mClockBean;

    /**
     * Both beans travel as serializable extras under the keys initData reads back, and either may
     * be null.
     */
    public static void startAlarmSettingActivity(Activity mActivity, MenuDetailBean menuDetailBean, ClockBean clockBean) {
        Intent intent = new Intent(mActivity, AlarmSettingActivity.class);
        intent.putExtra("menu_detail_bean", menuDetailBean);
        intent.putExtra("menu_clock_bean", clockBean);
        mActivity.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View mView = View.inflate(this, R.layout.activity_alarm_setting, null);
        mLlAlarmSetting = (LinearLayout) mView.findViewById(R.id.ll_alarm_setting);
        mItemNameSetting = (ItemAlarmSetting) mView.findViewById(R.id.item_name_setting);
        mItemTimeSetting = (ItemAlarmSetting) mView.findViewById(R.id.item_time_setting);
        mItemSoundSetting = (ItemAlarmSetting) mView.findViewById(R.id.item_sound_setting);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        mMenuDetailBean = (MenuDetailBean) getIntent().getSerializableExtra("menu_detail_bean");
        mClockBean = (ClockBean) getIntent().getSerializableExtra("menu_clock_bean");
        // The ringtone list is loaded before initDialog because the sound dialog's adapter is
        // filled from it.
        mRingtones = getRingtoneList();
        // The wheels are built here with the default hours and mins. onClick resyncs them before
        // each showing.
        initDialog();
        //获取闹钟
        if (mClockBean == null) {
            // The request only starts here. initClockData below still runs with no clock and shows
            // the recipe defaults until success delivers one.
            getClock();
        }
        initClockData();
        if (!mRingtones.isEmpty()) {
            mItemSoundSetting.setContentText(mRingtones.get(index).getTitle(this));
        }
    }


    private void initTitle(){
        mTitleView.setRightTextWithListener(getString(R.string.setting_finish),v->{
            //验证闹钟名称
            String mName = mItemNameSetting.getContent();
            // A name made only of spaces counts as empty and blocks saving. With no ringtones, an
            // empty bell title is sent.
            if(TextUtils.isEmpty(mName.trim())){
                CommonToast.showToast(this,this.getString(R.string.alarm_name_empty_hint));
            }else {
                setAlarm(mName,mRingtones.isEmpty() ? "" : mRingtones.get(index).getTitle(this));
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mItemNameSetting.setOnClickListener(this);
        mItemTimeSetting.setOnClickListener(this);
        mItemSoundSetting.setOnClickListener(this);
    }

    private void initClockData() {
        if (mClockBean != null) {
            mItemNameSetting.setContentText(mClockBean.getName());
            try {
                // Remaining time is the start time plus the clock's minutes, minus now. For
                // example, a start of 10:00:00 with 90 minutes and a current time of 10:20:30
                // leaves 69.5 minutes, giving hours = 1 and mins = ceil(9.5) = 10. The cap at 59
                // stops a remainder such as 59.5 from rounding up to 60.
                long endTimeMills = TimeUtil.parseMillis(mClockBean
                        .getStartTime(), "yyyy-MM-dd HH:mm:ss") + (mClockBean.getMinutes() * 60 * 1000);

                long timeMillis = endTimeMills - System.currentTimeMillis();
                if (timeMillis > 0) {
                    double time = timeMillis / 1000d / 60d;
                    hours = (int) (time / 60d);
                    mins = Math.min(59, (int) Math.ceil(time - hours * 60d));
                    dealTimeText();
                } else {
                    // An expired clock falls back to the recipe name, with hours and mins left as
                    // they were.
                    setClockIsNull();
                }
            } catch (Exception e) {
                // If the start time cannot be parsed, the name is set but the time text is not
                // updated.
                e.printStackTrace();
            }
            if (mRingtones != null && mRingtones.size() > 0) {
                for (int i = 0; i < mRingtones.size(); i++) {
                    // The loop has no break, so with duplicate titles the last match wins. No
                    // match leaves index unchanged.
                    if (mRingtones.get(i).getTitle(this).equals(mClockBean.getBell())) {
                        index = i;
                    }
                }
            }
        } else {
            setClockIsNull();
        }
    }

    private void setClockIsNull() {
        // With no recipe bean as well, the name and time text stay as the layout left them.
        if (mMenuDetailBean != null) {
            mItemNameSetting.setContentText(mMenuDetailBean.getName());
            dealTimeText();
        }
    }

    private void initDialog() {
        // 设置闹钟铃声
        if (mSoundDialog == null) {
            mSoundDialog = new CommonBottomDialog(this);
        }
        View mSoundDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_setting, null);
        TextView title = (TextView) mSoundDialogView.findViewById(R.id.dialog_alarm_title);
        title.setText(getString(R.string.sound_select));
        FrameLayout mFlContent = (FrameLayout) mSoundDialogView.findViewById(R.id.content_view);
        View mSoundListView = LayoutInflater.from(this).inflate(R.layout.view_sound_list, null);
        mFlContent.addView(mSoundListView);
        RecyclerView mSoundList = (RecyclerView) mSoundListView.findViewById(R.id.sound_list);

        RecyclerView recyclerView = new RecyclerViewManager().initLinearRecyclerView(this, mSoundList);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_c6))
                .margin(1).build());
        mSoundListAdapter = new SoundListAdapter(this);
        recyclerView.setAdapter(mSoundListAdapter);
        mSoundListAdapter.setListAll(mRingtones);
        // Tapping a row moves the highlight at once, but the sound item's text changes only on
        // confirm. Cancel just closes the dialog, and index keeps the tapped row.
        mSoundListAdapter.setOnItemClickListener((view, mObject, pos) -> {
            index = pos;
            mSoundListAdapter.setSelectedPosition(index);
        });

        mSoundDialogView.findViewById(R.id.sound_cancel).setOnClickListener(view -> {
            if (mSoundDialog != null && mSoundDialog.isShowing()) {
                mSoundDialog.dismiss();
            }
        });

        mSoundDialogView.findViewById(R.id.sound_comfrim).setOnClickListener(view -> {
            if (mSoundDialog != null && mSoundDialog.isShowing()) {
                mSoundDialog.dismiss();
            }
            if (!mRingtones.isEmpty()) {
                mItemSoundSetting.setContentText(mRingtones.get(index).getTitle(this));
            }
        });

        mSoundDialog.setViewContent(mSoundDialogView);

        //设置闹钟时间
        if (mTimeDialog == null) {
            mTimeDialog = new CommonBottomDialog(this);
        }
        View mTimeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_setting, null);
        TextView mTimeTitle = (TextView) mTimeDialogView.findViewById(R.id.dialog_alarm_title);
        mTimeTitle.setText(getString(R.string.time_select));
        FrameLayout mTimeContent = (FrameLayout) mTimeDialogView.findViewById(R.id.content_view);
        View mTimelView = LayoutInflater.from(this).inflate(R.layout.view_time_wheel, null);
        mTimeContent.addView(mTimelView);
        hourWv = (CycleWheelView) mTimelView.findViewById(R.id.hourWv);
        minuteWv = (CycleWheelView) mTimelView.findViewById(R.id.minuteWv);

        // Hour labels run from 0 to 23, so a label's position equals its hour value.
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(i + "");
        }

        List<String> mins = new ArrayList<>();
        // Minute labels start at 1, so a minute value m sits at position m - 1. A value of 0 maps
        // to position 0, which is the label 1.
        for (int i = 1; i < 60; i++) {
            mins.add(i + "");
        }

        hourWv.setLabels(hours);
        hourWv.setCycleEnable(true);

        hourWv.setSelection(this.hours);
        hourWv.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String bean) {
                // The label text is parsed back to a number, so hours changes as soon as the wheel
                // moves, before any confirm.
                AlarmSettingActivity.this.hours = Integer.parseInt(bean);
            }
        });


        minuteWv.setLabels(mins);
        minuteWv.setVerb(9);
        minuteWv.setCycleEnable(true);

        minuteWv.setSelection(this.mins > 0 ? this.mins - 1 : this.mins);
        minuteWv.setUnitText(getString(R.string.min));
        minuteWv.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String bean) {
                AlarmSettingActivity.this.mins = Integer.parseInt(bean);
            }
        });


        mTimeDialogView.findViewById(R.id.sound_cancel).setOnClickListener(view -> {
            if (mTimeDialog != null && mTimeDialog.isShowing()) {
                mTimeDialog.dismiss();
            }
        });

        mTimeDialogView.findViewById(R.id.sound_comfrim).setOnClickListener(view -> {
            if (mTimeDialog != null && mTimeDialog.isShowing()) {
                mTimeDialog.dismiss();
            }
            // Confirm only refreshes the time text, because the wheel listeners have already
            // stored the values.
            dealTimeText();
        });

        mTimeDialog.setViewContent(mTimeDialogView);
    }


    /**
     * 设置WIGTEM时间
     */
    private void dealTimeText() {
        // Builds text such as "1 hours 5 mins after" and skips a zero part. When both parts are
        // zero it still shows 0 minutes.
        if (hours != 0 || mins != 0) {
            StringBuilder text = new StringBuilder();
            if (hours != 0) {
                text.append(hours).append(getString(R.string.hours));
            }
            if (mins != 0) {
                text.append(mins).append(getString(R.string.mins));
            }
            text.append(getString(R.string.after));
            mItemTimeSetting.setContentText(text.toString());
        } else {
            mItemTimeSetting.setContentText(String.valueOf(mins) + getString(R.string.mins) + getString(R.string.after));
        }
    }

    /**
     * 设置闹钟
     */
    private void setAlarm(String mAlarmName,String mAlarmRing) {
        if (mMenuDetailBean != null) {
            Calendar nowDate = Calendar.getInstance();
            nowDate.setTimeInMillis(System.currentTimeMillis());
            // The start time is now, truncated to the minute with the seconds fixed at 00, so
            // 14:07:42 is sent as 14:07:00. Locale.US keeps the digits ASCII whatever the device
            // language, matching the pattern initClockData parses.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            String dateStr = formatter.format(nowDate.getTime()) + ":00";
            // The duration is sent in minutes, so 1 hour 10 minutes becomes 70. Nothing is sent
            // without a recipe bean.
            mPresenter.setClock(mMenuDetailBean.getMenuId(), mAlarmName, dateStr, hours * 60 + mins, mAlarmRing);
        }
    }

    /**
     * 获取铃声列表
     *
     * @return
     */
    private List<Ringtone> getRingtoneList() {
        RingtoneManager rm = new RingtoneManager(this);
        rm.setType(RingtoneManager.TYPE_ALARM);
        List<Ringtone> voiceList = new ArrayList<>();
        Cursor cursor = rm.getCursor();
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            Ringtone r = rm.getRingtone(i);
            voiceList.add(r);
        }
        return voiceList;
    }

    private void checkName(){
        // Moves focus from the name editor to the container before a dialog opens.
        mItemNameSetting.clearFocus();
        mLlAlarmSetting.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_name_setting) {
            mItemNameSetting.setContentEdit();
        } else if (id == R.id.item_time_setting) {
            checkName();
            if (mTimeDialog != null && !mTimeDialog.isShowing()) {
                // The wheels are resynced to the current values, which initClockData or success
                // may have changed after the wheels were built.
                hourWv.setSelection(hours);
                minuteWv.setSelection(mins > 0 ? mins - 1 : mins);
                mTimeDialog.show();
            }
        } else if (id == R.id.item_sound_setting) {
            checkName();
            if (mSoundDialog != null && !mSoundDialog.isShowing()) {
                // The list highlight is set to index, which may have moved to the clock's bell
                // since the dialog was built.
                mSoundListAdapter.setSelectedPosition(index);
                mSoundDialog.show();
            }
        }
    }

    /**
     * 获取闹钟
     */
    private void getClock() {
        if (mMenuDetailBean != null) {
            mPresenter.getClock(mMenuDetailBean.getMenuId());
        }
    }

    @Override
    public void success(int type, int code, Object data) {
        // 3003: 获取闹钟的请求
        if (MenuKey.TypeKey.GET_CLOCK == type) {
            // Only the get-clock reply is handled. A null clock leaves the recipe defaults in
            // place.
            mClockBean = (ClockBean) data;
            if (mClockBean != null) {
                initClockData();
                if (!mRingtones.isEmpty()) {
                    // The sound text is refreshed because initClockData may have moved index to
                    // the clock's bell.
                    mItemSoundSetting.setContentText(mRingtones.get(index).getTitle(this));
                }
            }
        }
    }

    @Override
    public void Failed(int type, int code, String data) {
    }
}
