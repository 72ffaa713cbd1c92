/*
 * Reads sleep records from the device one day at a time, collects each day's reply packets, and
 * decodes them into SleepData objects for the sleep listener. readSleepData keeps the connection
 * and request settings in fields, because reading goes on from onDataReceived. Each packet there
 * is appended to packets and reported as progress, and the packet numbered 0 ends the day. The
 * day's packets are then joined, cut into fixed-length records and decoded by parseSleepRecord.
 * After that the next day is requested, or the listener is told that reading is complete.
 */
package com.evmero.protocol.operate;

import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.model.SingleSleepItem;
import com.evmero.protocol.model.datas.SleepData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadSleepSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;

public class SleepOperate extends VPOperateAbstarct {
    /**
     * Connection values are kept from readSleepData so that readDay can send the next day's
     * request without the caller.
     */
    BluetoothClient client;
    String mac;
    BleWriteResponse response;
    /**
     * This is the packet number of the first packet of the current day, and progress treats later
     * numbers as counting down from it to 0. Zero means no packet has arrived since the last
     * reset.
     */
    private int totalPackages;
    List<byte[]> packets = new ArrayList<byte[]>();
    ISleepDataListener listener;
    /**
     * The field is static, so the value set by one request is shared by every instance.
     */
    private static int dayCount = 3;
    boolean singleDay = false;
    private float progress;
    /**
     * A packet whose number equals this value, 0, triggers onReadFinished.
     */
    private byte lastPackage = 0;

    /**
     * 读取睡眠数据
     *
     * @param client
     * @param mac
     * @param response
     */
    public void readSleepData(BluetoothClient client, String mac, BleWriteResponse response, ReadSleepSetting setting) {

        // Clears any packets and total left from an earlier day before the new request goes out.
        reset();

        this.client = client;
        this.mac = mac;
        progress = 0F;
        this.response = response;
        singleDay = setting.isSingleDay();
        dayCount = setting.getDayCount();
        int dayBefore = setting.getDayBefore();
        VPLogger.debug("数据读取处理，读取" + dayBefore + "天数据");


        super.sendCommand(buildReadCommand(dayBefore), client, mac, response);
    }

    /**
     * @param dayBefore 读取之前第几天的数据
     * @return
     */
    private byte[] buildReadCommand(int dayBefore) {
        // The read command is only two bytes: the 0xE0 header and the day offset, reduced to its
        // low byte.
        byte[] bytes = new byte[2];
        bytes[0] = (byte) 0xE0;
        bytes[1] = VpBleByteUtil.lowByte((short) dayBefore);
        return bytes;
    }

    public void reset() {
        /**
         * 睡眠数据包的总数
         */
        totalPackages = 0;
        if (!packets.isEmpty()) {
            packets.clear();
        }
    }


    /**
     * 处理传输过来的睡眠数据包
     *
     * @param value
     * @param sleepDataListener
     */
    @Override
    public void onDataReceived(byte[] value, IListener sleepDataListener) {
        // The listener is replaced on every packet, and processPacket reports to it, so packets
        // are expected to come through this method.
        this.listener = (ISleepDataListener) sleepDataListener;
        processPacket(value);
    }


    public void processPacket(byte[] value) {

        // A packet under 20 bytes is logged and dropped. It changes neither progress nor the
        // collected packets.
        boolean validJudge = value.length >= 20;
        if (validJudge) {
            int[] rawDatas = VpBleByteUtil.toIntArray(value);
            int packageNo = rawDatas[1];
            int requestDay = rawDatas[3];
            // The first packet of a day fixes the total, and later packets keep it until reset
            // clears it.
            if (totalPackages == 0) {
                totalPackages = packageNo;
            }
            //计算进度
            progress = calcProgress(requestDay, packageNo, totalPackages);

            //更新睡眠UI数据
            listener.onSleepProgressDetail(requestDay + "", packageNo);

            // Progress of exactly 1 is held back here so that only onReadComplete reports the
            // final value.
            if(progress!=1){
                listener.onSleepProgress(progress);
            }

            //把包记录下来
            packets.add(value);

            // The day ends when the packet number reaches 0, the same point the total counts down
            // to.
            if (packageNo == lastPackage) {
                onReadFinished(requestDay);
            }

        } else {
            VPLogger.warn("睡眠数据长度有误");
        }

    }

