/*
 * Holds a bundle of watch settings and packs them into one MessagePack array. toValue emits the
 * interval, then the device name through AlvalinDeviceProtocal.toStringValue. Next come an
 * hour-minute-second array and the profile and sedentary arrays built by AlvalinDeviceProtocal
 * helpers. It ends with six switch flags and three payment flags, each sent as 1 or 0. The nested
 * classes are mutable holders whose fields toValue reads directly. All five holders must be set
 * before toValue, or it throws.
 */
package com.alvalin.protocal;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

public class BatchSettings {
    /**
     * Both initial values are replaced by the sole constructor. deviceName can therefore become
     * null there, and toValue turns a null back into an empty string.
     */
    int interval = 10000;
    String deviceName = "";
    /**
     * Any of these five holders may be null after construction; toValue rejects a null in any of
     * them.
     */
    UserProfiles userProfiles;
    PaymentSettings paymentSettings;
    TimeSettings timeSettings;
    SwitchSettings switchSettings;
    SendentaryInfo sedentaryInfo;

    /**
     * Clock time sent as a three-element array in hour, minute, second order. The values are never
     * range-checked here.
     */
    public static class TimeSettings {
        int hour;
        int minute;
        int second;

        /**
         * create time settings
         *
         * @param hour
         * @param minute
         * @param second
         */
        public TimeSettings(int hour, int minute, int second) {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }
    }

    /**
     * Six flags that toValue emits in constructor order, each as integer 1 for true and 0 for
     * false. For example, (true, false, false, false, true, false) becomes [1, 0, 0, 0, 1, 0].
     */
    public static class SwitchSettings {
        boolean hrmAutoDetect;
        boolean raiseHandScreenOn;
        boolean offWristDetect;
        boolean qqMsg;
        boolean wechatMsg;
        boolean sms;

        /**
         * create switch settings
         *
         * @param hrmAutoDetect
         * @param raiseHandScreenOn
         * @param offWristDetect
         * @param qqMsg
         * @param wechatMsg
         * @param sms
         */
        public SwitchSettings(boolean hrmAutoDetect, boolean raiseHandScreenOn, boolean offWristDetect,
                              boolean qqMsg, boolean wechatMsg, boolean sms) {
            this.hrmAutoDetect = hrmAutoDetect;
            this.raiseHandScreenOn = raiseHandScreenOn;
            this.offWristDetect = offWristDetect;
            this.qqMsg = qqMsg;
            this.wechatMsg = wechatMsg;
            this.sms = sms;
        }

        public boolean getHrmAutoDetect() {
            return hrmAutoDetect;
        }

        public void setHrmAutoDetect(boolean hrmAutoDetect) {
            this.hrmAutoDetect = hrmAutoDetect;
        }

        public boolean getRaiseHandScreenOn() {
            return raiseHandScreenOn;
        }

        public void setRaiseHandScreenOn(boolean raiseHandScreenOn) {
            this.raiseHandScreenOn = raiseHandScreenOn;
        }

        public boolean getOffWristDetect() {
            return offWristDetect;
        }

        public void setOffWristDetect(boolean offWristDetect) {
            this.offWristDetect = offWristDetect;
        }

        public boolean getQqMsg() {
            return qqMsg;
        }

        public void setQqMsg(boolean qqMsg) {
            this.qqMsg = qqMsg;
        }

        public boolean getWechatMsg() {
            return wechatMsg;
        }

        public void setWechatMsg(boolean wechatMsg) {
            this.wechatMsg = wechatMsg;
        }

        public boolean getSms() {
            return sms;
        }

        public void setSms(boolean sms) {
            this.sms = sms;
        }
    }

    /**
     * Three flags sent in constructor order as 1 or 0. For example, only the third flag set gives
     * [0, 0, 1].
     */
    public static class PaymentSettings {
        boolean alipayEnabled;
        boolean wechatEnabled;
        boolean cardEnabled;

        /**
         * create a payment settings
         *
         * @param alipayEnabled
         * @param wechatEnabled
         * @param cardEnabled
         */
        public PaymentSettings(boolean alipayEnabled, boolean wechatEnabled, boolean cardEnabled) {
            this.alipayEnabled = alipayEnabled;
            this.wechatEnabled = wechatEnabled;
            this.cardEnabled = cardEnabled;
        }


