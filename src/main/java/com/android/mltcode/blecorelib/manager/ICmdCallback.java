/*
 * Declares the callbacks through which decoded device replies reach the app, with one method for
 * each kind of query, setting or synced record. It extends DeviceStausCallbacks, so an implementer
 * must also handle those status events. Results arrive as beans or lists of beans. Switch
 * callbacks carry a SwithMode together with either an int on/off value or a second SwithMode.
 */
package com.android.mltcode.blecorelib.manager;

import com.android.mltcode.blecorelib.bean.Alarm;
import com.android.mltcode.blecorelib.bean.BloodOxygen;
import com.android.mltcode.blecorelib.bean.BloodPressure;
import com.android.mltcode.blecorelib.bean.DisplayItem;
import com.android.mltcode.blecorelib.bean.Heartrate;
import com.android.mltcode.blecorelib.bean.Longsit;
import com.android.mltcode.blecorelib.bean.MsgSwith;
import com.android.mltcode.blecorelib.bean.NotRemind;
import com.android.mltcode.blecorelib.bean.Person;
import com.android.mltcode.blecorelib.bean.Sleep;
import com.android.mltcode.blecorelib.bean.Sports;
import com.android.mltcode.blecorelib.bean.TimeStyleItem;
import com.android.mltcode.blecorelib.listener.DeviceStausCallbacks;
import com.android.mltcode.blecorelib.mode.BatteryMode;
import com.android.mltcode.blecorelib.mode.OtaMode;
import com.android.mltcode.blecorelib.mode.ResultMode;
import com.android.mltcode.blecorelib.mode.SwithMode;
import com.android.mltcode.blecorelib.mode.SyncStatusMode;

import java.util.List;

public interface ICmdCallback extends DeviceStausCallbacks {

    /**查询电量回调 */
    void onBatteryReceived(BatteryMode mode, int battery);

    /**
     * Takes no arguments; nothing in its signature ties it to a particular command.
     */
    void onFinish();

    /**ota */
    void onOtaProgress(OtaMode mode, float progress);

    /**
     * A ResultMode paired with free text, so one method can carry several kinds of outcome.
     */
    void onResult(ResultMode mode, String str);


    /**查询开关状态回调 */
    void onSwitchReceived(SwithMode switchMode, int onOff);

    /**
     * Same shape as onSwitchChanged: two SwithMode values instead of an int state.
     */
    void onSwitchStatusReceived(SwithMode switchMode, SwithMode switchMode1);

    void onSyncStatusReceived(SyncStatusMode mode);


    /**查询闹钟回调 */
    void onAlarmsReceived(List<Alarm> lists);

    /**查询个人信息回调 */
    void onPersonInfoReceived(Person person);

    /**
     * Reports a pass/fail flag together with a message string.
     */
    void onVerifyResult(boolean isOk, String str);


    /**设置开关回调 */
    void onSwitchSet(SwithMode switchMode, int onOff);

    /**改变开关回调 */
    void onSwitchChanged(SwithMode switchMode, SwithMode switchMode1);

    void onDisplayItemsReceived(List<DisplayItem> lists);

    /**
     * Reports a bare int, with no mode saying which command it answers.
     */
    void onCommandResult(int onOff);

    void onTimeStylesReceived(List<TimeStyleItem> lists);


    /**
     * Synced history arrives as lists per record type, here and in the sleep, heart rate, blood
     * pressure and blood oxygen callbacks, alongside the separate onSyncFinished signal.
     */
    void onSportsReceived(List<Sports> lists);

    /**同步完成 */
    void onSyncFinished();


    void onSleepReceived(List<Sleep> lists);


    /**查询心率数据回调 */
    void onHeartrateReceived(List<Heartrate> lists);


    /**查询血压数据回调 */
    void onBloodPressureReceived(List<BloodPressure> lists);


    /**查询血氧数据回调 */
    void onBloodOxygenReceived(List<BloodOxygen> lists);


    /**免打扰 */
    void onNotRemindReceived(NotRemind notRemind);

    /**久坐提醒 */
    void onLongSitReceived(Longsit longsit);

    /**查询消息推送开关回调 */
    void onMsgSwitchReceived(List<MsgSwith> lists);
}
