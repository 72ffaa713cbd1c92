/*
 * Mutable record of device capabilities held in three forms: EFunctionStatus fields, plain boolean
 * *Support flags, and int fields that hold counts or raw values. Most getters return a field as
 * stored. Seven derived methods compute support on each call instead. Five compare an enum field
 * with EFunctionStatus.SUPPORT, and isDrinkSupport and isLongSeatSupport treat any nonzero int as
 * supported. Fields start at the Java defaults of 0, false and null, so on a fresh object every
 * derived check returns false.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EFunctionStatus;

/**
 * What the band can do, from its function-support packets (DeviceFunctionOperater). The *Support
 * flags that VpSpSaveUtil stores come from the parsed statuses where the band reports them.
 */
public class FunctionDeviceSupportData {
    /**
     * longSit and drink are raw ints. isLongSeatSupport and isDrinkSupport read only whether they
     * are nonzero, so those checks ignore any other meaning in the value.
     */
    private int longSit;
    private int unit;
    /**
     * hrNum and hrNumStatus are separate fields, as are autoHeartCount and autoHeartCountStatus;
     * setting one field of a pair never updates the other.
     */
    private int hrNum;
    private int autoHeartCount;
    private int drink;
    /**
     * Every EFunctionStatus field is null until set. Only blood, camera, fatigue, heart and
     * sportMode feed the derived is*Support methods; the rest are just stored and printed.
     */
    private EFunctionStatus callRemind;
    private EFunctionStatus autoBp;
    private EFunctionStatus hrNumStatus;
    private EFunctionStatus sportMode;
    private EFunctionStatus fatigue;
    private EFunctionStatus autoHeartCountStatus;
    private EFunctionStatus sosMode;
    private EFunctionStatus screen;
    private EFunctionStatus timingMeasurement;
    private EFunctionStatus factory;
    private EFunctionStatus shock;
    private EFunctionStatus alarmClock;
    private EFunctionStatus weather;
    private EFunctionStatus ekg;
    /**
     * heart drives isRateSupport; heartDetail is never consulted by it.
     */
    private EFunctionStatus heart;
    private EFunctionStatus heartDetail;
    /**
     * blood drives isBpSupport; autoBp and bpNoise are independent and do not affect that result.
     */
    private EFunctionStatus blood;
    private EFunctionStatus language;
    private EFunctionStatus calculativeLs;
    private EFunctionStatus bpNoise;
    private EFunctionStatus camera;
    private EFunctionStatus cameraOrientation;
    /**
     * The boolean *Support fields default to false and are returned as stored; none of them is
     * derived from the EFunctionStatus fields in this class.
     */
    private boolean wechatSportSupport;
    private boolean spo2hSupport;
    private boolean spo2hAdjusterSupport;
    /**
     * Count fields such as messagePostCount, dataDayCount, nicknamePostCount, sportModelDayCount
     * and screenStyleTypeCount are stored as given. They default to 0 and have no range check.
     */
    private int messagePostCount;
    private boolean heartWaringSupport;
    private boolean nightTurnSettingSupport;
    private boolean womenSettingSupport;
    private boolean screenLightSupport;
    private boolean calcStepNewSupport;
    private boolean angioAdjusterSupport;
    private boolean multiAlarmSupport;
    private boolean countdownSupport;
    /**
     * dataDayCount and sportModelDayCount are unbounded ints, so a negative value set by a caller
     * is kept as is.
     */
    private int dataDayCount;
    private int nicknamePostCount;
    private boolean hidSupport;
    private int sportModelDayCount;
    /**
     * screenStyleSupport and screenStyleTypeCount are set separately, so the flag can be true
     * while the count is still 0.
     */
    private boolean screenStyleSupport;
    private int screenStyleTypeCount;
    private boolean breathSupport;
    private boolean hrvSupport;

    /**
     * Sets nothing, so every derived check starts false and every enum getter returns null until
     * the object is filled field by field.
     */
    public FunctionDeviceSupportData() {
    }

    /**
     * Returns the raw int; isLongSeatSupport reduces it to longSit != 0.
     */
    public int getLongSit() {
        return longSit;
    }