    /**
     * 计算进度
     *
     * @param requestDay
     * @param sleepPackageNumber
     * @param allPackage
     * @return
     */
    private float calcProgress(int requestDay, float sleepPackageNumber, int allPackage) {
        // In single-day mode progress is 1 minus packet/total. Otherwise each day gets a share of
        // 1/dayCount, offset by the day index. For example, dayCount 3, total 10, packet 5 and day
        // 1 give 1/3 * 0.5 + 1/3 = 0.5. A total of 0 counts the day as fully done. The result is
        // also stored in the progress field.
        float daysum = 1f;
        float daySingle = daysum / dayCount;

        if (singleDay) {
            progress = allPackage != 0 ? (1 - (sleepPackageNumber / allPackage)) : daysum;
        } else {
            float smaller = allPackage != 0 ? (daySingle * (1 - (sleepPackageNumber / allPackage))) : daySingle;
            progress = smaller + daySingle * requestDay;
        }

        VPLogger.debug("sleepPackageNumber=" + sleepPackageNumber + ",allPackage=" + allPackage + ",progress=" + progress);
        return progress;
    }


    /**
     * 完成读取一天的数据then 继续读取之前的数据
     *
     * @param requestDay
     */
    private void onReadFinished(int requestDay) {
        VPLogger.debug("读取" + requestDay + "睡眠结束");
        // The day's packets are decoded before the next request, because readDay calls reset and
        // clears the list.
        parseItems(packets);
        continueReading(requestDay + 1);
    }


    /**
     * 继续下一天的读取
     *
     * @param requestDay
     */
    private void continueReading(int requestDay) {
        //判断条件

        if (requestDay <= dayCount - 1 && !singleDay) {
            // Requests continue while the next day index is at most dayCount - 1 and single-day
            // mode is off. With dayCount 3 and a start at day 0, days 0, 1 and 2 are read, and
            // finishing day 2 completes the read.
            readDay(requestDay);
        } else {
            onReadComplete();
        }
    }

    /**
     * 读取某一天的睡眠数据
     *
     * @param requestDay
     */
    private void readDay(int requestDay) {
        reset();
        // The single-day flag and day count are passed on unchanged, so every following day uses
        // the same settings.
        readSleepData(client, mac, response, new ReadSleepSetting(requestDay, singleDay, dayCount));
    }

    /**
     * 解析数据包的单条数据
     *
     * @param value
     * @return
     */
    private SingleSleepItem parseSleepItem(byte[] value) {
        SingleSleepItem item = null;

        // Byte 1 is the packet number, byte 2 a packet count and byte 3 the day. The hex strings
        // of bytes 4 to 19 are joined into the content that parseMultiContent concatenates across
        // packets.
        int[] intDatas = VpBleByteUtil.toIntArray(value);
        String[] strDatas = VpBleByteUtil.toHexStringArray(value);
        int packageNo = intDatas[1];
        int totalPacketNumber = intDatas[2];
        int requestDay = intDatas[3];
        String content = "";
        for (int j = 4; j < 20; j++) {
            content = content + strDatas[j];
        }
        item = new SingleSleepItem(packageNo, totalPacketNumber, requestDay, content);
        return item;
    }

    /**
     * 处理整合读取的数据包,这里包含了多天的睡眠数据
     *
     * @param packets 数据包
     */
    private void parseItems(List<byte[]> packets) {


        // A day with fewer than 6 packets is skipped and produces no sleep records. Reading still
        // moves on to the next day.
        if (packets.size() < 6) {
            return;
        }


        List<SingleSleepItem> singleSleeps = new ArrayList<SingleSleepItem>();

        singleSleeps.clear();
        for (int i = 0; i < packets.size(); i++) {
            SingleSleepItem item = parseSleepItem(packets.get(i));
            singleSleeps.add(item);
        }


        parseMultiContent(singleSleeps);
    }


    private void onReadComplete() {
        VPLogger.warn("睡眠读取完成");
        listener.onSleepProgress(1f);
        listener.onReadSleepComplete();
    }

    /**
     * @param singleSleeps 睡眠数据
     */
    private void parseMultiContent(List<SingleSleepItem> singleSleeps) {

        StringBuffer sb = new StringBuffer();
        int c = sb.length();
        if (c != 0) {
            sb.setLength(0);
        }

        // The record count comes from the last item in the list, since each item overwrites it.
        int sleepCount = 1;// 睡眠数据个数
        for (SingleSleepItem i : singleSleeps) {
            VPLogger.debug(i.getContent());
            sleepCount = i.getSleepCount();// 会覆盖
            sb.append(i.getContent());//依次添加数据
        }

        VPLogger.info("mult,content=" + sb.toString());

        VPLogger.info("mult,sleepCount=" + sleepCount);
        String[] singleContentArr = new String[sleepCount];
        for (int j = 0; j < singleContentArr.length; j++) {
            //截取
            try {
                // Each record is a 192-character slice of the joined content. If the content ends
                // before a slice does, the exception stops the loop. Records decoded before it are
                // kept and the rest are dropped.
                singleContentArr[j] = sb.substring(24 * 8 * j, 24 * 8 * (j + 1));
                VPLogger.info("singleContentArr=" + singleContentArr[j]);
                SleepData singleSleepData = parseSleepRecord(VpBleByteUtil.splitHexString(singleContentArr[j]));
                VPLogger.info(" Save the Data,SleepData=" + singleSleepData.toString());
                saveSleepData(singleSleepData);
            } catch (StringIndexOutOfBoundsException ie) {
                VPLogger.warn("多断睡眠截取出错-StringIndexOutOfBoundsException");
                ie.printStackTrace();
                break;
            }
        }

    }

