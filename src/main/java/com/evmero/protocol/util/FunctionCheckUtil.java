/*
 * Gates device features on capability flags cached in shared preferences. Each public check asks
 * the VpSpGetUtil for one flag. When the flag is false, it logs an error naming the feature and
 * shows a short Toast, then returns the flag. Flags are read again on every call, so a check
 * reflects whatever the preferences hold at that moment. The checks share no state beyond the two
 * objects passed to the constructor, and they may be called in any order.
 */
package com.evmero.protocol.util;

import android.content.Context;
import android.widget.Toast;

import com.evmero.protocol.shareprence.VpSpGetUtil;

/**
 * 功能：功能支持状态校验工具类
 * <p>
 * 根据 SharedPreferences 中缓存的设备能力标志，判断当前设备是否支持特定功能。
 * 功能不支持时会通过 Toast 提示用户。
 */
public class FunctionCheckUtil {

    /** SharedPreferences 工具类实例 */
    private VpSpGetUtil spGetUtil;

    /** 上下文对象 */
    private Context context;

    /**
     * 构造函数
     *
     * @param spGetUtil SharedPreferences 工具类实例
     * @param context   上下文对象
     */
    public FunctionCheckUtil(VpSpGetUtil spGetUtil, Context context) {
        // Both references are stored as given and not checked. A null spGetUtil makes every check
        // throw NullPointerException. The context is used only to build the Toast, so it matters
        // only when a feature turns out to be unsupported.
        this.spGetUtil = spGetUtil;
        this.context = context;
    }

    /**
     * Every check below has this shape. The return value is exactly the flag that was read, so
     * callers can gate a device command on it. Logging and the Toast happen only on the false
     * path, and a supported feature produces no side effect.
     */
    public boolean checkFindDevice() {
        // Nothing is cached in this class; two calls in a row can disagree if the stored flag
        // changes between them.
        boolean support = spGetUtil.isFindDeviceSupported();
        if (!support) {
            VPLogger.error("不支持此功能,FindDevice");
            // Toast.makeText needs a thread with a Looper, such as the main thread, so any call
            // that can reach the false path must come from such a thread.
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkWear() {

        // Wear detection has its own flag. It follows the same pattern: log and Toast only when
        // the flag is false.
        boolean support = spGetUtil.isCheckWearSupported();
        if (!support) {
            VPLogger.error("不支持此功能, CheckWear");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkBp() {

        // Blood pressure is gated on its own flag. The five-minute blood pressure feature is a
        // separate flag, read by checkFiveMinuteBp, so passing one check says nothing about the
        // other.
        boolean support = spGetUtil.isBpSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Bp");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkDrink() {

        boolean support = spGetUtil.isDrinkSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Drink");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkLongSeat() {

        boolean support = spGetUtil.isLongSeatSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Longseat");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkWechatSport() {

        boolean support = spGetUtil.isWechatSportSupported();
        if (!support) {
            VPLogger.error("不支持此功能,WechatSport");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkCamera() {

        boolean support = spGetUtil.isCameraSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Camera");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkFtg() {

        boolean support = spGetUtil.isFtgSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Ftg");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkSpo2h() {

        // Oxygen measurement and its low-value reminder are separate flags, so a true result here
        // does not imply checkSpo2hLowRemain passes.
        boolean support = spGetUtil.isSpo2hSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Spo2h");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkHrv() {

        boolean support = spGetUtil.isHrvSupported();
        if (!support) {
            VPLogger.error("不支持此功能,HRV");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkHeartWarning() {

        // The heart warning flag is independent of the plain heart rate flag read by checkRate.
        boolean support = spGetUtil.isHeartWaringSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Heartwaring");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkNightTurnSetting() {

        boolean support = spGetUtil.isNightTurnSettingSupported();
        if (!support) {
            VPLogger.error("不支持此功能,NightturnSetting");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkWomenSetting() {

        boolean support = spGetUtil.isWomenSettingSupported();
        if (!support) {
            VPLogger.error("不支持此功能,WomenSetting");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkScreenLight() {

        boolean support = spGetUtil.isScreenLightSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Screenlight");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkAngioAdjuster() {

        boolean support = spGetUtil.isAngioAdjusterSupported();
        if (!support) {
            VPLogger.error("不支持此功能,AngioAdjuster");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkMultiAlarm() {

        boolean support = spGetUtil.isMultiAlarmSupported();
        if (!support) {
            VPLogger.error("不支持此功能,MultiAlarm");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkRate() {

        // Heart rate support is separate from both the five-minute heart feature
        // (checkFiveMinuteHeart) and the heart warning (checkHeartWarning).
        boolean support = spGetUtil.isRateSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Rate");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkCountdown() {

        boolean support = spGetUtil.isCountdownSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Countdown");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkHid() {

        boolean support = spGetUtil.isHidSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Hid");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkSportModel() {

        boolean support = spGetUtil.isSportModelSupported();
        if (!support) {
            VPLogger.error("不支持此功能,SportModel");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkScreenStyle() {

        boolean support = spGetUtil.isScreenStyleSupported();
        if (!support) {
            VPLogger.error("不支持此功能,ScreenStyle");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkBreath() {

        boolean support = spGetUtil.isBreathSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Breath");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkMetricSystem() {

        boolean support = spGetUtil.isMetricSystemSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Metricsystem");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkFiveMinuteHeart() {

        // The five-minute heart flag is read independently of checkRate, so a device may report
        // one without the other.
        boolean support = spGetUtil.isFiveMinuteHeartSupported();
        if (!support) {
            VPLogger.error("不支持此功能,FivemiuteHeart");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkFiveMinuteBp() {

        boolean support = spGetUtil.isFiveMinuteBpSupported();
        if (!support) {
            VPLogger.error("不支持此功能,FivemiuteBp");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkSportOverRemain() {

        boolean support = spGetUtil.isSportOverRemainSupported();
        if (!support) {
            VPLogger.error("不支持此功能,SportOverRemain");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkVoiceBpHeart() {

        boolean support = spGetUtil.isVoiceBpHeartSupported();
        if (!support) {
            VPLogger.error("不支持此功能,VoiceBpHeart");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkFindPhoneUi() {

        // Find-phone support is a different flag from the one read by checkFindDevice.
        boolean support = spGetUtil.isFindPhoneUiSupported();
        if (!support) {
            VPLogger.error("不支持此功能,FindPhoneUi");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkSecondsWatch() {

        boolean support = spGetUtil.isSecondsWatchSupported();
        if (!support) {
            VPLogger.error("不支持此功能,SecondsWatch");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkSpo2hLowRemain() {

        boolean support = spGetUtil.isSpo2hLowRemainSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Spoh2LowRemain");
            showUnsupportedToast();
        }
        return support;
    }

    public boolean checkSkin() {

        boolean support = spGetUtil.isSkinSupported();
        if (!support) {
            VPLogger.error("不支持此功能,Skin");
            showUnsupportedToast();
        }
        return support;
    }

    /**
     * Every check shares this method, so the user sees the same message for every feature; the
     * feature name reaches only the log line.
     */
    private void showUnsupportedToast() {
        // The text is a fixed literal, so changing it changes the message for all checks at once.
        // The context must be usable for a Toast at the moment of the call.
        Toast.makeText(context, "This feature is not supported", Toast.LENGTH_SHORT).show();
    }
}
