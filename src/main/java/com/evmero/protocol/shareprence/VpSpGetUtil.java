/*
 * Read side of the stored device state: a lazily built singleton whose getters each map one
 * SputilVari key to a typed value with a fixed default. All reads go through three private
 * helpers. They call SpUtil with the application context captured by the first getInstance call
 * and turn any exception into a fixed fallback. Four getters are gated by static flags and return
 * false without reading storage while their flag is false. dumpSettings walks every SputilVari
 * constant by reflection and renders the stored values as text.
 */
package com.evmero.protocol.shareprence;

import android.content.Context;

import java.lang.reflect.Field;

public class VpSpGetUtil {
    /**
     * Double-checked locking; volatile lets other threads see the instance only once its
     * construction is complete.
     */
    private static volatile VpSpGetUtil instance;
    /**
     * Only the first caller's context is kept, as its application context; contexts passed later
     * are ignored.
     */
    private static Context appContext;

    /**
     * Boxed flags that unbox in the if tests; spo2hFlag gates two getters and the others gate one
     * each.
     */
    private static Boolean womenSettingFlag=false;
    private static Boolean spo2hFlag=false;
    private static Boolean hrvFlag=false;

    public static  VpSpGetUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (VpSpGetUtil.class) {
                if (instance == null) {
                    appContext = context.getApplicationContext();
                    instance = new VpSpGetUtil();
                }
            }
        }
        return instance;
    }

    public boolean isOadModel(){
       // False until saveDeviceInfo stores the flag.
       return getBooleanSetting(SputilVari.oadModel,false);
    }

    public String getSdkInfo(){
        // Returns "" when nothing is stored, or "none-null" if the read throws.
        return getStringSetting(SputilVari.sdkInfo,"");
    }

    public int getPersonHeight(){
        // 175 matches what savePersonHeight stores for non-positive heights.
        return getIntSetting(SputilVari.personHeightCount,175);
    }

    public int getMessagePostNumber(){
        return getIntSetting(SputilVari.messagePostCount,4);
    }

    public int getNicknamePostNumber(){
        // Default 0 when the device never sent a count.
        return getIntSetting(SputilVari.nicknamePostCount,0);
    }
    public int getSportModelDay(){
        return getIntSetting(SputilVari.sportModelDayCount,3);
    }

    //func

    public boolean isFindDeviceSupported(){
        return getBooleanSetting(SputilVari.findDeviceSupport,false);
    }
    public boolean isCheckWearSupported(){
        return getBooleanSetting(SputilVari.checkWearSupport,false);
    }

    public boolean isBpSupported(){
        return getBooleanSetting(SputilVari.bpSupport,false);
    }
    public boolean isDrinkSupported(){
        return getBooleanSetting(SputilVari.drinkSupport,false);
    }
    public boolean isLongSeatSupported(){
        return getBooleanSetting(SputilVari.longSeatSupport,false);
    }

    public boolean isWechatSportSupported(){
        return getBooleanSetting(SputilVari.wechatSportSupport,false);
    }
    public boolean isCameraSupported(){
        return getBooleanSetting(SputilVari.cameraSupport,false);
    }
    public boolean isFtgSupported(){
        return getBooleanSetting(SputilVari.ftgSupport,false);
    }

    public boolean isSpo2hSupported(){
        // Ungated read of the same key that isSpo2hSupportedChecked reads only behind spo2hFlag.
        return getBooleanSetting(SputilVari.spo2hSupport,false);
    }

    public boolean isSpo2hSupportedChecked(){
        if(spo2hFlag)
            return getBooleanSetting(SputilVari.spo2hSupport,false);
        else return false;
    }
    public boolean isSpo2hAdjusterSupported(){
        // Gated by spo2hFlag, not by a flag of its own.
        if(spo2hFlag)
            return getBooleanSetting(SputilVari.spo2hAdjusterSupport,false);
        else return false;
    }
    public boolean isHeartWaringSupported(){
        return getBooleanSetting(SputilVari.heartWaringSupport,false);
    }

    public boolean isNightTurnSettingSupported(){
        return getBooleanSetting(SputilVari.nightTurnSettingSupport,false);
    }

    public boolean isHrvSupported(){
        if(hrvFlag)
            return getBooleanSetting(SputilVari.hrvSupport,false);
        else return false;
    }

    public boolean isWomenSettingSupported(){

        // While womenSettingFlag is false this returns false even if the stored support bit is
        // true.
        if(womenSettingFlag)
            return getBooleanSetting(SputilVari.womenSettingSupport,false);
        else return false;
    }
    public boolean isScreenLightSupported(){
        return getBooleanSetting(SputilVari.screenLightSupport,false);
    }
    public boolean isCalcStepNewSupported(){
        return getBooleanSetting(SputilVari.calcStepNewSupport,false);
    }
    public boolean isAngioAdjusterSupported(){
        return getBooleanSetting(SputilVari.angioAdjusterSupport,false);
    }
    public boolean isMultiAlarmSupported(){
        return getBooleanSetting(SputilVari.multiAlarmSupport,false);
    }

    public boolean isRateSupported(){
        return getBooleanSetting(SputilVari.rateSupport,false);
    }
    public boolean isCountdownSupported(){
        return getBooleanSetting(SputilVari.countdownSupport,false);
    }
    public boolean isHidSupported(){
        return getBooleanSetting(SputilVari.hidSupport,false);
    }
    public boolean isSportModelSupported(){
        return getBooleanSetting(SputilVari.sportModelSupport,false);
    }
    public boolean isScreenStyleSupported(){
        return getBooleanSetting(SputilVari.screenStyleSupport,false);
    }
    public boolean isBreathSupported(){
        return getBooleanSetting(SputilVari.breathSupport,false);
    }

    public boolean isMetricSystemSupported(){
        return getBooleanSetting(SputilVari.metricSystemSupport,false);
    }
    public boolean isFiveMinuteHeartSupported(){
        return getBooleanSetting(SputilVari.fiveMinuteHeartSupport,false);
    }
    public boolean isFiveMinuteBpSupported(){
        return getBooleanSetting(SputilVari.fiveMinuteBpSupport,false);
    }
    public boolean isSportOverRemainSupported(){
        return getBooleanSetting(SputilVari.sportOverRemainSupport,false);
    }
    public boolean isAutoIncallSupported(){
        return getBooleanSetting(SputilVari.autoIncallSupport,false);
    }
    public boolean isAutoIncallOpen(){
        // Set true by status SUPPORT_OPEN and false by SUPPORT_CLOSE, null or another status;
        // SUPPORT and UNSUPPORT leave it unchanged.
        return getBooleanSetting(SputilVari.autoIncallOpen,false);
    }
    public boolean isDisconnectRemindOpen(){
        return getBooleanSetting(SputilVari.disconnectRemindOpen,false);
    }
    public boolean isDisconnectRemindSupported(){
        return getBooleanSetting(SputilVari.disconnectRemindSupport,false);
    }

    public boolean isVoiceBpHeartSupported(){
        return getBooleanSetting(SputilVari.voiceBpHeartSupport,false);
    }
    public boolean isFindPhoneUiSupported(){
        return getBooleanSetting(SputilVari.findPhoneUiSupport,false);
    }
    public boolean isSecondsWatchSupported(){
        return getBooleanSetting(SputilVari.secondsWatchSupport,false);
    }
    public boolean isSpo2hLowRemainSupported(){
        return getBooleanSetting(SputilVari.spo2hLowRemainSupport,false);
    }
    public boolean isSkinSupported(){
        return getBooleanSetting(SputilVari.skinSupport,false);
    }

    public boolean isScreenStyleSupportedFlag(){
        // Reads the same key with the same default as isScreenStyleSupported, so both return the
        // same value.
        return getBooleanSetting(SputilVari.screenStyleSupport,false);
    }


    public boolean isRateDetecting(){
        // True only while saved so; resetDetectingStates clears it.
        return getBooleanSetting(SputilVari.rateDetecting,false);
    }
    public boolean isBpDetecting(){
        return getBooleanSetting(SputilVari.bpDetecting,false);
    }
    public boolean isSpo2hDetecting(){
        return getBooleanSetting(SputilVari.spo2hDetecting,false);
    }
    public boolean isFtgDetecting(){
        return getBooleanSetting(SputilVari.ftgDetecting,false);
    }
    public boolean isBreathDetecting(){
        return getBooleanSetting(SputilVari.breathDetecting,false);
    }


    /**
     * Catches any exception from the read, such as a ClassCastException when the key holds another
     * type, logs the key and returns false even when defaultValue is true.
     */
    private boolean getBooleanSetting(String key, boolean defaultValue){
        boolean result;
        try {
            result=SpUtil.getBoolean(appContext,key,defaultValue);
        }catch (Exception e){

            System.out.println("sp boolean->"+key);
            e.printStackTrace();
            result=false;
        }
        return result;

    }
    private String getStringSetting(String key, String defaultValue){
        String result;
        try {
            result=SpUtil.getString(appContext,key,defaultValue);
        }catch (Exception e){
            System.out.println("sp string->"+key);
            e.printStackTrace();
            // Sentinel that differs from any default passed in, marking a failed read.
            result="none-null";
        }
        return result;

    }
    private int getIntSetting(String key, int defaultValue){
        int result;
        try {
            result=SpUtil.getInt(appContext,key,defaultValue);
        }catch (Exception e){
            System.out.println("sp int->"+key);
            e.printStackTrace();
            // -2 differs from the -1 that dumpSettings passes as default, so its output tells a
            // failed read from an absent key.
            result=-2;
        }
        return result;

    }
    /**
     * Builds one "key-->value" line per constant, for example "is_have_fuction_bp-->true", or
     * "count_person_height-->-1" when nothing is stored; IllegalAccessException propagates to the
     * caller.
     */
    public String dumpSettings() throws IllegalAccessException {
        StringBuffer sb=new StringBuffer();
        // getFields returns the public constants in an order reflection does not guarantee, so the
        // line order may vary between runs.
        Field[] fields=new SputilVari().getClass().getFields();
        for(Field field:fields){

            String key=field.getName();
            // For a static field the argument to get is ignored, so this yields the constant's
            // value, which is the stored key.
            String valueKey=String.valueOf(field.get(key));
            String logmsg="";

            // The stored key's prefix gives its type (see SputilVari). A key that matches no branch
            // is logged by its field name only, with no value.
            if(valueKey.startsWith("is_")){
                boolean re=getBooleanSetting(valueKey,false);
                logmsg=valueKey+"-->"+re;
            }else  if(valueKey.startsWith("count_")){
                int re=getIntSetting(valueKey,-1);
                logmsg=valueKey+"-->"+re;
            }else if(valueKey.startsWith("info_")){
                String re=getStringSetting(valueKey,"null");
                logmsg=valueKey+"-->"+re;
            }else{
                logmsg=key+"--> invailt name";

            }
            //omit sdkinfo
            if(!valueKey.equals(SputilVari.sdkInfo)){
                sb.append(logmsg);
                sb.append("\n");
            }

        }

        // Every entry, the last one included, ends with a newline.
        return sb.toString();
    }

}
