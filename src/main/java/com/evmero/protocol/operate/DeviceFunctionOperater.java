/*
 * Turns the device's capability packets into one FunctionDeviceSupportData record, hands it to the
 * listener and saves it after every packet. onDataReceived stores the listener and then calls
 * handleData. handleData starts a fresh record when byte 19 is 0x01 and otherwise keeps adding to
 * the current one. parseSupportData uses byte 19 to choose between two byte layouts, so one record
 * is built from a sequence of packets. Fields that a packet does not touch keep the values set by
 * earlier packets of the same record.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Locale;

public class DeviceFunctionOperater extends VPOperateAbstarct {
    /**
     * Replaced on every onDataReceived call; handleData always reports to the listener from the
     * most recent call.
     */
    IDeviceFuctionDataListener deviceListener;
    /**
     * Accumulated across packets and reset only by a packet numbered 0x01. It is also created when
     * null, so a 0x02 packet arriving first still fills a new record instead of failing.
     */
    FunctionDeviceSupportData supportData;

    @Override
    public void onDataReceived(byte[] value, IListener listener) {
        this.deviceListener = (IDeviceFuctionDataListener) listener;
        handleData(value);
    }

    @Override
    public void handleData(byte[] value) {
        // the first packet starts a new support record
        if (value[19] == 0x01) {
            // Dropping the old record keeps flags from an earlier exchange out of the new one.
            supportData = null;
        }
        if (supportData == null) {
            supportData = new FunctionDeviceSupportData();
        }
        parseSupportData(value);
        // The listener and the saved copy both receive the same object after each packet, so after
        // the first packet they see a record that is only partly filled.
        deviceListener.onSupportDataChange(supportData);
        VpSpSaveUtil.getInstance(context).saveFunctionDeviceSupport(supportData);
    }

    private void parseSupportData(byte[] value) {
        if (value.length < 20) return;
        // Flags are compared as raw bytes from value. Numbers that are stored as they stand (long
        // sit, unit, heart count, drink) are taken from this int view instead.
        int[] data = VpBleByteUtil.toIntArray(value);
        // Only 0x02 selects the second layout. 0x01 and any other value are parsed with the first
        // layout.
        int packetNumber=value[19];
        if(packetNumber==0x02){
             byte callRemindSupport = value[1];
             byte unitSupport = value[2];
             // Stored on every 0x02 packet, with no support check.
             int longSitSupport = data[3];
             byte autoBPSupport = value[4];
             byte autoHeartCount = value[5];
             byte autoSPSupport = value[6];
             byte sportModeSupport = value[7];
             byte ftgSupport= value[8];
            supportData.setLongSit(longSitSupport);
            // Only exactly 0x01 counts as supported; 0x02 or 0xFF give UNSUPPORT.
            if (callRemindSupport == 0x01) {
                supportData.setCallRemind(EFunctionStatus.SUPPORT);
            }else{
                supportData.setCallRemind(EFunctionStatus.UNSUPPORT);
            }
            //单位
            if (unitSupport != 0x00) {
                // The unit code itself is stored, so a byte of 2 gives setUnit(2).
                int ducibi=data[2];
                supportData.setUnit(ducibi);
            }
            // Any nonzero byte counts as supported here, unlike the call-remind flag.
            if (autoBPSupport == 0x00) {
                supportData.setAutoBp(EFunctionStatus.UNSUPPORT);
            } else {
                supportData.setAutoBp(EFunctionStatus.SUPPORT);
            }
            // The count is stored even when it is too small to count as support. For example, 1
            // stores 1 with UNSUPPORT, and 3 stores 3 with SUPPORT.
            int hrNum=data[6];
            supportData.setHrNum(hrNum);
            // supported only from two onwards
            if(hrNum<2){
                supportData.setHrNumStatus(EFunctionStatus.UNSUPPORT);
            }else{
                supportData.setHrNumStatus(EFunctionStatus.SUPPORT);
            }
            //运动模式
            if (sportModeSupport == 0x00) {
                supportData.setSportMode(EFunctionStatus.UNSUPPORT);
            }else {
                supportData.setSportMode(EFunctionStatus.SUPPORT);
            }
            //疲劳度
            if (ftgSupport == 0x00) {
                supportData.setFatigue(EFunctionStatus.UNSUPPORT);
            }else if (ftgSupport == 0x01) {
                supportData.setFatigue(EFunctionStatus.SUPPORT);
            }
            // The count is stored only in the supported case, so a zero byte leaves any earlier
            // count in place.
            if (autoHeartCount == 0x00) {
                supportData.setAutoHeartCountStatus(EFunctionStatus.UNSUPPORT);
            }else {
                supportData.setAutoHeartCountStatus(EFunctionStatus.SUPPORT);
                supportData.setAutoHeartCount(data[5]);
            }
        } else {
            // First layout: flags in bytes 1 to 3 and 5 to 18. Bytes 4 and 14 are not read.
            byte screenSupport = value[1];
            byte timingMeasurementSupport = value[2];
            byte factorySupport = value[3];
            byte alarmClockSupport = value[5];
            byte weatherSupport = value[6];
            byte EKGSupport = value[7];
            byte heartSupport = value[8];
            // Taken as an int and, further down, stored only when nonzero, like the unit.
            int drinkSupport = data[9];
            byte shockSupport = value[10];
            byte bloodSupport = value[11];
            byte languageSupport = value[12];
            byte cameraSupport = value[13];
            byte cameraOrientatio = value[15];
            byte calculativeLSSupport = value[16];
            byte bpNoiseSupport = value[17];
            byte sosModeSupport = value[18];

            // sos mode: one means supported
            if (sosModeSupport == 0x01) {
                supportData.setSosMode(EFunctionStatus.SUPPORT);
            } else {
                supportData.setSosMode(EFunctionStatus.UNSUPPORT);
            }
            if (drinkSupport!=0x00){
                supportData.setDrink(drinkSupport);
            }
            if (screenSupport == 0x01) {
                supportData.setScreen(EFunctionStatus.SUPPORT);
            } else {
                supportData.setScreen(EFunctionStatus.UNSUPPORT);
            }
            //定时测量
            if (timingMeasurementSupport==0x01){
                supportData.setTimingMeasurement(EFunctionStatus.SUPPORT);
            } else {
                supportData.setTimingMeasurement(EFunctionStatus.UNSUPPORT);
            }
            if (factorySupport == 0x01) {
                supportData.setFactory(EFunctionStatus.SUPPORT);
            } else {
                supportData.setFactory(EFunctionStatus.UNSUPPORT);
            }
            if (shockSupport == 0x01) {
                supportData.setShock(EFunctionStatus.SUPPORT);
            } else {
                supportData.setShock(EFunctionStatus.UNSUPPORT);
            }
            //闹钟
            if (alarmClockSupport == 0x01) {
                supportData.setAlarmClock(EFunctionStatus.SUPPORT);
            } else {
                supportData.setAlarmClock(EFunctionStatus.UNSUPPORT);
            }
            if (weatherSupport == 0x01) {
                supportData.setWeather(EFunctionStatus.SUPPORT);
            } else {
                supportData.setWeather(EFunctionStatus.UNSUPPORT);
            }
            if (EKGSupport == 0x01) {
                supportData.setEkg(EFunctionStatus.SUPPORT);
            } else {
                supportData.setEkg(EFunctionStatus.UNSUPPORT);
            }

            // Heart is decided in two passes, and their order matters. A value of 2 first gets
            // UNSUPPORT here and is then raised to SUPPORT below. The result is 1 for heart only,
            // 2 for heart and detail, and anything else for neither.
            if (heartSupport == 0x01) {
                supportData.setHeart(EFunctionStatus.SUPPORT);
            } else {
                supportData.setHeart(EFunctionStatus.UNSUPPORT);
            }
            // value 2 also enables the detailed variant
            if (heartSupport == 0x02) {
                supportData.setHeart(EFunctionStatus.SUPPORT);
                supportData.setHeartDetail(EFunctionStatus.SUPPORT);
            } else {
                supportData.setHeartDetail(EFunctionStatus.UNSUPPORT);
            }
            if (bloodSupport == 0x01) {
                supportData.setBlood(EFunctionStatus.SUPPORT);
            } else {
                supportData.setBlood(EFunctionStatus.UNSUPPORT);
            }

            // Read again on every packet, so the outcome for device value 0x02 follows the current
            // system locale.
            String languge = Locale.getDefault().getLanguage();
            // 0x00 不支持，0x01 和 0x03 支持，0x02 仅在中文或英文系统下支持
            if (languageSupport == 0x00) {
                supportData.setLanguage(EFunctionStatus.UNSUPPORT);
            } else if (languageSupport == 0x01 || languageSupport == 0x03) {
                supportData.setLanguage(EFunctionStatus.SUPPORT);
            } else if (languageSupport == 0x02) {
                if (languge.equals("zh") || languge.equals("en")) {
                    supportData.setLanguage(EFunctionStatus.SUPPORT);
                } else {
                    supportData.setLanguage(EFunctionStatus.UNSUPPORT);
                }
            } else {
                supportData.setLanguage(EFunctionStatus.UNSUPPORT);
            }

            if(calculativeLSSupport==0x01){
                supportData.setCalculativeLs(EFunctionStatus.SUPPORT);
            }else {
                supportData.setCalculativeLs(EFunctionStatus.UNSUPPORT);
            }
            // Any nonzero value means supported, whereas most flags in this layout need exactly
            // 0x01.
            if(bpNoiseSupport!=0){
                supportData.setBpNoise(EFunctionStatus.SUPPORT);
            }else {
                supportData.setBpNoise(EFunctionStatus.UNSUPPORT);
            }
            if(cameraSupport==0x01){
                supportData.setCamera(EFunctionStatus.SUPPORT);
            }else {
                supportData.setCamera(EFunctionStatus.UNSUPPORT);
            }
            // Byte 15 is compared with 0x01 like the camera flag in byte 13.
            if(cameraOrientatio==0x01){
                supportData.setCameraOrientation(EFunctionStatus.SUPPORT);
            }else {
                supportData.setCameraOrientation(EFunctionStatus.UNSUPPORT);
            }
        }
    }
}