    /**
     * Setting longSit back to 0 turns isLongSeatSupport false again, because that result is
     * recomputed on each call and not cached.
     */
    public void setLongSit(int longSit) {
        this.longSit = longSit;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getHrNum() {
        return hrNum;
    }

    public void setHrNum(int hrNum) {
        this.hrNum = hrNum;
    }

    public int getAutoHeartCount() {
        return autoHeartCount;
    }

    public void setAutoHeartCount(int autoHeartCount) {
        this.autoHeartCount = autoHeartCount;
    }

    /**
     * Returns the raw int; isDrinkSupport reduces it to drink != 0.
     */
    public int getDrink() {
        return drink;
    }

    /**
     * Setting drink to 0 makes isDrinkSupport false on the next call; no separate flag needs
     * updating.
     */
    public void setDrink(int drink) {
        this.drink = drink;
    }

    public EFunctionStatus getCallRemind() {
        return callRemind;
    }

    public void setCallRemind(EFunctionStatus callRemind) {
        this.callRemind = callRemind;
    }

    public EFunctionStatus getAutoBp() {
        return autoBp;
    }

    public void setAutoBp(EFunctionStatus autoBp) {
        this.autoBp = autoBp;
    }

    public EFunctionStatus getHrNumStatus() {
        return hrNumStatus;
    }

    public void setHrNumStatus(EFunctionStatus hrNumStatus) {
        this.hrNumStatus = hrNumStatus;
    }

    /**
     * Returns the stored enum, possibly null; isSportModelSupport is the null-tolerant yes/no
     * form.
     */
    public EFunctionStatus getSportMode() {
        return sportMode;
    }

    public void setSportMode(EFunctionStatus sportMode) {
        this.sportMode = sportMode;
    }

    /**
     * Returns the stored enum, possibly null; isFtgSupport is the null-tolerant yes/no form.
     */
    public EFunctionStatus getFatigue() {
        return fatigue;
    }

    public void setFatigue(EFunctionStatus fatigue) {
        this.fatigue = fatigue;
    }

    public EFunctionStatus getAutoHeartCountStatus() {
        return autoHeartCountStatus;
    }

    public void setAutoHeartCountStatus(EFunctionStatus autoHeartCountStatus) {
        this.autoHeartCountStatus = autoHeartCountStatus;
    }

    public EFunctionStatus getSosMode() {
        return sosMode;
    }

    public void setSosMode(EFunctionStatus sosMode) {
        this.sosMode = sosMode;
    }

    public EFunctionStatus getScreen() {
        return screen;
    }

    public void setScreen(EFunctionStatus screen) {
        this.screen = screen;
    }

    public EFunctionStatus getTimingMeasurement() {
        return timingMeasurement;
    }

    public void setTimingMeasurement(EFunctionStatus timingMeasurement) {
        this.timingMeasurement = timingMeasurement;
    }

    public EFunctionStatus getFactory() {
        return factory;
    }

    public void setFactory(EFunctionStatus factory) {
        this.factory = factory;
    }

    public EFunctionStatus getShock() {
        return shock;
    }

    public void setShock(EFunctionStatus shock) {
        this.shock = shock;
    }

    public EFunctionStatus getAlarmClock() {
        return alarmClock;
    }

    public void setAlarmClock(EFunctionStatus alarmClock) {
        this.alarmClock = alarmClock;
    }

    public EFunctionStatus getWeather() {
        return weather;
    }

    public void setWeather(EFunctionStatus weather) {
        this.weather = weather;
    }

    public EFunctionStatus getEkg() {
        return ekg;
    }

    public void setEkg(EFunctionStatus ekg) {
        this.ekg = ekg;
    }

    /**
     * Returns the stored enum, possibly null; isRateSupport is the null-tolerant yes/no form.
     */
    public EFunctionStatus getHeart() {
        return heart;
    }

    public void setHeart(EFunctionStatus heart) {
        this.heart = heart;
    }

    public EFunctionStatus getHeartDetail() {
        return heartDetail;
    }

    public void setHeartDetail(EFunctionStatus heartDetail) {
        this.heartDetail = heartDetail;
    }

    /**
     * Returns the stored enum, possibly null; isBpSupport is the null-tolerant yes/no form.
     */
    public EFunctionStatus getBlood() {
        return blood;
    }

    /**
     * Changing blood changes isBpSupport at once, since that result is recomputed and not cached.
     */
    public void setBlood(EFunctionStatus blood) {
        this.blood = blood;
    }

    public EFunctionStatus getLanguage() {
        return language;
    }

    public void setLanguage(EFunctionStatus language) {
        this.language = language;
    }

    public EFunctionStatus getCalculativeLs() {
        return calculativeLs;
    }

    public void setCalculativeLs(EFunctionStatus calculativeLs) {
        this.calculativeLs = calculativeLs;
    }

    public EFunctionStatus getBpNoise() {
        return bpNoise;
    }

    public void setBpNoise(EFunctionStatus bpNoise) {
        this.bpNoise = bpNoise;
    }

    /**
     * Returns the stored enum, possibly null; isCameraSupport is the null-tolerant yes/no form.
     */
    public EFunctionStatus getCamera() {
        return camera;
    }

    public void setCamera(EFunctionStatus camera) {
        this.camera = camera;
    }

    public EFunctionStatus getCameraOrientation() {
        return cameraOrientation;
    }

    public void setCameraOrientation(EFunctionStatus cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    public boolean isWechatSportSupport() {
        return wechatSportSupport;
    }

    public void setWechatSportSupport(boolean wechatSportSupport) {
        this.wechatSportSupport = wechatSportSupport;
    }

    public boolean isSpo2hSupport() {
        return spo2hSupport;
    }

    public void setSpo2hSupport(boolean spo2hSupport) {
        this.spo2hSupport = spo2hSupport;
    }

    public boolean isSpo2hAdjusterSupport() {
        return spo2hAdjusterSupport;
    }

    public void setSpo2hAdjusterSupport(boolean spo2hAdjusterSupport) {
        this.spo2hAdjusterSupport = spo2hAdjusterSupport;
    }

    public int getMessagePostCount() {
        return messagePostCount;
    }

    public void setMessagePostCount(int messagePostCount) {
        this.messagePostCount = messagePostCount;
    }

    public boolean isHeartWaringSupport() {
        return heartWaringSupport;
    }

    public void setHeartWaringSupport(boolean heartWaringSupport) {
        this.heartWaringSupport = heartWaringSupport;
    }

    public boolean isNightTurnSettingSupport() {
        return nightTurnSettingSupport;
    }

    public void setNightTurnSettingSupport(boolean nightTurnSettingSupport) {
        this.nightTurnSettingSupport = nightTurnSettingSupport;
    }

    public boolean isWomenSettingSupport() {
        return womenSettingSupport;
    }

    public void setWomenSettingSupport(boolean womenSettingSupport) {
        this.womenSettingSupport = womenSettingSupport;
    }

    public boolean isScreenLightSupport() {
        return screenLightSupport;
    }

    public void setScreenLightSupport(boolean screenLightSupport) {
        this.screenLightSupport = screenLightSupport;
    }

    public boolean isCalcStepNewSupport() {
        return calcStepNewSupport;
    }

    public void setCalcStepNewSupport(boolean calcStepNewSupport) {
        this.calcStepNewSupport = calcStepNewSupport;
    }

    public boolean isAngioAdjusterSupport() {
        return angioAdjusterSupport;
    }

    public void setAngioAdjusterSupport(boolean angioAdjusterSupport) {
        this.angioAdjusterSupport = angioAdjusterSupport;
    }

    public boolean isMultiAlarmSupport() {
        return multiAlarmSupport;
    }

    public void setMultiAlarmSupport(boolean multiAlarmSupport) {
        this.multiAlarmSupport = multiAlarmSupport;
    }

    public boolean isCountdownSupport() {
        return countdownSupport;
    }

    public void setCountdownSupport(boolean countdownSupport) {
        this.countdownSupport = countdownSupport;
    }

    public int getDataDayCount() {
        return dataDayCount;
    }

    public void setDataDayCount(int dataDayCount) {
        this.dataDayCount = dataDayCount;
    }

    public int getNicknamePostCount() {
        return nicknamePostCount;
    }

    public void setNicknamePostCount(int nicknamePostCount) {
        this.nicknamePostCount = nicknamePostCount;
    }

    public boolean isHidSupport() {
        return hidSupport;
    }

    public void setHidSupport(boolean hidSupport) {
        this.hidSupport = hidSupport;
    }

    public int getSportModelDayCount() {
        return sportModelDayCount;
    }

    public void setSportModelDayCount(int sportModelDayCount) {
        this.sportModelDayCount = sportModelDayCount;
    }

    public boolean isScreenStyleSupport() {
        return screenStyleSupport;
    }

    public void setScreenStyleSupport(boolean screenStyleSupport) {
        this.screenStyleSupport = screenStyleSupport;
    }

    public int getScreenStyleTypeCount() {
        return screenStyleTypeCount;
    }

    public void setScreenStyleTypeCount(int screenStyleTypeCount) {
        this.screenStyleTypeCount = screenStyleTypeCount;
    }

    public boolean isBreathSupport() {
        return breathSupport;
    }

    public void setBreathSupport(boolean breathSupport) {
        this.breathSupport = breathSupport;
    }

    public boolean isHrvSupport() {
        return hrvSupport;
    }

    public void setHrvSupport(boolean hrvSupport) {
        this.hrvSupport = hrvSupport;
    }

    /**
     * Compares with ==, so a null blood field gives false instead of throwing. Only SUPPORT
     * counts; any other EFunctionStatus value yields false.
     */
    public boolean isBpSupport() {
        return blood == EFunctionStatus.SUPPORT;
    }

    /**
     * Any nonzero drink value counts as supported, negative ones included: drink 2 gives true, and
     * drink 0 (the default) gives false.
     */
    public boolean isDrinkSupport() {
        return drink != 0;
    }

    /**
     * Applies the same nonzero rule as isDrinkSupport to longSit: longSit -1 gives true, and 0
     * gives false.
     */
    public boolean isLongSeatSupport() {
        return longSit != 0;
    }

    /**
     * True only when camera equals SUPPORT; cameraOrientation is never consulted.
     */
    public boolean isCameraSupport() {
        return camera == EFunctionStatus.SUPPORT;
    }

    /**
     * Reads only the fatigue field; null or any value other than SUPPORT gives false.
     */
    public boolean isFtgSupport() {
        return fatigue == EFunctionStatus.SUPPORT;
    }

    /**
     * Reads only heart, not heartDetail or hrNumStatus; a null heart gives false.
     */
    public boolean isRateSupport() {
        return heart == EFunctionStatus.SUPPORT;
    }

    /**
     * Reads only sportMode. sportModelDayCount has no effect, so a nonzero day count with a null
     * sportMode still returns false.
     */
    public boolean isSportModelSupport() {
        return sportMode == EFunctionStatus.SUPPORT;
    }

    /**
     * Prints every stored field but none of the seven derived is*Support results; unset enums
     * appear as null.
     */
    @Override
    public String toString() {
        return "FunctionDeviceSupportData{" +
                "longSit=" + longSit +
                ", unit=" + unit +
                ", hrNum=" + hrNum +
                ", autoHeartCount=" + autoHeartCount +
                ", drink=" + drink +
                ", callRemind=" + callRemind +
                ", autoBp=" + autoBp +
                ", hrNumStatus=" + hrNumStatus +
                ", sportMode=" + sportMode +
                ", fatigue=" + fatigue +
                ", autoHeartCountStatus=" + autoHeartCountStatus +
                ", sosMode=" + sosMode +
                ", screen=" + screen +
                ", timingMeasurement=" + timingMeasurement +
                ", factory=" + factory +
                ", shock=" + shock +
                ", alarmClock=" + alarmClock +
                ", weather=" + weather +
                ", ekg=" + ekg +
                ", heart=" + heart +
                ", heartDetail=" + heartDetail +
                ", blood=" + blood +
                ", language=" + language +
                ", calculativeLs=" + calculativeLs +
                ", bpNoise=" + bpNoise +
                ", camera=" + camera +
                ", cameraOrientation=" + cameraOrientation +
                ", wechatSportSupport=" + wechatSportSupport +
                ", spo2hSupport=" + spo2hSupport +
                ", spo2hAdjusterSupport=" + spo2hAdjusterSupport +
                ", messagePostCount=" + messagePostCount +
                ", heartWaringSupport=" + heartWaringSupport +
                ", nightTurnSettingSupport=" + nightTurnSettingSupport +
                ", womenSettingSupport=" + womenSettingSupport +
                ", screenLightSupport=" + screenLightSupport +
                ", calcStepNewSupport=" + calcStepNewSupport +
                ", angioAdjusterSupport=" + angioAdjusterSupport +
                ", multiAlarmSupport=" + multiAlarmSupport +
                ", countdownSupport=" + countdownSupport +
                ", dataDayCount=" + dataDayCount +
                ", nicknamePostCount=" + nicknamePostCount +
                ", hidSupport=" + hidSupport +
                ", sportModelDayCount=" + sportModelDayCount +
                ", screenStyleSupport=" + screenStyleSupport +
                ", screenStyleTypeCount=" + screenStyleTypeCount +
                ", breathSupport=" + breathSupport +
                ", hrvSupport=" + hrvSupport +
                '}';
    }
}