        public boolean getAlipayEnabled() {
            return alipayEnabled;
        }

        public void setAlipayEnabled(boolean alipayEnabled) {
            this.alipayEnabled = alipayEnabled;
        }

        public boolean getWechatEnabled() {
            return wechatEnabled;
        }

        public void setWechatEnabled(boolean wechatEnabled) {
            this.wechatEnabled = wechatEnabled;
        }

        public boolean getCardEnabled() {
            return cardEnabled;
        }

        public void setCardEnabled(boolean cardEnabled) {
            this.cardEnabled = cardEnabled;
        }
    }

    /**
     * Passed to AlvalinDeviceProtocal.addProfileParams as height, weight, age, sex.
     * IPaceProtocal.setUserProfile takes age first instead. All three are ints, so a wrong order
     * still compiles.
     */
    public static class UserProfiles {
        int height;
        int weight;
        int age;
        IPaceProtocal.Sex sex;

        /**
         * create a user profile
         *
         * @param height
         * @param weight
         * @param age
         * @param sex
         */
        public UserProfiles(int height, int weight, int age, IPaceProtocal.Sex sex) {
            this.height = height;
            this.weight = weight;
            this.age = age;
            this.sex = sex;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public IPaceProtocal.Sex getSex() {
            return sex;
        }

        public void setSex(IPaceProtocal.Sex sex) {
            this.sex = sex;
        }
    }

    /**
     * Passed to AlvalinDeviceProtocal.addSedentaryParams in constructor order. The remaining
     * fields are never range-checked here.
     */
    public static class SendentaryInfo {
        int remindInterval;
        int startHour;
        int startMinute;
        int endHour;
        int endMinute;
        boolean weekdaysOnly;
        boolean remindEnabled;

        /**
         * create a sendentary info
         *
         * @param remindInterval
         * @param startHour
         * @param startMinute
         * @param endHour
         * @param endMinute
         * @param weekdaysOnly
         * @param remindEnabled
         */
        public SendentaryInfo(int remindInterval,
                              int startHour,
                              int startMinute,
                              int endHour,
                              int endMinute,
                              boolean weekdaysOnly,
                              boolean remindEnabled) {
            this.remindInterval = remindInterval;
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
            this.weekdaysOnly = weekdaysOnly;
            this.remindEnabled = remindEnabled;
        }

        public int getRemindInterval() {
            return remindInterval;
        }

        public void setRemindInterval(int remindInterval) {
            this.remindInterval = remindInterval;
        }

        public int getStartHour() {
            return startHour;
        }

        public void setStartHour(int startHour) {
            this.startHour = startHour;
        }

        public int getStartMinute() {
            return startMinute;
        }

        public void setStartMinute(int startMinute) {
            this.startMinute = startMinute;
        }

        public int getEndHour() {
            return endHour;
        }

        public void setEndHour(int endHour) {
            this.endHour = endHour;
        }

        public int getEndMinute() {
            return endMinute;
        }

        public void setEndMinute(int endMinute) {
            this.endMinute = endMinute;
        }

        public boolean getWeekdaysOnly() {
            return weekdaysOnly;
        }

        public void setWeekdaysOnly(boolean weekdaysOnly) {
            this.weekdaysOnly = weekdaysOnly;
        }

        public boolean getRemindEnabled() {
            return remindEnabled;
        }

        public void setRemindEnabled(boolean remindEnabled) {
            this.remindEnabled = remindEnabled;
        }
    }

    /**
     * The parameter order differs from the field order. The holders are stored by reference, so
     * setter calls made on them later still reach toValue.
     */
    public BatchSettings(int interval,
                         String deviceName,
                         TimeSettings timeSettings,
                         UserProfiles userProfiles,
                         SendentaryInfo sedentaryInfo,
                         SwitchSettings switchSettings,
                         PaymentSettings paymentSettings) {
        this.interval = interval;
        this.deviceName = deviceName;
        this.userProfiles = userProfiles;
        this.paymentSettings = paymentSettings;
        this.timeSettings = timeSettings;
        this.switchSettings = switchSettings;
        this.sedentaryInfo = sedentaryInfo;
    }


