/*
 * Reads stored sport-mode records day by day. readNextDay sends a 0xd4 request for the next day,
 * and each reply packet is collected in oneModelDatas and reported as progress. Once a packet's
 * index equals the total, processReadBlocks decodes the day and moves on. The first three packets
 * form a header and the rest are per-item records; a day with fewer than three packets, or with an
 * invalid start or end time, is skipped without data callbacks. The read finishes when day reaches
 * the stored count viewModelDay.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportModelOriginListener;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 原始运动模式，运动心率计步等计算逻辑
 * 前三包组成头部数据，不足三包则跳过这一天
 */

public class SportModelOriginOprate extends VPOperateAbstarct {
    //运动模式原始数据
    private List<byte[]> oneModelDatas = new ArrayList<>();
    //读取第几天的数据
    int day = -1;
    //读取多少天的数据
    int viewModelDay = -1;

    BluetoothClient client;
    String address;
    BleWriteResponse writeResponse;


    @Override
    public void readSportModelOrigin(BluetoothClient client, String address, BleWriteResponse writeResponse) {
        // viewModelDay comes from stored settings. A value of 0 or less makes the first
        // readNextDay end the read without sending anything.
        viewModelDay = VpSpGetUtil.getInstance(context).getSportModelDay();
        // Starts at -1 because readNextDay increments before sending, so the first request is for
        // day 0.
        day = -1;
        this.client = client;
        this.address = address;
        this.writeResponse = writeResponse;
        progress = 0.0f;
        readNextDay();
    }

    ISportModelOriginListener originDataListener;

    @Override
    public void onDataReceived(byte[] oriDatas, IListener listener) {
        // Without a listener, the packet is neither stored nor processed.
        originDataListener = (ISportModelOriginListener) listener;
        if (originDataListener != null) {
            oneModelDatas.add(oriDatas);
            handleData(oriDatas);
        }
    }
    private float progress = 0.0f;

    @Override
    public void handleData(byte[] oriDatas) {
        super.handleData(oriDatas);
        // Bytes 1-2 form the current package index and bytes 3-4 the total, low byte first; the
        // end test below compares them byte by byte.
        byte year = oriDatas[1];
        byte currentPackageIndex = oriDatas[2];
        byte month = oriDatas[3];
        byte day = oriDatas[4];
        String[] idBytes = VpBleByteUtil.toHexStringArray(oriDatas);
        String id = idBytes[2] + idBytes[1];
        String allBytes = idBytes[4] + idBytes[3];
        int intcurrentPackageIndex16 = Integer.valueOf(id, 16);
        int intallPackage16 = Integer.valueOf(allBytes, 16);

        progress = calculateProgress(intcurrentPackageIndex16, intallPackage16);
        if (progress != 1.0f) {
            originDataListener.onReadOriginProgress(progress);
        }
        // An index equal to the total marks the last packet of the day.
        if (year == month && currentPackageIndex == day) {
            processReadBlocks();
        }
    }

