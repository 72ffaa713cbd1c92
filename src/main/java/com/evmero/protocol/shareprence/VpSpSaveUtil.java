/*
 * Write side of the stored device state: a lazily built singleton that copies device replies and
 * app or phone details into the SputilVari keys through SpUtil. It uses the application context of
 * the first getInstance call. Each save method unpacks one model object or set of values into
 * separate key writes, each committed on its own, so a failure partway leaves the earlier keys
 * already updated. Tri-state feature statuses are split by writeFunctionStatusPair into a support
 * key and an open key. Writes skip empty key names, and the save methods taking a model object
 * return without writing when it is null.
 */
package com.evmero.protocol.shareprence;

import android.content.Context;
import android.text.TextUtils;

import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.settings.CustomSettingData;

public class VpSpSaveUtil {
    private static volatile VpSpSaveUtil instance;
    /**
     * Only the first caller's context is kept, reduced to its application context.
     */
    private static Context appContext;

    public static  VpSpSaveUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (VpSpSaveUtil.class) {
                if (instance == null) {
                    appContext = context.getApplicationContext();
                    instance = new VpSpSaveUtil();
                }
            }
        }
        return instance;
    }

    /**
     * A null info makes SharedPreferences remove the key, so getSdkInfo then returns "".
     */
    public void saveSdkInfo(String info) {
        this.writeString(info, SputilVari.sdkInfo);
    }


    public void saveProtocolVersion(String version) {
        this.writeStringSetting(version, SputilVari.sdkProtocolVersion);
    }

    /**
     * Three separate commits, in the order given.
     */
    public void saveAppInfo(String pkgName, String appName, String appVersion) {
        this.writeStringSetting(pkgName, SputilVari.appPackageName);
        this.writeStringSetting(appName, SputilVari.appName);
        this.writeStringSetting(appVersion, SputilVari.appVersion);
    }

    public void savePhoneInfo(String model, String version, String apiLevel) {
        this.writeStringSetting(model, SputilVari.phoneModel);
        this.writeStringSetting(version, SputilVari.phoneVersion);
        this.writeStringSetting(apiLevel, SputilVari.phoneGoogleApiLevel);
    }

    /**
     * The oadModel flag is written before the address and name; a null address or name removes
     * that key.
     */
    public void saveDeviceInfo(String mac, String deviceName, boolean isOadModel) {
        this.writeBooleanSetting(isOadModel, SputilVari.oadModel);
        this.writeString(mac, SputilVari.deviceMac);
        this.writeString(deviceName, SputilVari.deviceName);
    }

    /**
     * Stored as a plain string under an info_ key.
     */
    public void savePwd(String pwd) {
        this.writeString(pwd, SputilVari.devicePwd);
    }

    public void saveFunctionDeviceSupport(FunctionDeviceSupportData supportData) {
        // A null argument leaves every stored support key as it was.
        if (supportData == null) {
            return;
        } else {
            // Each value overwrites its key in its own commit; a key not listed here keeps its old
            // value.
            this.writeBooleanSetting(supportData.isBpSupport(), SputilVari.bpSupport);
            this.writeBooleanSetting(supportData.isDrinkSupport(), SputilVari.drinkSupport);
            this.writeBooleanSetting(supportData.isLongSeatSupport(), SputilVari.longSeatSupport);
            this.writeBooleanSetting(supportData.isWechatSportSupport(), SputilVari.wechatSportSupport);
            this.writeBooleanSetting(supportData.isCameraSupport(), SputilVari.cameraSupport);
            this.writeBooleanSetting(supportData.isFtgSupport(), SputilVari.ftgSupport);
            this.writeBooleanSetting(supportData.isSpo2hSupport(), SputilVari.spo2hSupport);
            this.writeBooleanSetting(supportData.isSpo2hAdjusterSupport(), SputilVari.spo2hAdjusterSupport);
            // Read back by getMessagePostNumber, which falls back to 4 only when this key was
            // never written.
            this.writeInt(supportData.getMessagePostCount(), SputilVari.messagePostCount);
            this.writeBooleanSetting(supportData.isHeartWaringSupport(), SputilVari.heartWaringSupport);
            this.writeBooleanSetting(supportData.isNightTurnSettingSupport(), SputilVari.nightTurnSettingSupport);
            this.writeBooleanSetting(supportData.isWomenSettingSupport(), SputilVari.womenSettingSupport);
            this.writeBooleanSetting(supportData.isScreenLightSupport(), SputilVari.screenLightSupport);
            this.writeBooleanSetting(supportData.isCalcStepNewSupport(), SputilVari.calcStepNewSupport);
            this.writeBooleanSetting(supportData.isAngioAdjusterSupport(), SputilVari.angioAdjusterSupport);
            this.writeBooleanSetting(supportData.isMultiAlarmSupport(), SputilVari.multiAlarmSupport);
            this.writeBooleanSetting(supportData.isRateSupport(), SputilVari.rateSupport);
            this.writeBooleanSetting(supportData.isCountdownSupport(), SputilVari.countdownSupport);
            this.writeInt(supportData.getDataDayCount(), SputilVari.dataDayCount);
            this.writeInt(supportData.getNicknamePostCount(), SputilVari.nicknamePostCount);
            this.writeBooleanSetting(supportData.isHidSupport(), SputilVari.hidSupport);
            this.writeBooleanSetting(supportData.isSportModelSupport(), SputilVari.sportModelSupport);
            this.writeInt(supportData.getSportModelDayCount(), SputilVari.sportModelDayCount);
            this.writeBooleanSetting(supportData.isScreenStyleSupport(), SputilVari.screenStyleSupport);
            this.writeInt(supportData.getScreenStyleTypeCount(), SputilVari.screenStyleTypeCount);
            this.writeBooleanSetting(supportData.isBreathSupport(), SputilVari.breathSupport);
            // HRV support is stored here, but isHrvSupported returns it only while its gate flag
            // is set.
            this.writeBooleanSetting(supportData.isHrvSupport(), SputilVari.hrvSupport);
        }
    }

    public void savePwdData(PwdData pwdData) {

        if (pwdData == null) {
            return;
        }
        this.writeStringSetting(pwdData.getDeviceVersionTest(), SputilVari.deviceVersionTest);
        this.writeStringSetting(pwdData.getDeviceVersionRelease(), SputilVari.deviceVersionRelease);
        // Appending "" stores the number's text form, because deviceNumber is a string key.
        this.writeStringSetting(pwdData.getDeviceNumber() + "", SputilVari.deviceNumber);
        this.writeBooleanSetting(pwdData.isDrinkDataOpen(), SputilVari.drinkDataOpen);
        // The wrist setting's support bit goes to nightTurnWrist and its on/off state to
        // nightTurnOpen.
        this.writeFunctionStatusPair(pwdData.getNightTurnWrist(), SputilVari.nightTurnWrist, SputilVari.nightTurnOpen);
        this.writeFunctionStatusPair(pwdData.getFindDevice(), SputilVari.findDeviceSupport, SputilVari.findDeviceOpen);
        this.writeFunctionStatusPair(pwdData.getCheckWear(), SputilVari.checkWearSupport, SputilVari.checkWearOpen);
    }

    public void saveCustomSetting(CustomSettingData customSettingData) {
        if (customSettingData == null) {
            return;
        }

        this.writeFunctionStatusPair(customSettingData.getUnitStatus(), SputilVari.metricSystemSupport, SputilVari.metricSystemOpen);
        this.writeFunctionStatusPair(customSettingData.getHeartDetectStatus(), SputilVari.fiveMinuteHeartSupport, SputilVari.fiveMinuteHeartOpen);
        this.writeFunctionStatusPair(customSettingData.getBpDetectStatus(), SputilVari.fiveMinuteBpSupport, SputilVari.fiveMinuteBpOpen);
        this.writeFunctionStatusPair(customSettingData.getSportOverRemain(), SputilVari.sportOverRemainSupport, SputilVari.sportOverRemainOpen);

        this.writeFunctionStatusPair(customSettingData.getVoiceBpHeart(), SputilVari.voiceBpHeartSupport, SputilVari.voiceBpHeartOpen);
        this.writeFunctionStatusPair(customSettingData.getFindPhoneUi(), SputilVari.findPhoneUiSupport, SputilVari.findPhoneUiOpen);
        this.writeFunctionStatusPair(customSettingData.getSecondsWatch(), SputilVari.secondsWatchSupport, SputilVari.secondsWatchOpen);
        this.writeFunctionStatusPair(customSettingData.getSpo2hLowRemain(), SputilVari.spo2hLowRemainSupport, SputilVari.spo2hLowRemainOpen);

        // Skin has no open key, so only skinSupport is written.
        this.writeFunctionStatus(customSettingData.getSkin(), SputilVari.skinSupport);
        this.writeFunctionStatusPair(customSettingData.getAutoHrv(), SputilVari.autoHrvSupport, SputilVari.autoHrvOpen);
        //autocall and disconnect remind
        this.writeFunctionStatusPair(customSettingData.getAutoIncall(), SputilVari.autoIncallSupport, SputilVari.autoIncallOpen);
        this.writeFunctionStatusPair(customSettingData.getDisconnectRemind(), SputilVari.disconnectRemindSupport, SputilVari.disconnectRemindOpen);


        // Stored as a plain boolean with no support key.
        this.writeBooleanSetting(customSettingData.isHourFormat24Open(), SputilVari.hourFormat24Open);


        //skin
        this.writeIntSetting(customSettingData.getSkinLevelCount(), SputilVari.skinLevelCount);


    }

    public void saveSocialMsgData(FunctionSocailMsgData socailMsgData) {
        if (socailMsgData == null) {
            return;
        } else {
            // Phone call and note are plain on/off flags; every app entry below is a support/open
            // pair.
            this.writeBooleanSetting(socailMsgData.isMsgPhoneCallOpen(), SputilVari.msgPhoneCallOpen);
            this.writeBooleanSetting(socailMsgData.isMsgPhoneNoteOpen(), SputilVari.msgPhoneNoteOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgWechat(), SputilVari.msgWechatSupport, SputilVari.msgWechatOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgQq(), SputilVari.msgQqSupport, SputilVari.msgQqOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgSina(), SputilVari.msgSinaSupport, SputilVari.msgSinaOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgFacebook(), SputilVari.msgFacebookSupport, SputilVari.msgFacebookOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgTwitter(), SputilVari.msgTwitterSupport, SputilVari.msgTwitterOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgFlickr(), SputilVari.msgFlickrSupport, SputilVari.msgFlickrOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgLinkedin(), SputilVari.msgLinkedinSupport, SputilVari.msgLinkedinOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgWhatsapp(), SputilVari.msgWhatsappSupport, SputilVari.msgWhatsappOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgLine(), SputilVari.msgLineSupport, SputilVari.msgLineOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgInstagram(), SputilVari.msgInstagramSupport, SputilVari.msgInstagramOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgSnapchat(), SputilVari.msgSnapchatSupport, SputilVari.msgSnapchatOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgSkype(), SputilVari.msgSkypeSupport, SputilVari.msgSkypeOpen);
            this.writeFunctionStatusPair(socailMsgData.getMsgGmail(), SputilVari.msgGmailSupport, SputilVari.msgGmailOpen);
            // Status for apps without keys of their own.
            this.writeFunctionStatusPair(socailMsgData.getMsgOther(), SputilVari.msgOtherSupport, SputilVari.msgOtherOpen);
        }
    }

    public void saveDetectingRate(boolean detecting) {
        this.writeBooleanSetting(detecting, SputilVari.rateDetecting);
    }

    public void saveDetectingBp(boolean detecting) {
        this.writeBooleanSetting(detecting, SputilVari.bpDetecting);
    }

    public void saveDetectingSpo2h(boolean detecting) {
        this.writeBooleanSetting(detecting, SputilVari.spo2hDetecting);
    }

    public void saveDetectingFtg(boolean detecting) {
        this.writeBooleanSetting(detecting, SputilVari.ftgDetecting);
    }
    public void saveDetectingBreath(boolean detecting) {
        this.writeBooleanSetting(detecting, SputilVari.breathDetecting);
    }

    /**
     * Heights of zero or below become 175, so -5 and 0 both store 175 while 160 stores 160; the
     * getter uses the same 175 as its default.
     */
    public void savePersonHeight(int height){
        int real;
        if(height<=0){
            real = 175;
        }else{
            real =height;
        }
        this.writeInt(real, SputilVari.personHeightCount);
    }

    public void resetDetectingStates() {
        // Public entry point to clearDetectingStates.
        this.clearDetectingStates();
    }


    private void clearDetectingStates() {
        // Five separate commits; all five detecting flags read false afterwards.
        this.writeBooleanSetting(false, SputilVari.rateDetecting);
        this.writeBooleanSetting(false, SputilVari.bpDetecting);
        this.writeBooleanSetting(false, SputilVari.spo2hDetecting);
        this.writeBooleanSetting(false, SputilVari.ftgDetecting);
        this.writeBooleanSetting(false, SputilVari.breathDetecting);
    }

    private void writeStringSetting(String value, String key) {
        // Passes through to writeString; every writer here takes the value first and the key
        // second.
        this.writeString(value, key);
    }

    private void writeIntSetting(int value, String key) {
        this.writeInt(value, key);
    }


    private void writeFunctionStatus(EFunctionStatus status, String key) {
        // writeBooleanSetting drops the empty second key, so only key1 is written and no open key
        // is created.
        this.writeFunctionStatusPair(status, key, "");
    }

    private void writeFunctionStatusPair(EFunctionStatus status, String key1, String key2) {
        // A null status counts as unsupported and closed, and clears both keys.
        if (status == null) {
            this.writeBooleanSetting(false, key1);
            this.writeBooleanSetting(false, key2);
        } else {
            switch (status) {
                // SUPPORT sets only key1, so key2 keeps whatever was stored before.
                case SUPPORT:
                    this.writeBooleanSetting(true, key1);
                    break;
                // UNSUPPORT also leaves key2 untouched; a feature that was SUPPORT_OPEN and then
                // reports UNSUPPORT still has its open flag true.
                case UNSUPPORT:
                    this.writeBooleanSetting(false, key1);
                    break;
                // For example, autoIncall as SUPPORT_CLOSE stores autoIncallSupport true and
                // autoIncallOpen false.
                case SUPPORT_CLOSE:
                    this.writeBooleanSetting(true, key1);
                    this.writeBooleanSetting(false, key2);
                    break;
                case SUPPORT_OPEN:
                    this.writeBooleanSetting(true, key1);
                    this.writeBooleanSetting(true, key2);
                    break;
                // Any other status value clears both keys, as for null.
                default:
                    this.writeBooleanSetting(false, key1);
                    this.writeBooleanSetting(false, key2);
            }

        }
    }

    private void writeBooleanSetting(boolean result, String key) {
        // TextUtils.isEmpty is true for both null and "", so such keys are skipped without any
        // write.
        if (!TextUtils.isEmpty(key)) {
            SpUtil.saveBoolean(appContext, key, result);
        }
    }

    private void writeInt(int counts, String countKey) {
        if (!TextUtils.isEmpty(countKey)) {
            SpUtil.saveInt(appContext, countKey, counts);
        }
    }

    /**
     * The parameter named sdkInfo holds whatever string is being saved under the given key.
     */
    private void writeString(String sdkInfo, String key) {
        if (!TextUtils.isEmpty(key)) {
            SpUtil.saveString(appContext, key, sdkInfo);
        }
    }
}
