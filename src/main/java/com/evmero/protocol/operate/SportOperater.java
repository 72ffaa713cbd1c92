/*
 * Requests the device's live step reading and turns each reply into a SportData for a listener.
 * readSportRealTime writes the fixed read packet, and a reply arrives through onDataReceived,
 * which keeps the listener and passes the bytes to handleData. There, buildSportData decodes the
 * step count and derives distance and calories from the stored height and the step-calculation
 * flag before the listener is told.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.model.datas.SportData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/** 
 * @ClassName: SportOperater 
 * @Description: 实时运动数据计算类
 */
public class SportOperater extends VPOperateAbstarct {

    private ISportDataListener sportListener;

    @Override
    public void readSportRealTime(BluetoothClient mClient, String address, BleWriteResponse bleWriteResponse) {
        VPLogger.info("计步操作-实时读取");
        super.sendCommand(VPProfile.READ_CURRENT_SPORT_PACKET, mClient, address, bleWriteResponse);
    }

    @Override
    public void onDataReceived(byte[] value, IListener listener) {
        // handleData reports to this field, so it must be set here before handleData runs; calling
        // handleData first would find it null.
        sportListener = (ISportDataListener) listener;
        handleData(value);
    }

    @Override
    public void handleData(byte[] value) {
        super.handleData(value);
        SportData sportData = buildSportData(value);
        sportListener.onSportDataChange(sportData);
    }

    private SportData buildSportData(byte[] value) {
        SportData sportData = new SportData();
        String[] strings = VpBleByteUtil.toHexStringArray(value);
        int sportStep = 0;
        // Steps are decoded only when the reply has more than six hex entries and entry 5 is "00".
        // Any other reply reports 0 steps, and distance and calories are still computed from that
        // 0.
        if (strings.length > 6) {
            if (strings[5].equals("00")) { // 表示步数
                sportStep = parseStepCount(value);
            }
        }
        int height = VpSpGetUtil.getInstance(context).getPersonHeight();

        boolean isCalcNew = VpSpGetUtil.getInstance(context).isCalcStepNewSupported();

        double distance = SportUtil.getDistance(sportStep, height, 3, isCalcNew);
        double calories = SportUtil.calculateKcal(sportStep, height, isCalcNew);

        sportData.setStep(sportStep);
        sportData.setDistance(distance);
        sportData.setCalories(calories);
        if (isCalcNew) {
            sportData.setCalcType(1);
        } else {
            sportData.setCalcType(0);
        }
        return sportData;
    }

    private int parseStepCount(byte[] value) {
        if (value.length <= 4)
            return 0;
        String[] strings = VpBleByteUtil.toHexStringArray(value);
        // Bytes 1 to 4 form a big-endian hex number: 00 00 27 10 gives "00002710", read as 10000.
        // A value above 7FFFFFFF makes Integer.valueOf throw NumberFormatException.
        String stepStr = strings[1] + strings[2] + strings[3] + strings[4];

        // An all-FF count is reported as 0 steps, which only matches if the hex strings are
        // uppercase.
        if (stepStr.equals("FFFFFFFF")) {
            stepStr = "0";
        }
        return Integer.valueOf(stepStr, 16);
    }

}