    /**
     * 解析数据，计算运动模式
     */
    private void processReadBlocks() {
        VPLogger.info("origin sport model handler one block");
        if (oneModelDatas.size() < 3) {
            readNextDay();
            return;
        }
        // Packets 0 to 2 are the header, each contributing its bytes 6 to 19, so headbytes holds 3
        // * 14 = 42 bytes in packet order.
        int index = 3;
        int allCount = 0;
        int maxSpeed = 0;
        int allRate = 0;
        //3包的数据组成head
        byte[] headbytes = new byte[14 * 3];
        for (int i = 0; i < index; i++) {
            byte[] bytes = oneModelDatas.get(i);
            System.arraycopy(bytes, 6, headbytes, i * 14, 14);
        }
        SportModelOriginHeadData headData = parseHeadData(headbytes);
        VPLogger.info("origin sport model head:" + headData.toString());
        if (!DateUtil.isValidDateTime(headData.getStartTime().getDateTime())) {
            readNextDay();
            return;
        }
        if (!DateUtil.isValidDateTime(headData.getEndTime().getDateTime())) {
            readNextDay();
            return;
        }
        List<SportModelOriginItemData> itemDatas = new ArrayList<>();
        for (int i = index; i < oneModelDatas.size(); i++) {
            byte[] oriBytes = oneModelDatas.get(i);
            SportModelOriginItemData itemData = parseItemData(oriBytes, headData.getStartTime(), headData.getStartHourMinute(), index);
            // Only rates from 30 to 180 feed the average. For item rates 100, 150 and 200 the
            // average is (100 + 150) / 2 = 125. Only one of those items (100) is at or under 120,
            // which gives a rate duration of 60.
            if (itemData.getRate() >= 30 && itemData.getRate() <= 180) {
                allCount++;
                allRate += itemData.getRate();
            }
            if (itemData.getRate() <= 120) {
                maxSpeed++;
            }
            itemDatas.add(itemData);
            VPLogger.info("origin sport model item:" + itemData.toString());
        }
        if (allCount != 0) {
            headData.setAverageRate(allRate / allCount);
        }
        headData.setRateDuration(maxSpeed * 60);
        //通知head和item 数据
        originDataListener.onHeadData(headData);
        originDataListener.onItemData(itemDatas);
        itemDatas.clear();
        //次数翻到下一天
        readNextDay();
    }

    /**
     * 读取下一天的蓝牙数据
     */
    private void readNextDay() {
        VPLogger.info("origin sport model read day=" + day);
        day++;
        // Once day reaches viewModelDay, no request is sent. Otherwise the previous day's packets
        // are cleared first, so oneModelDatas holds only the replies to this request.
        if (day >= viewModelDay) {
            VPLogger.info("origin sport model completeRead");
            // No packet has brought a listener yet when a stored day count of 0 or less ends the
            // first read at once.
            if (originDataListener != null) {
                originDataListener.onReadOriginComplete();
            }
            return;
        }
        clearBlocks();
        byte[] readBytes = buildReadCmd(day);
        super.sendCommand(readBytes, client, address, writeResponse);
    }

    /**
     * Builds a 20-byte request with 0xd4 first, the low byte of the day second, and zeros
     * everywhere else.
     */
    public byte[] buildReadCmd(int readDay) {
        VPLogger.info("getReadCmd=" + readDay);
        //读取运动模式
        byte readByte = (byte) 0xd4;
        byte timeDay = VpBleByteUtil.lowByte((short) readDay);
        byte[] cmd = new byte[20];
        cmd[0] = readByte;
        cmd[1] = timeDay;
        return cmd;
    }

    /**
     * Each field joins the hex of the higher byte before the lower one. The packet number and the
     * value from bytes 3-4 are reduced by sportModel, which the caller passes as 3, the number of
     * header packets.
     */
    private SportModelOriginItemData parseItemData(byte[] oriBytes, TimeData timedata, int startHourMinute, int sportModel) {

        String[] res = VpBleByteUtil.toHexStringArray(oriBytes);
        int[] re = VpBleByteUtil.toIntArray(oriBytes);
        int blockCount = re[6];
        int ty = re[15];
        String strid = res[2] + res[1];
        String strStartHour = res[4] + res[3];
        String strEnd = res[8] + res[7];
        String strStep = res[10] + res[9];
        String distan = res[12] + res[11];
        String cal = res[14] + res[13];

        int intid = Integer.valueOf(strid, 16) - sportModel;
        int intStart = Integer.valueOf(strStartHour, 16) - sportModel;
        int intEnd = Integer.valueOf(strEnd, 16);
        int intStep = Integer.valueOf(strStep, 16);
        int intCal = Integer.valueOf(cal, 16);
        int intDistan = Integer.valueOf(distan, 16);

        SportModelOriginItemData modelItemData = new SportModelOriginItemData(timedata.getDate(), timedata, intid, intStart, blockCount, intStep, intEnd, intCal, intDistan, ty, startHourMinute);
        return modelItemData;

    }

