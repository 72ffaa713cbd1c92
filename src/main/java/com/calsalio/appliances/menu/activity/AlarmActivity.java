/*
 * Shows a firing alarm for a ClockBean passed under "menu_clock_bean". It plays the device alarm
 * ringtone whose title matches the clock's bell, or else the first one, and shows the clock name
 * with a countdown-finished line. While the screen is visible it keeps the display awake and lifts
 * the lock screen, and it gives both back in onPause. Either button stops the sound and closes the
 * screen; the cancel button also asks the presenter to cancel the clock by its menu id.
 */
package com.calsalio.appliances.menu.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.common.ClockBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.presenter.MenuConstract;
import com.calsalio.appliances.menu.presenter.MenuPresenter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/menu/alarm")
public class AlarmActivity extends BaseTortaNexActivity<MenuPresenter> implements View.OnClickListener, MenuConstract.View {
    private TextView mTvTitle;
    private TextView mTvContent;
    private Ringtone mRingtone;
    private PowerManager.WakeLock mWakelock;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    private ClockBean mClockBean;


    @Override
    protected View initView(LayoutInflater inflater) {
        View view
                = View.inflate(this, R.layout.dialog_menu_alarm, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_alarm_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_alarm_content);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        // Without a clock bean nothing plays and the buttons get no listeners, so only the bare
        // layout shows.
        mClockBean = (ClockBean) getIntent().getSerializableExtra("menu_clock_bean");
        // An exception anywhere in this block is printed and swallowed. Any later step, such as
        // setting the title or the button listeners, is then skipped.
        try {
            if (mClockBean != null) {
                List<Ringtone> voiceList = getRingtoneList();
                if (voiceList != null && voiceList.size() > 0) {
                    // This defaults to the first alarm ringtone. A null bell, or a bell with no
                    // matching title, keeps that default.
                    mRingtone = voiceList.get(0);
                    if (mClockBean.getBell() != null) {
                        for (Ringtone voiceBean : voiceList) {
                            if (mClockBean.getBell().equals(voiceBean.getTitle(this))) {
                                mRingtone = voiceBean;
                                break;
                            }
                        }
                    }

                }

                if (mRingtone != null) {
                    mRingtone.play();
                }
                mTvTitle.setText(mClockBean.getName());
                handleTimeText(mClockBean.getMinutes());
                mView.findViewById(R.id.btn_sound_cancel).setOnClickListener(this);
                mView.findViewById(R.id.btn_sound_comfrim).setOnClickListener(this);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTimeText(int minutes) {
        // Splits total minutes into hours and a remainder, so 90 gives 1 hour and 30 minutes. A
        // zero part is left out, and 0 minutes leaves the content text unchanged.
        int hours = minutes / 60;
        int mins = minutes - hours * 60;
        if (hours != 0 || mins != 0) {
            StringBuilder text = new StringBuilder();
            if (hours != 0) {
                text.append(hours).append(getString(R.string.hours));
            }
            if (mins != 0) {
                text.append(mins).append(getString(R.string.mins));
            }
            text.append(getString(R.string.countdown_finish));
            mTvContent.setText(text.toString());
        }
    }

    /**
     * 获取铃声列表
     *
     * @return
     */
    private List<Ringtone> getRingtoneList() {
        // Builds one Ringtone per row of the system alarm ringtone cursor, in cursor order. An
        // empty cursor yields an empty list, and initData then plays nothing.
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

    @Override
    protected void onResume() {
        super.onResume();

        if (mWakelock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when it is
            // acquired. The null check stops a repeated onResume from creating a second lock while
            // one is held.
            mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getCanonicalName());
            mWakelock.acquire();
        }

        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The lock screen is disabled only when it is showing. Otherwise mKeyguardLock stays null
        // and onPause has nothing to re-enable.
        if (km.inKeyguardRestrictedInputMode()) {
            mKeyguardLock = km.newKeyguardLock(getLocalClassName());
            mKeyguardLock.disableKeyguard(); //取消锁屏
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both locks are given back on every pause and set to null, so the next onResume creates
        // fresh ones.
        if (mWakelock != null && mWakelock.isHeld()) {
            mWakelock.release();
            mWakelock = null;
        }
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback if the screen is destroyed without a button press.
        if (mRingtone != null) {
            mRingtone.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button cancels the stored clock. Both buttons then stop the ringtone and
        // finish.
        if (v.getId() == R.id.btn_sound_cancel) {
            //取消闹钟并设置闹钟
            cancelAlarmAndSet();
        }
        if (mRingtone != null) {
            mRingtone.stop();
        }
        finish();
    }

    private void cancelAlarmAndSet() {
        if (mClockBean != null) {
            mPresenter.cancelClock(mClockBean.getMenuId());
        }
    }

    @Override
    public void success(int type, int code, Object data) {

    }

    @Override
    public void Failed(int type, int code, String data) {
    }

}
