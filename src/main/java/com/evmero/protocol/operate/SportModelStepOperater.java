/*
 * Requests the live sport-mode step data with one fixed packet. Each reply is decoded into a
 * SportData holding steps, distance and calories, with data type 2, for the listener. Each counter
 * is a four-byte field read with the highest byte's hex first, so its bytes in the packet run from
 * low to high.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.model.datas.SportData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 计步操作-运动模式实时读取
 */

public class SportModelStepOperater extends VPOperateAbstarct {

    @Override
    public void readSportStep(BluetoothClient client, String address, BleWriteResponse writeResponse) {
        VPLogger.info("计步操作-实时读取,运动模式功能");
        super.sendCommand(VPProfile.READ_SPORT_MODEL_PACKET, client, address, writeResponse);
    }

    @Override
    public void onDataReceived(byte[] oriDatas, IListener listener) {
        // Stored on each packet before handleData, which calls it.
        sportDataListener = (ISportDataListener) listener;
        handleData(oriDatas);
    }

    private ISportDataListener sportDataListener;

    @Override
    public void handleData(byte[] resData) {
        super.handleData(resData);

        SportData sportData = parseData(resData);
        sportDataListener.onSportDataChange(sportData);
    }


    /**
     * 解析步数、距离和卡路里，长度不足20时返回空数据
     */
    private SportData parseData(byte[] halfHourBytes) {

        SportData resultData = new SportData();
        // A reply under 20 bytes gives a SportData with no fields set, which is still passed to
        // the listener.
        if (halfHourBytes.length < 20) {
            return resultData;
        }
        String[] res = VpBleByteUtil.toHexStringArray(halfHourBytes);

        int intStp = parseSteps(res);
        double dis = parseDistance(res);
        double cal = parseCalories(res);
        resultData.setStep(intStp);
        resultData.setDis(dis);
        resultData.setKcal(cal);
        resultData.setDataType(2);
        return resultData;
    }

    /**
     * Bytes 2-5 hold the step count; for example, bytes 0x10 0x27 0x00 0x00 join to "00002710",
     * which is 10000.
     */
    public int parseSteps(String[] res) {
        String newstrStep = res[5] + res[4] + res[3] + res[2];//步数(4）
        return parseHex(newstrStep);
    }

    public double parseDistance(String[] res) {
        String newstrDistan = res[9] + res[8] + res[7] + res[6];//距离（4）
        int intDistan = parseHex(newstrDistan);
        // The raw distance is divided by 1000 and kept to three decimals, so 2345 becomes 2.345.
        return SportUtil.round(intDistan / 1000.0, 3);
    }

    public double parseCalories(String[] res) {
        /*
        卡路里4个字节：单位0.1千卡。
        */
        String newstrCal = res[13] + res[12] + res[11] + res[10];//卡路里（4）
        int intCal = parseHex(newstrCal);
        // The raw value is in 0.1 kcal, so 1234 becomes 123.4.
        return SportUtil.round(intCal / 10.0, 1);
    }

    private int parseHex(String str) {
        // A field of all ones is read as 0.
        if (str.equals("FFFFFFFF")) {
            str = "0";
        }
        return Integer.valueOf(str, 16);
    }
}