    public int getInterval() {
        return interval;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Package-private. It builds the payload from the current field values, so changes made
     * through setters before the call are included.
     */
    Value toValue() {
        // Every holder is dereferenced below, so a missing one is reported here as a
        // RuntimeException before any list is built.
        if (this.userProfiles == null
                || this.paymentSettings == null
                || this.switchSettings == null
                || this.timeSettings == null
                || this.sedentaryInfo == null) {
            throw new RuntimeException("Invalid params for BatchSettings");
        }

        // params is the outer array. Each sub-list becomes one nested element, giving seven
        // elements in all: interval, name, time, profile, sedentary, switches and payment.
        List<Value> params = new ArrayList<>();
        List<Value> timeParams = new ArrayList<>();
        ArrayList<Value> profileParams = new ArrayList<>();
        ArrayList<Value> sedentaryParams = new ArrayList<>();
        List<Value> switchParams = new ArrayList<>();
        List<Value> paymentParams = new ArrayList<>();
        params.add(ValueFactory.newInteger(this.interval));

        // The empty string is stored back into the field, so calling toValue changes this object
        // when the name was null.
        if (this.deviceName == null) {
            this.deviceName = "";
        }
        Value deviceNameValue;
        // 30 is passed as the helper's second argument. If the encoding is unsupported, an empty
        // string value is added instead, so the array still keeps its second element.
        try {
            deviceNameValue = AlvalinDeviceProtocal.toStringValue(this.deviceName, 30);
        } catch (UnsupportedEncodingException e) {
            deviceNameValue = ValueFactory.newString("");
        }
        params.add(deviceNameValue);
        // Values go out as given; for example, TimeSettings(8, 30, 0) becomes [8, 30, 0].
        timeParams.add(ValueFactory.newInteger(this.timeSettings.hour));
        timeParams.add(ValueFactory.newInteger(this.timeSettings.minute));
        timeParams.add(ValueFactory.newInteger(this.timeSettings.second));
        params.add(ValueFactory.newArray(timeParams));

        // The helper receives height, weight, age and sex in that order and appends them to
        // profileParams.
        AlvalinDeviceProtocal.addProfileParams(profileParams, this.userProfiles.height,
                this.userProfiles.weight, this.userProfiles.age, this.userProfiles.sex);
        params.add(ValueFactory.newArray(profileParams));

        // The arguments follow SendentaryInfo's constructor order: interval, start hour and
        // minute, end hour and minute, then the two flags.
        AlvalinDeviceProtocal.addSedentaryParams(sedentaryParams, this.sedentaryInfo.remindInterval,
                this.sedentaryInfo.startHour, this.sedentaryInfo.startMinute, this.sedentaryInfo.endHour,
                this.sedentaryInfo.endMinute, this.sedentaryInfo.weekdaysOnly, this.sedentaryInfo.remindEnabled);
        params.add(ValueFactory.newArray(sedentaryParams));

        // Flags are sent as integers, not booleans. The order of these six lines fixes each flag's
        // position in the array, so reordering them changes which slot a flag fills.
        switchParams.add(ValueFactory.newInteger(switchSettings.hrmAutoDetect ? 0x01 : 0x00));
        switchParams.add(ValueFactory.newInteger(switchSettings.raiseHandScreenOn ? 0x01 : 0x00));
        switchParams.add(ValueFactory.newInteger(switchSettings.offWristDetect ? 0x01 : 0x00));
        switchParams.add(ValueFactory.newInteger(switchSettings.qqMsg ? 0x01 : 0x00));
        switchParams.add(ValueFactory.newInteger(switchSettings.wechatMsg ? 0x01 : 0x00));
        switchParams.add(ValueFactory.newInteger(switchSettings.sms ? 0x01 : 0x00));

        params.add(ValueFactory.newArray(switchParams));

        // Same 1 or 0 encoding as the switches, in constructor order.
        paymentParams.add(ValueFactory.newInteger(paymentSettings.alipayEnabled ? 0x01 : 0x00));
        paymentParams.add(ValueFactory.newInteger(paymentSettings.wechatEnabled ? 0x01 : 0x00));
        paymentParams.add(ValueFactory.newInteger(paymentSettings.cardEnabled ? 0x01 : 0x00));

        params.add(ValueFactory.newArray(paymentParams));

        // Example: interval 10000, an empty name and time 8:30:00 give [10000, name, [8, 30, 0],
        // profile array, sedentary array, six switch values, three payment values].
        return ValueFactory.newArray(params);
    }
}
