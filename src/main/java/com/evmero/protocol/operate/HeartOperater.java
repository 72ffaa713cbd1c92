/*
 * Starts and stops heart-rate measurement on the device and decodes its replies into HeartData.
 * startHeartDetect and stopHeartDetect each send one fixed packet. Replies are decoded only while
 * the stored preference says rate detection is running. handleData then parses each one and passes
 * it to the listener. parseHeartData takes the rate from byte 1 and a device state from byte 5,
 * and it chooses a status with a fixed order of checks.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IHeartDataListener;
import com.evmero.protocol.model.datas.HeartData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class HeartOperater extends VPOperateAbstarct {
    private static final String TAG = "HeartOperater";
    IHeartDataListener heartListener;

    @Override
    public void startHeartDetect(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
        VPLogger.info("心率操作-打开");
        super.sendCommand(VPProfile.HEART_READ_ON_PACKET, mClient, mDeviceAddress, mResponse);
    }

    @Override
    public void stopHeartDetect(BluetoothClient mClient, String mDeviceAddress, BleWriteResponse mResponse) {
        VPLogger.info("心率操作-关闭");
        super.sendCommand(VPProfile.HEART_READ_OFF_PACKET, mClient, mDeviceAddress, mResponse);
    }

    @Override
    public void onDataReceived(byte[] value, IListener listener) {
        this.heartListener = (IHeartDataListener) listener;
        // Outside detection, packets are dropped without a callback. This class does not set the
        // flag.
        if (VpSpGetUtil.getInstance(context).isRateDetecting()) {
            handleData(value);
        }
    }

    @Override
    public void handleData(byte[] value) {
        super.handleData(value);
        HeartData data = parseHeartData(value);
        heartListener.onHeartDataChange(data);
    }

    /**
     * [1] heart rate, [5] device state; a busy device or a wear error overrides the value.
     */
    private HeartData parseHeartData(byte[] bytes) {
        HeartData heartData = new HeartData();
        int datas[] = VpBleByteUtil.toIntArray(bytes);
        // STATE_INIT remains for readings that match no branch below, such as a rate of 0, 20 or
        // 250 with an idle device state.
        heartData.setHeartStatus(HeartStatus.STATE_INIT);
        int hb = 0;
        // The length checks let short packets parse, with 0 used for the missing rate or state.
        if (datas.length >= 2) {
            hb = datas[1];
        }
        heartData.setHeartValue(hb);

        int hbTestState = 0;
        if (datas.length >= 6) {
            hbTestState = datas[5];
        }

        // The device state is checked first, so a state of 0x04 with a rate of 80 gives BUSY
        // rather than NORMAL. Only after that does a rate of 1 or 2 mean a wear error, and 30 to
        // 200 inclusive mean a normal result.
        if (hbTestState == 0x01 || hbTestState == 0x04 || hbTestState == 0x05) {
            heartData.setHeartStatus(HeartStatus.STATE_HEART_BUSY);
        } else if (hb == 1 || hb == 2) {
            heartData.setHeartStatus(HeartStatus.STATE_HEART_WEAR_ERROR);
        } else if (30 <= hb && hb <= 200) {
            heartData.setHeartStatus(HeartStatus.STATE_HEART_NORMAL);
        }

        return heartData;
    }

    public enum HeartStatus {
        //初始状态
        STATE_INIT,
        // 手环繁忙
        STATE_HEART_BUSY,
        // 手环检测心率
        STATE_HEART_DETECT,
        // 佩戴错误
        STATE_HEART_WEAR_ERROR,
        // 正常检测完成
        STATE_HEART_NORMAL;
    }
}