    private void saveSleepData(SleepData singleSleepData) {
        // Records without a date are dropped here without reaching the listener.
        if (TextUtils.isEmpty(singleSleepData.getDate())) {
            return;
        }

        String startSleep = singleSleepData.getSleepDown().getDateAndClock();
        String endSleep = singleSleepData.getSleepUp().getDateAndClock();

        if (!DateUtil.isValidDate(startSleep)) {
            VPLogger.warn("睡眠日期不合法，睡下：" + startSleep);
            return;
        }
        if (!DateUtil.isValidDate(endSleep)) {
            VPLogger.warn("睡眠日期不合法，起床：" + endSleep);
            return;
        }

        // A quality of 255 drops the record. Other values outside 1 to 5 are only logged, and the
        // record is still passed on.
        if (singleSleepData.getSleepQuality() == 255) {
            VPLogger.warn("睡眠质量等级是FF=" + singleSleepData.getSleepQuality());
            return;
        }

        if (singleSleepData.getSleepQuality() > 5 || singleSleepData.getSleepQuality() < 1) {
            VPLogger.warn("睡眠质量等级不是1-5=" + singleSleepData.getSleepQuality());
        }

        listener.onSleepDataChange(singleSleepData);

        if(!hasOverlap(singleSleepData)){
            VPLogger.warn("睡眠保存");
        }else{
            VPLogger.warn("睡眠跟当中睡眠有冲突，不保存");
        }

    }

    /**
     * 睡眠数据是否与已有的睡眠时间段重叠
     * @param data
     * @return
     */
    private boolean hasOverlap(SleepData data){
        boolean retBool= false;
        SleepData.toDate(data.getSleepDown());

        List<SleepData> tmpDatas = new ArrayList<SleepData>();
        String startTime = data.getSleepDown().getDateAndClock();
        String endTime = data.getSleepUp().getDateAndClock();
        for (SleepData single : tmpDatas) {
            String beforeSleep = single.getSleepDown().getDateAndClock();
            String afterSleep = single.getSleepUp().getDateAndClock();
            if (startTime.compareTo(afterSleep) < 0 && endTime.compareTo(beforeSleep) > 0) {
                retBool = true;
                break;
            }
        }
        return retBool;
    }

