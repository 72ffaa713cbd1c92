/*
 * Requests drink records from the device and reports each valid record and the end of reading to
 * an IDrinkDataListener. readDrinkData sends the fixed DRINK_PACKET. Each reply passes through
 * onDataReceived to handleData, which decodes one record with parseDrinkData. A record is
 * forwarded only when both of its dates are valid. Status and counter bytes in the same packet
 * then decide whether reading is over.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IDrinkDataListener;
import com.evmero.protocol.model.datas.DrinkData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class DrinkOperate extends VPOperateAbstarct {
    /**
     * Set on each received packet before it is handled.
     */
    IDrinkDataListener drinkListener;

    @Override
    public void readDrinkData(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
        super.sendCommand(VPProfile.DRINK_PACKET, mClient, mDeviceAddress, mResponse);
    }

    @Override
    public void onDataReceived(byte[] value, IListener listener) {
        drinkListener = (IDrinkDataListener) listener;
        handleData(value);
    }

    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        // Packets shorter than 20 bytes produce no callback at all, not even the end-of-read
        // signal.
        if (data.length < 20) {
            return;
        }
        byte status = data[1];
        byte num = data[2];
        byte result = data[3];
        DrinkData drinkData = parseDrinkData(data);
        // A null start time marks the empty record that parseDrinkData returns for an invalid
        // date.
        if (drinkData.getStartTime() != null) {
            drinkListener.onDrinkDataChange(status, drinkData);
        }
        // Compared as signed bytes, so (byte) -1 matches 0xFF. Reading ends when both counters are
        // 0xFF, both are 0, or the status is 0. One packet can therefore deliver a record and also
        // end the read. The else-if chain calls onReadDrinkOver at most once per packet.
        if (num == result && result == (byte) -1) {
            //结束
            drinkListener.onReadDrinkOver();
        } else if (num == result && result == (byte) 0) {
            //未开启
            drinkListener.onReadDrinkOver();
        } else if (status == 0) {
            //结束
            drinkListener.onReadDrinkOver();
        }
    }

    /**
     * Parses start time, end time, duration and warning state of one drink record;
     * the record stays empty when a date is invalid.
     */
    private DrinkData parseDrinkData(byte[] data) {
        DrinkData drinkData = new DrinkData();
        TimeData timeStart = new TimeData();
        TimeData timeEnd = new TimeData();
        int[] datas = VpBleByteUtil.toIntArray(data);
        //1开始
        timeStart.setYear(TimeData.getCurrentYear());
        timeStart.setMonth(datas[4]);
        timeStart.setDay((datas[5]));
        timeStart.setHour((datas[6]));
        timeStart.setMinute((datas[7]));
        //2结束
        timeEnd.setYear(TimeData.getCurrentYear());
        timeEnd.setMonth((datas[10]));
        timeEnd.setDay(datas[11]);
        timeEnd.setHour(datas[12]);
        timeEnd.setMinute(datas[13]);
        // Both dates are checked before any field is set, so a rejected record stays completely
        // empty.
        if (!DateUtil.isValidDate(timeStart.getDate())) {
            VPLogger.warn("饮酒日期不合法，起：" + timeStart.getDate());
            return drinkData;
        }
        if (!DateUtil.isValidDate(timeEnd.getDate())) {
            VPLogger.warn("饮酒日期不合法，终：" + timeEnd.getDate());
            return drinkData;
        }
        //3饮酒时长
        //4饮酒状态
        boolean drinkWarnstatus = datas[15] != 0;
        drinkData.setStartTime(timeStart);
        drinkData.setEndTime(timeEnd);
        drinkData.setDuration(datas[14]);
        drinkData.setWarning(drinkWarnstatus);
        return drinkData;
    }

}
