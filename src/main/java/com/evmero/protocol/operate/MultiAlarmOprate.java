/*
 * Keeps a device's alarm list in step with a per-address MultiAlarmSp store. It builds 20-byte
 * 0xb9 frames to query, set or clear alarms, and handleResponse applies each 20-byte reply to the
 * store. A query carries a CRC over the locally known alarms: readMultiAlarm stores the listener
 * and buildListCmd records the CRC in listCrc, so a query reply must follow a buildListCmd call.
 * When the device's CRC differs, reply frames collect in pendingFrames until the frame whose index
 * equals the total arrives, and then the stored alarms for that address are replaced. notifyResult
 * runs handleResponse and, for final results, hands the reloaded alarms to the list listener.
 */
package com.evmero.protocol.operate;

import android.content.Context;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.data.IAlarm2DataListListener;
import com.evmero.protocol.listener.data.IAlarm2DataReadListener;
import com.evmero.protocol.model.datas.AlarmData2;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.EMultiAlarmOprate;
import com.evmero.protocol.model.settings.Alarm2Setting;
import com.evmero.protocol.util.Alarm2Util;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.MultiAlarmSp;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiAlarmOprate extends VPOperateAbstarct {

    /**
     * Set by readMultiAlarm before the list frame is built, because buildCrcBytes calls
     * onAlarmExpired on it for each expired one-time alarm.
     */
    IAlarm2DataReadListener listener;
    /**
     * Flag byte placed at offset 1 of a set command; clearMode fills the same slot for a delete.
     * Replies report the operation at offset 4 as 0x00, 0x01 or queryMode.
     */
    public byte setMode = 0x1;//设置模式命令
    public byte clearMode = 0x0;//清除模式命令
    public static final byte queryMode = 0x2;//查询模式命令

    /**
     * The two CRC bytes of the last list command, compared with offsets 18 and 19 of a query
     * reply. It is null until buildListCmd runs, and a query reply arriving before then throws
     * NullPointerException.
     */
    private byte[] listCrc; //记录读取闹钟的时候的crc校验码
    private String sessionTag; //当前指令的设备地址

    @Override
    public void readMultiAlarm(BluetoothClient mClient, String address,
                  BleWriteResponse writeResponse, List<Alarm2Setting> alarmSettings, IAlarm2DataReadListener listener) {
        this.listener = listener;
        sendCmd(buildListCmd(alarmSettings), mClient, address, writeResponse);
    }

    @Override
    public void settingMultiAlarm(BluetoothClient mClient, String address,
                  BleWriteResponse writeResponse, Alarm2Setting alarmSetting) {
        sendCmd(buildAlarmCmd(alarmSetting, setMode), mClient, address, writeResponse);
    }

    @Override
    public void deleteMultiAlarm(BluetoothClient mClient, String address,
                  BleWriteResponse writeResponse, Alarm2Setting alarmSetting) {
        sendCmd(buildAlarmCmd(alarmSetting, clearMode), mClient, address, writeResponse);
    }

    public void sendCmd(byte[] cmd, BluetoothClient mClient, String address,
                        BleWriteResponse writeResponse) {
        // Records the address of the last command sent through this method, then delegates to the
        // inherited send.
        this.sessionTag = address;
        super.sendCommand(cmd, mClient, address, writeResponse);
    }

    /**
     * Buffers query reply frames until the last one arrives. Frames are removed only by
     * clearPending, so they carry over from one read to the next until it is called.
     */
    private List<byte[]> pendingFrames = new ArrayList<>();// 存储所有回复包


    public void clearPending() {
        if (!pendingFrames.isEmpty()) pendingFrames.clear();
    }


    /**
     * Query frame: 0xb9, queryMode, zeros, and the list CRC at offsets 18 and 19. Building it has
     * side effects: expired one-time alarms in alarmSettings are switched off and reported, and
     * listCrc is overwritten. A null or empty list gives CRC bytes 00 00.
     */
    public byte[] buildListCmd(List<Alarm2Setting> alarmSettings) {
        byte[] buildCmd;
        buildCmd = new byte[20];
        buildCmd[0] = (byte) 0xb9;//命令
        buildCmd[1] = queryMode;//命令
        byte[] crcByte = buildCrcBytes(alarmSettings);//保存记录
        System.arraycopy(crcByte, 0, buildCmd, 18, 2);//crc校验
        this.listCrc = crcByte;
        return buildCmd;
    }

    public byte[] buildAlarmCmd(Alarm2Setting alarmSetting, byte flag) {
        /**
         * 0     1      2        3     4       5       6       7     8-11
         * b9  flag  alarmId  hour  minute  isOpen  repeat  tone  date
         */
        byte[] buildCmd;
        buildCmd = new byte[20];
        buildCmd[0] = (byte) 0xb9;//命令

        // With no setting the frame is 0xb9, 0xff and zeros, and flag is ignored.
        if (alarmSetting == null) {
            //没有闹钟，其他字节位默认为0x0
            buildCmd[1] = (byte) 0xff;
            return buildCmd;
        }

        int alarmId = alarmSetting.getAlarmId();
        boolean isOpen = alarmSetting.isOpen();
        int hour = alarmSetting.getAlarmHour();
        int minute = alarmSetting.getAlarmMinute();
        int repeat = alarmSetting.getRepeatStatus();
        int tone = alarmSetting.getTone();
        String date = alarmSetting.getAlarmDate();

        buildCmd[1] = flag;
        // Each field becomes one byte through VpBleByteUtil.lowByte of the value cast to short,
        // placed at the offsets in the layout above. The open switch goes at offset 5 as 1 or 0.
        buildCmd[2] = VpBleByteUtil.lowByte((short) alarmId);
        buildCmd[3] = VpBleByteUtil.lowByte((short) hour);
        buildCmd[4] = VpBleByteUtil.lowByte((short) minute);
        buildCmd[5] = (byte) (isOpen ? 1 : 0);
        buildCmd[6] = VpBleByteUtil.lowByte((short) repeat);
        buildCmd[7] = VpBleByteUtil.lowByte((short) tone);
        // Date bytes 8 to 11 are filled only for an alarm with repeat status 0 whose date is not
        // "0000-00-00"; otherwise they stay zero.
        if (alarmSetting.getRepeatStatus() == 0 && !TextUtils.equals("0000-00-00", date)) {
            byte[] dateByte = buildDateBytes(date);
            //不重复的闹钟带上日期
            System.arraycopy(dateByte, 0, buildCmd, 8, 4);
        }

        VPLogger.info("getAlarmCmd=" + Arrays.toString(VpBleByteUtil.toHexStringArray(buildCmd)));
        return buildCmd;
    }


    private byte[] buildCrcBytes(List<Alarm2Setting> alarmSettings) {
        byte[] crcBytes = new byte[2];
        if (alarmSettings == null || alarmSettings.isEmpty()) {
            return crcBytes;
        }
        // Ten bytes per alarm, in list order, so three alarms make a 30-byte buffer. The CRC
        // therefore changes if the order, any field or an alarm's switch changes.
        byte[] alarmMultiDataBytes = new byte[alarmSettings.size() * 10];//10是因为单个alarm的数据长度为10
        for (int i = 0; i < alarmSettings.size(); i++) {
            Alarm2Setting alarmSetting = alarmSettings.get(i);

            //不重复的闹钟如果已经过期，关闭开关标志位
            if (alarmSetting.getRepeatStatus() == 0) {
                if (isExpired(alarmSetting)) {
                    VPLogger.info("getCrcByte=" + alarmSetting.toString() + ", 这天的闹钟已经过期，更换标志位");
                    alarmSetting.setOpen(false);
                    //通知提醒给用户
                    listener.onAlarmExpired(alarmSetting);
                }
            }

            byte[] tempByte = buildAlarmBytes(alarmSetting);
            //每10个字节为一个alarm的设置内容，代表一个闹钟的内容
            System.arraycopy(tempByte, 0, alarmMultiDataBytes, i * 10, 10);
            VPLogger.info("alarmMultiDataBytes-->" + Arrays.toString(VpBleByteUtil.toHexStringArray(alarmMultiDataBytes)));
        }

        //校验码
        int crcValue = Alarm2Util.getCrc(alarmMultiDataBytes);
        VPLogger.info("alarmMultiDataBytes crcValue-->" + crcValue + ",16进制：" + Arrays.toString(VpBleByteUtil.toHexStringArray(VpBleByteUtil.intToBytes(crcValue))));
        // The CRC is stored low byte first: offset 0 comes from lowByte and offset 1 from highByte
        // of the value cast to short.
        crcBytes[0] = VpBleByteUtil.lowByte((short) crcValue);
        crcBytes[1] = VpBleByteUtil.highByte((short) crcValue);

        return crcBytes;
    }

    /***
     * 把一个闹钟bean转化成硬件识别的字节流
     * @param alarmSetting
     * @return
     */
    private byte[] buildAlarmBytes(Alarm2Setting alarmSetting) {
        // Per-alarm layout used only for the CRC: id, hour, minute, switch, repeat, tone, year
        // low, year high, month, day. The switch sits at offset 3 here, not at offset 5 as in
        // buildAlarmCmd.
        byte[] alarmByte = new byte[10];

        alarmByte[0] = VpBleByteUtil.lowByte((short) alarmSetting.getAlarmId());//闹钟序号
        alarmByte[1] = VpBleByteUtil.lowByte((short) alarmSetting.getAlarmHour());//小时
        alarmByte[2] = VpBleByteUtil.lowByte((short) alarmSetting.getAlarmMinute());//分钟
        alarmByte[3] = (byte) (alarmSetting.isOpen() ? 1 : 0);          //开关
        alarmByte[4] = VpBleByteUtil.lowByte((short) alarmSetting.getRepeatStatus());//重复
        alarmByte[5] = VpBleByteUtil.lowByte((short) alarmSetting.getTone());

        String date = alarmSetting.getAlarmDate();//日期
        // date must be non-null, because equals is called on it. Repeating alarms and "0000-00-00"
        // leave bytes 6 to 9 at zero.
        if (alarmSetting.getRepeatStatus() == 0 && !date.equals("0000-00-00")) {
            TimeData timeData = DateUtil.parseTimeData(date);
            int year = timeData.getYear();
            int month = timeData.getMonth();
            int day = timeData.getDay();
            alarmByte[6] = VpBleByteUtil.lowByte((short) year);
            alarmByte[7] = VpBleByteUtil.highByte((short) year);
            alarmByte[8] = VpBleByteUtil.lowByte((short) month);
            alarmByte[9] = VpBleByteUtil.lowByte((short) day);
        }
        VPLogger.info("getAlarmBytesByBean=" + alarmSetting.toString() + ",byte->" + Arrays.toString(VpBleByteUtil.toHexStringArray(alarmByte)));
        return alarmByte;
    }


    /**
     * 判断不重复的闹钟是否已经过期
     *
     * @param setting
     * @return
     */
    public static boolean isExpired(Alarm2Setting setting) {
        String alarmDate = setting.getAlarmDate();
        //判断是是否这天需要提醒
        int alarmHout = setting.getAlarmHour();
        int alarmMinute = setting.getAlarmMinute();

        final int systemYearToDay = 0;//系统当天表示

        int days = 0;
        // "0000-00-00" never counts as expired.
        if (alarmDate.equals("0000-00-00")) {
            VPLogger.info("getCrcByte=" + setting.toString() + ", 这天的日期有误，repeart=0,date=" + "0000-00-00");
            return false;
        } else {
            // A negative day count from DateUtil.getDaysBetween returns false, a positive one
            // returns true, and zero compares minutes since midnight. Example: an alarm at 07:30
            // is 450 and a clock at 08:00 gives 480; since 450 < 480, it returns true. An alarm at
            // the current minute also returns true.
            days = DateUtil.getDaysBetween(alarmDate, DateUtil.getToday());
            if (days < systemYearToDay) {
                VPLogger.info("getCrcByte=" + setting.toString() + "闹钟" + "日期>当前日期");
                return false;
            } else if (days == systemYearToDay) {
                VPLogger.info("getCrcByte=" + setting.toString() + "闹钟" + "日期=当前日期");
                int alarmTimeStamp = alarmHout * 60 + alarmMinute;
                int currentTimeStamp = TimeData.getCurrentHour() * 60 + TimeData.getCurrentMinute();
                if (alarmTimeStamp > currentTimeStamp) {
                    //日期等于系统日期的，但是时间点没到
                    VPLogger.info("闹钟" + "时间>当前时间");
                    return false;
                } else if (alarmTimeStamp == currentTimeStamp) {
                    //日期等于系统日期的，时间点刚好到
                    VPLogger.info("闹钟" + "时间=当前时间");
                    return true;
                } else {
                    VPLogger.info("闹钟" + "时间<当前时间");
                    return true;
                }
            } else {
                VPLogger.info("getCrcByte=" + setting.toString() + "闹钟" + "日期<当前日期");
                return true;
            }
        }

    }


    /**
     * 把日期转化成4个字节：年(低字节在前，2字节)、月、日
     *
     * @param alarmDate
     * @return
     */
    private byte[] buildDateBytes(String alarmDate) {
        byte[] dateBytes;
        dateBytes = new byte[4];
        TimeData timeData = DateUtil.parseTimeData(alarmDate);
        int year = timeData.getYear();
        int month = timeData.getMonth();
        int day = timeData.getDay();
        // The year's hex text is prefixed with 0 and cut to four characters. Year 4095 gives
        // "fff", then "0fff", so offset 1 gets 0x0f and offset 0 gets 0xff. Years 256 to 4095 fill
        // exactly four characters; shorter hex text throws StringIndexOutOfBoundsException, and
        // longer text loses its last digit.
        String hexYear = ("0" + Integer.toHexString(year)).substring(0, 4) + "";
        //年份低字节在前
        dateBytes[1] = VpBleByteUtil.hexToBytes(hexYear.substring(0, 2))[0];
        dateBytes[0] = VpBleByteUtil.hexToBytes(hexYear.substring(2, 4))[0];
        dateBytes[2] = VpBleByteUtil.lowByte((short) month);
        dateBytes[3] = VpBleByteUtil.lowByte((short) day);
        VPLogger.info("getDateByte=" + alarmDate + ",byte-->" + Arrays.toString(VpBleByteUtil.toHexStringArray(dateBytes)));
        return dateBytes;
    }

    public void notifyResult(String mDeviceAddress,
                             Context mContext,
                             IAlarm2DataListListener listener,
                             byte[] resultByte) {

        EMultiAlarmOprate result = handleResponse(mDeviceAddress, resultByte, mContext);
        // UNKONW and READ_SUCCESS (a differing-CRC frame that did not complete a save) produce no
        // callback. Every other result reloads the stored alarms for this address and sends them
        // along with the result.
        if (result == EMultiAlarmOprate.UNKONW || result == EMultiAlarmOprate.READ_SUCCESS) {
            return;
        }
        if (listener != null) {
            List<Alarm2Setting> multiAlarmSettings = loadAlarms(mContext, mDeviceAddress);
            AlarmData2 alarmData = new AlarmData2(result, multiAlarmSettings);
            listener.onAlarmDataListChanged(alarmData);
        }
    }

    /**
     * 加载闹钟
     */
    private List<Alarm2Setting> loadAlarms(Context mContext, String mac) {
        return MultiAlarmSp.getInstance(mContext).getAlarms(mac);
    }

    /**
     * 闹钟操作
     *
     * @param resultByte
     * @param context
     */
    public EMultiAlarmOprate handleResponse(String mDeviceAddress, byte[] resultByte, Context context) {
        EMultiAlarmOprate result = EMultiAlarmOprate.UNKONW;

        VPLogger.info("handlerMultiAlarm->" + Arrays.toString(VpBleByteUtil.toHexStringArray(resultByte)));

        // Replies under 20 bytes return UNKONW and touch nothing. Offsets used: 1 result (0x01
        // success), 2 alarm total, 3 current frame index, 4 operation, 5 alarm index or state, 18
        // and 19 device CRC.
        if (resultByte.length < 20) {
            return result;
        }

        byte dataTotal = resultByte[2];//闹钟总数
        byte dataCurrIndex = resultByte[3];//当前闹钟序号

        byte opration = resultByte[4];//0删除某一个闹钟,1修改闹钟，2查询闹钟
        if (opration == queryMode) {
            if (resultByte[1] == 0x01) {

                // A matching CRC means the device list equals the one the query was built from, so
                // no frames are stored. Total, index and byte 5 all at zero still empty the store
                // and return READ_SUCCESS_NULL.
                boolean isSameCrc = listCrc[0] == resultByte[18] && listCrc[1] == resultByte[19];
                if (isSameCrc) {
                    //不需要另外读取
                    if (isClearAll(context, resultByte, mDeviceAddress)) {
                        result = EMultiAlarmOprate.READ_SUCCESS_NULL;
                    } else {
                        result = EMultiAlarmOprate.READ_SUCCESS_SAME_CRC;
                    }

                } else {
                    result = EMultiAlarmOprate.READ_SUCCESS;
                    // Frames passing shouldSaveAlarm are buffered. When a buffered frame's index
                    // equals the total, the store for this address is emptied and every buffered
                    // frame is saved. For a total of 3, the frame with index 3 triggers the save
                    // and returns READ_SUCCESS_SAVE; a frame that is not buffered never triggers
                    // it.
                    if (shouldSaveAlarm(context, resultByte, mDeviceAddress)) {
                        pendingFrames.add(resultByte);
                        if (dataTotal == dataCurrIndex) { //已经读取完全部的闹钟
                            MultiAlarmSp.getInstance(context).deleteAlarmsByAddress(mDeviceAddress);
                            for (byte[] aFrame : pendingFrames) {
                                Alarm2Setting alarm2Setting = parseAlarm(mDeviceAddress, aFrame);
                                MultiAlarmSp.getInstance(context).saveAlarm(alarm2Setting);
                            }
                            result = EMultiAlarmOprate.READ_SUCCESS_SAVE;
                        }
                    }
                }
            } else {
                //读取失败
                MultiAlarmSp.getInstance(context).deleteAlarmsByAddress(mDeviceAddress);
                result = EMultiAlarmOprate.READ_FAIL;
            }
        } else if (opration == 0x01) {
            if (resultByte[1] == 0x01) { // 响应成功
                // A successful set reply echoes the alarm at offsets 5 to 14, and that parsed
                // alarm is saved to the store.
                Alarm2Setting alarm2Setting = parseAlarm(mDeviceAddress, resultByte);
                MultiAlarmSp.getInstance(context).saveAlarm(alarm2Setting);
                result = EMultiAlarmOprate.SETTING_SUCCESS;
            } else {
                result = EMultiAlarmOprate.SETTING_FAIL;
            }
        } else if (opration == 0x00) {
            if (resultByte[1] == 0x01) {
                // A successful clear deletes the stored alarm whose index is at offset 5.
                // Operation values other than 0, 1 and 2 leave the result UNKONW.
                int[] alarmSetting = VpBleByteUtil.toIntArray(resultByte);
                int currIndex = alarmSetting[5];
                MultiAlarmSp.getInstance(context).deleteAlarm(mDeviceAddress, currIndex);
                result = EMultiAlarmOprate.CLEAR_SUCCESS;
            } else {
                result = EMultiAlarmOprate.CLEAR_FAIL;
            }
        }

        return result;
    }

    private boolean shouldSaveAlarm(Context context, byte[] resultByte, String deviceAddress) {
        byte dataTotal = resultByte[2];//闹钟总数
        byte dataCurrIndex = resultByte[3];//当前闹钟序号
        byte alarmState = resultByte[5];
        // With total and index both non-zero, the frame is kept only if byte 5 is non-zero. If
        // either is zero the frame is never kept. When both are zero (total equals index), the
        // store for the address is emptied, as when the device reports no alarms.
        if (dataTotal != 0 && dataCurrIndex != 0) {
            return alarmState != 0;
        }
        if (dataTotal == dataCurrIndex) {
            MultiAlarmSp.getInstance(context).deleteAlarmsByAddress(deviceAddress);
        }
        return false;
    }

    private boolean isClearAll(Context context, byte[] resultByte, String deviceAddress) {
        byte dataTotal = resultByte[2];//闹钟总数
        byte dataCurrIndex = resultByte[3];//当前闹钟序号
        byte alarmState = resultByte[5];
        // Only total, index and byte 5 all at zero count as an empty device list. That case also
        // empties the store before returning true.
        if (dataTotal == 0 && dataCurrIndex == 0 && alarmState == 0) {
            MultiAlarmSp.getInstance(context).deleteAlarmsByAddress(deviceAddress);
            return true;
        }
        return false;
    }

    /**
     * 从回复包中解析出闹钟bean
     */
    private Alarm2Setting parseAlarm(String mDeviceAddress, byte[] resultByte) {
        // Reply layout: 5 index, 6 hour, 7 minute, 8 switch (only 1 is on), 9 repeat bits, 10
        // tone, 11 and 12 year with offset 12 as the high part, 13 month, 14 day.
        int[]ALARMBytes = VpBleByteUtil.toIntArray(resultByte);

        int alarmIndex = ALARMBytes[5];
        int hour = ALARMBytes[6];
        int minute = ALARMBytes[7];
        boolean isOpen = ALARMBytes[8] == 1;
        String repeat = toBinary7(ALARMBytes[9]);
        int tone = ALARMBytes[10];
        String[] strALARMBytes = VpBleByteUtil.toHexStringArray(resultByte);

        // The hex texts are joined with offset 12 first and read as base 16.
        String year = Integer.valueOf(strALARMBytes[12] + strALARMBytes[11], 16) + "";
        String month = ALARMBytes[13] + "";
        String day = ALARMBytes[14] + "";


        int intYear = Integer.valueOf(year);
        // A year above 9999 is replaced by the current year. intYear keeps the parsed value for
        // the next check.
        if (intYear > 9999) {
            year = TimeData.getCurrentYear() + "";
        }

        //强行管控到4位数
        if (intYear < 1000) {
            // Left-pads with zeros to four digits: "5" becomes "00005", and substring(1) leaves
            // "0005".
            year = ("0000" + year).substring(year.length());
        }

        //强行管控到2位数
        if (ALARMBytes[13] < 10) {
            // Months and days under 10 get one leading zero, so 7 becomes "07".
            month = "0" + month;
            month = month.substring(month.length() - 2);
        }

        //强行管控到2位数
        if (ALARMBytes[14] < 10) {
            day = "0" + day;
            day = day.substring(day.length() - 2);
        }

        String date = year + "-" + month + "-" + day;
        Alarm2Setting mAlarmSetting = new Alarm2Setting(hour, minute, repeat, tone, date, isOpen);
        mAlarmSetting.setBluetoothAddress(mDeviceAddress);
        mAlarmSetting.setAlarmId(alarmIndex);
        // The key joins the address and the index; index 2 gives the address followed by "-2", so
        // the same index on another device gets its own key.
        mAlarmSetting.setAlarmKey(mDeviceAddress + "-" + alarmIndex);
        VPLogger.info("getMultiAlarm save alarm=" + mAlarmSetting.toString());
        return mAlarmSetting;
    }

    /**
     * 返回7位长度的repeat的值。如0000001
     *
     * @param n
     * @return
     */
    private String toBinary7(int n) {
        // Values above 127 need more than seven bits and give all zeros. Others are left-padded: 5
        // gives "101", and ("0000000" + "101").substring(3) is "0000101".
        if (n > 127) {
            //超过闹钟位范围
            return "0000000";
        }
        String bits = Integer.toBinaryString(n);
        return ("0000000" + bits).substring(bits.length());
    }
}