    /**
     * Fields are read at fixed offsets in the 42-byte header: bytes 1-2 with 3-7 build the start
     * time, bytes 8-9 with 10-14 build the end time, and four-byte counters join from the highest
     * byte down. dis is the value in bytes 19-22 divided by 1000 and rounded to two places.
     * runtime is the absolute gap in seconds between the two times, and rate divides it by dis, so
     * 1800 seconds over 3.0 gives 600.
     */
    private SportModelOriginHeadData parseHeadData(byte[] hexDatas) {
        VPLogger.info("SportModelHead Bytes:" + VpBleByteUtil.toHexString(hexDatas));
        String[] res = VpBleByteUtil.toHexStringArray(hexDatas);
        int[] re = VpBleByteUtil.toIntArray(hexDatas);
        String strid = res[2] + res[1];
        String strstype = res[9] + res[8];
        String strstep = res[18] + res[17] + res[16] + res[15];
        String stime = res[22] + res[21] + res[20] + res[19];
        String spack = res[26] + res[25] + res[24] + res[23];
        String sdistan = res[30] + res[29] + res[28] + res[27];
        String stemp = res[32] + res[31];
        String smin = res[35] + res[34];
        String scomple = res[37] + res[36];

        int intid = Integer.valueOf(strid, 16);
        int inttpye = Integer.valueOf(strstype, 16);
        int intstep = Integer.valueOf(strstep, 16);
        int inttime = Integer.valueOf(stime, 16);
        int intpack = Integer.valueOf(spack, 16);
        int intDistan = Integer.valueOf(sdistan, 16);
        int inttemp = Integer.valueOf(stemp, 16);
        int intmin = Integer.valueOf(smin, 16);
        int intcomple = Integer.valueOf(scomple, 16);

        double dis = SportUtil.round(inttime / 1000.0, 2);
        double time = SportUtil.round(intpack / 1000.0, 1);

        int type = re[0];
        TimeData starData = new TimeData(intid, re[3], re[4], re[5], re[6], re[7]);
        TimeData endData = new TimeData(inttpye, re[10], re[11], re[12], re[13], re[14]);
        int runtime = secondsBetween(endData, starData);
        int checkThree = re[33];

        //速率 =时间/距离
        int rate = divide(runtime, dis);

        SportModelOriginHeadData headData = new SportModelOriginHeadData(starData.getDate(), starData, endData, intstep, runtime, intDistan, dis, time, inttemp, checkThree, intmin, intcomple, rate, 0, 0);
        return headData;

    }

    /**
     * A zero dis gives a rate of 0 instead of a division by zero; any other result is truncated
     * toward zero.
     */
    private int divide(int runtime, double dis) {
        if (dis != 0.0) {
            int rate = (int) (runtime / dis);
            return rate;
        }
        return 0;
    }

    private void clearBlocks() {
        if (!oneModelDatas.isEmpty()) {
            oneModelDatas.clear();
        }
    }

    /**
     * A time that fails to parse leaves the gap at 0. The argument order does not matter, because
     * the absolute value is returned.
     */
    private static int secondsBetween(TimeData end, TimeData start) {
        long seconds = 0;
        try {
            seconds = (toDate(end).getTime() - toDate(start).getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) Math.abs(seconds);
    }

    private static Date toDate(TimeData data) throws ParseException {
        // getDateTime must return text in exactly this pattern, or parsing throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(data.getDateTime());
    }

    /**
     * Each day gets 1 / viewModelDay of the bar. With viewModelDay 7, day 2 and package 5 of 10,
     * progress is 2/7 + 0.5/7 ≈ 0.357. A zero index or total counts the day as fully read, and the
     * float parameter keeps the ratio fractional.
     */
    private float calculateProgress(float originPackageNumber, int allPackage) {
        float partDay = 1.0f / viewModelDay;
        float progress;
        if (allPackage == 0 || originPackageNumber == 0) {
            progress = partDay;
        } else {
            progress = (originPackageNumber / allPackage) * partDay;
        }
        progress = partDay * day + progress;
        VPLogger.info("originPackageNumber=" + originPackageNumber + "," + "allPackage=" + allPackage + "," + "progress=" + progress);
        return progress;
    }
}