    /**
     * 解析睡眠，核心算法
     *
     * @param values
     * @return
     */
    private SleepData parseSleepRecord(String[] values) {
        String curveSource = ""; // 睡眠曲线的16进制数据
        String HOURSLONGDataStr = ""; // 31个数据中index从 12~~42的数据,    总字节31  总位数248
        int HOURSLONG = 0;
        int totals;
        String repalce1 = "";
        String repalce2 = "";
        int fornumber;
        int[] ts = new int[ values.length ];
        //16进制转换10进制
        for (int j = 0; j < values.length; j++) {
            // Every field is parsed from hex into an int. A value that is not hex throws
            // NumberFormatException out of this method, and parseMultiContent does not catch it.
            ts[j] = Integer.valueOf(values[j], 16);

        }

        // Indexes 1 to 4 hold the fall-asleep time and indexes 5 to 8 the wake-up time, passed to
        // TimeData in that order.
        TimeData unConvertStart = new TimeData(ts[1], ts[2], ts[3], ts[4]);
        TimeData unConvertEnd = new TimeData(ts[5], ts[6], ts[7], ts[8]);

        // The two times are compared as getDateAndClock strings, so the ordering depends on that
        // text sorting in time order.
        if (unConvertStart.getDateAndClock().compareTo(unConvertEnd.getDateAndClock()) > 0) {
            VPLogger.warn("入睡时间大于起床时间,入睡=" + unConvertStart.getDateAndClock() + ",起床=" + unConvertEnd.getDateAndClock());
            return new SleepData();
        }

        // Indexes 9 and 10 are durations in 5-minute units, multiplied by 5 when the SleepData is
        // built.
        int sleepOutLongBit = ts[9] ; //   unit is:5min
        int sleepOutThanThreeMin = ts[10];


        int converseHighBit = ts[11];
        // Indexes 12 to 42, 31 values in all, form the sleep curve. Index 43 gives how many of its
        // bits are kept.
        for (int i = 12; i < 43; i++) {
            curveSource = curveSource + values[i];
        }
        fornumber = ts[43];

        VPLogger.debug("1.16进制，总长31->" + curveSource);
        // Each hex digit becomes 4 bits. A kept-bit count above 248 rejects the record before the
        // substring is taken.
        HOURSLONGDataStr = hexToBinary(curveSource);
        VPLogger.debug("2.16进制转8位，总共248->" + HOURSLONGDataStr);
        if (fornumber > 248) {
            VPLogger.warn("2.截取超过248");
            return new SleepData();
        }
        HOURSLONGDataStr = HOURSLONGDataStr.substring(0, fornumber);
        VPLogger.debug("3.16进制转8位，总共248，截取" + fornumber + "位->" + HOURSLONGDataStr);
        // Index 55 holds the number of wake periods. A count above 6 is only logged, but a count
        // whose end points would run past the data rejects the record.
        totals = ts[55]; // 苏醒次数
        if (totals > 6) {
            VPLogger.warn("苏醒时间大于6次");
        }
        if (57 + totals > ts.length) {
            VPLogger.warn("苏醒次数超出数据长度=" + totals);
            return new SleepData();
        }

        for (int i = 44; i <= 54; i++) {
            repalce1 += values[i];
        }
        for (int i = 56; i <= 66; i++) {
            repalce2 += values[i];
        }

        int[] repalce1int = new int[totals];
        int[] repalce2int = new int[totals];

        // Wake period starts are read from index 45 onward and ends from index 57 onward, one
        // value per period, both as positions in the bit curve.
        for (int i = 0; i < totals; i++) {
            int k = 45 + i;
            VPLogger.debug("4.拿到睡眠起始点" + i + "," + ts[k]);
            repalce1int[i] = ts[k];
        }


        for (int i = 0; i < totals; i++) {
            int k = 57 + i;
            VPLogger.debug("5.拿到睡眠结束点" + i + "," + ts[k]);
            repalce2int[i] = ts[k];
        }

        //苏醒头
        if (sleepOutLongBit != 0) {
            try {
                HOURSLONGDataStr = replaceCurveSegments(totals, repalce1int, repalce2int, HOURSLONGDataStr, sleepOutThanThreeMin);
            } catch (Exception e) {
                VPLogger.warn("睡眠插入出错");
                return new SleepData();
            }
        }


        VPLogger.debug("8.最终结果：" + HOURSLONGDataStr);


        return new SleepData(HOURSLONG, converseHighBit, totals, sleepOutLongBit * 5, sleepOutThanThreeMin * 5, fornumber * 5,
                HOURSLONGDataStr, unConvertStart, unConvertEnd);

    }

    private String replaceCurveSegments(int totals, int[] repalce1int, int[] repalce2int, String HOURSLONGDataStr, int sleepOutThanThreeMin) {
        VPLogger.debug("6..----替换" + totals + "次曲线");
        for (int i = 0; i < totals; i++) {
            // A period is marked only when its length, end minus start, is at most the index-10
            // value. For example, start 10, end 13 and threshold 4 turn characters 10, 11 and 12
            // into '2'.
            if (sleepOutThanThreeMin >= repalce2int[i] - repalce1int[i]) {
                HOURSLONGDataStr = maskSegment(HOURSLONGDataStr, repalce1int[i], (repalce2int[i] - repalce1int[i])); //修改的苏醒时间
            }
            VPLogger.debug("7.----替换" + i + "次曲线：" + HOURSLONGDataStr);
        }
        return HOURSLONGDataStr;

    }

    //16进制字符串转二进制字符串,每个16进制字符补足4位
    public static String hexToBinary(String str) {
        // Null or odd-length input returns null. Each digit is left-padded to 4 bits, so "A3"
        // becomes "10100011".
        if (str != null && str.length() % 2 == 0) {
            String retStr = "";
            for (int i = 0; i < str.length(); i++) {
                String bStr = Integer.toBinaryString(Integer.parseInt(str.substring(i, i + 1), 16));
                String binary = "0000" + bStr;
                binary = binary.substring(binary.length() - 4);
                retStr += binary;
            }
            return retStr;
        } else
            return null;
    }

    //把指定区间的曲线值替换为2
    public static String maskSegment(String originStr, int fromIndex, int length) {
        VPLogger.warn("position=" + fromIndex + ",length=" + length);
        char[] source = originStr.toCharArray();
        // Positions fromIndex through fromIndex + length - 1 become '2'. A zero or negative length
        // leaves the string unchanged, and a range past the end throws
        // ArrayIndexOutOfBoundsException.
        for (int i = fromIndex; i < fromIndex + length; i++) {
            source[i] = '2';
        }
        return new String(source);
    }
}
