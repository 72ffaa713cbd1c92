/*
 * Decodes notification packets from a wristband into bean objects and hands them to the app
 * through BleDevice callbacks. dispatch takes a CmdBean and looks up a handler method name in the
 * static HANDLERS table, keyed by the unsigned command id. It then invokes that private method
 * reflectively, passing the id, a flag byte and the payload. Each handler reads its payload with a
 * Packparser, builds beans and calls BleDevice.dispatchCallback. Many handlers then call sendAck,
 * which writes a success reply only when the flag is 1. The OTA handlers drive the UIupdate
 * singleton instead, and the shutdown and sync-finish handlers reach the CmdHandler supplied
 * through setCmdHandler.
 */
package com.android.mltcode.blecorelib.decode;

import android.util.Log;

import com.android.mltcode.blecorelib.bean.Alarm;
import com.android.mltcode.blecorelib.bean.AllDayHeartRateBean;
import com.android.mltcode.blecorelib.bean.BatteryBean;
import com.android.mltcode.blecorelib.bean.BindResult;
import com.android.mltcode.blecorelib.bean.BloodOxygen;
import com.android.mltcode.blecorelib.bean.BloodPressure;
import com.android.mltcode.blecorelib.bean.DeviceBean;
import com.android.mltcode.blecorelib.bean.DisplayItem;
import com.android.mltcode.blecorelib.bean.GestureBean;
import com.android.mltcode.blecorelib.bean.HeartAlarmBean;
import com.android.mltcode.blecorelib.bean.Heartrate;
import com.android.mltcode.blecorelib.bean.HeartrateBean;
import com.android.mltcode.blecorelib.bean.Longsit;
import com.android.mltcode.blecorelib.bean.MsgSwith;
import com.android.mltcode.blecorelib.bean.NotRemind;
import com.android.mltcode.blecorelib.bean.NoticeWaysBean;
import com.android.mltcode.blecorelib.bean.Person;
import com.android.mltcode.blecorelib.bean.ResponseBean;
import com.android.mltcode.blecorelib.bean.Sleep;
import com.android.mltcode.blecorelib.bean.SleepBean;
import com.android.mltcode.blecorelib.bean.Sports;
import com.android.mltcode.blecorelib.bean.SportsBean;
import com.android.mltcode.blecorelib.bean.SyncStatusBean;
import com.android.mltcode.blecorelib.bean.TimeStyleItem;
import com.android.mltcode.blecorelib.bean.VersionBean;
import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.cmd.NotProguard;
import com.android.mltcode.blecorelib.encode.BandD3Pack;
import com.android.mltcode.blecorelib.encode.CmdManager;
import com.android.mltcode.blecorelib.encode.UIupdate;
import com.android.mltcode.blecorelib.imp.CmdHandler;
import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.manager.BleDevice;
import com.android.mltcode.blecorelib.manager.Callback;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.mode.BatteryMode;
import com.android.mltcode.blecorelib.mode.CallbackMode;
import com.android.mltcode.blecorelib.mode.DisplayAbleMode;
import com.android.mltcode.blecorelib.mode.DisplayMode;
import com.android.mltcode.blecorelib.mode.MessageMode;
import com.android.mltcode.blecorelib.mode.ResultMode;
import com.android.mltcode.blecorelib.mode.SexMode;
import com.android.mltcode.blecorelib.mode.SleepMode;
import com.android.mltcode.blecorelib.mode.SportsMode;
import com.android.mltcode.blecorelib.mode.SwithMode;
import com.android.mltcode.blecorelib.mode.SyncStatusMode;
import com.android.mltcode.blecorelib.mode.TimeStyleMode;
import com.android.mltcode.blecorelib.ota.SoftwareManager;
import com.android.mltcode.blecorelib.pack.Packparser;
import com.android.mltcode.blecorelib.utils.DebugLogger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only per-instance mutable state is the cmdHandler reference. Handler methods keep nothing
 * between packets, so each packet is decoded from its own payload alone.
 */
public class BandD3Parser {
    /**
     * Set by setCmdHandler. onShutdown reads it to report an online shutdown, and onSyncStatus
     * reads it to report that a sync finished.
     */
    private CmdHandler cmdHandler;
    private final String parserTag="WristbandParser";
    /**
     * Maps an unsigned command id (0-255) to the name of the handler method that dispatch calls.
     * Every name must match a method of this class taking (byte, byte, byte[]), or the reflective
     * lookup fails for that command.
     */
    private static final Map<Integer, String> HANDLERS = new HashMap<>();

    static {
        // Each command constant is masked with 0xff, so a negative byte constant becomes the same
        // 0-255 key that dispatch computes from getSeq() & 0xff.
        HANDLERS.put(BandD3Pack.CMD_RESPONSE & 0xff, "onResponse");
        HANDLERS.put(BandD3Pack.CMD_BIND & 0xff, "onBind");
        HANDLERS.put(BandD3Pack.CMD_VERSION & 0xff, "onVersion");
        HANDLERS.put(BandD3Pack.CMD_BATTERY & 0xff, "onBattery");
        HANDLERS.put(BandD3Pack.CMD_SHUTDOWN & 0xff, "onShutdown");
        HANDLERS.put(BandD3Pack.CMD_FIND_PHONE & 0xff, "onFindPhone");
        HANDLERS.put(BandD3Pack.CMD_TAKE_PHOTO & 0xff, "onTakePhoto");
        HANDLERS.put(BandD3Pack.CMD_PERSON & 0xff, "onPerson");
        HANDLERS.put(BandD3Pack.CMD_STEP_TARGET & 0xff, "onStepTarget");
        HANDLERS.put(BandD3Pack.CMD_LONG_SIT & 0xff, "onLongSit");
        HANDLERS.put(BandD3Pack.CMD_NOT_REMIND & 0xff, "onNotRemind");
        HANDLERS.put(BandD3Pack.CMD_CLOCK & 0xff, "onClock");
        HANDLERS.put(BandD3Pack.CMD_CLOCK_LIST & 0xff, "onClockList");
        HANDLERS.put(BandD3Pack.CMD_DISPLAY_ITEMS & 0xff, "onDisplayItems");
        HANDLERS.put(BandD3Pack.CMD_TIME_STYLE & 0xff, "onTimeStyle");
        HANDLERS.put(BandD3Pack.CMD_MSG_SWITCH & 0xff, "onMsgSwitch");
        HANDLERS.put(BandD3Pack.CMD_HEART_RATE_ALARM & 0xff, "onHeartRateAlarm");
        HANDLERS.put(BandD3Pack.CMD_ALL_DAY_HEART_RATE & 0xff, "onAllDayHeartRate");
        HANDLERS.put(BandD3Pack.CMD_NOTICE_WAYS & 0xff, "onNoticeWays");
        HANDLERS.put(BandD3Pack.CMD_GESTURE & 0xff, "onGesture");
        HANDLERS.put(BandD3Pack.CMD_LIGHT_SCREEN & 0xff, "onLightScreenSwitch");
        HANDLERS.put(BandD3Pack.CMD_SPORTS_DATA & 0xff, "onSportsData");
        HANDLERS.put(BandD3Pack.CMD_SLEEP_DATA & 0xff, "onSleepData");
        HANDLERS.put(BandD3Pack.CMD_HEART_RATE_DATA & 0xff, "onHeartRateData");
        HANDLERS.put(BandD3Pack.CMD_BLOOD_PRESSURE & 0xff, "onBloodPressure");
        HANDLERS.put(BandD3Pack.CMD_BLOOD_OXYGEN & 0xff, "onBloodOxygen");
        HANDLERS.put(BandD3Pack.CMD_SYNC_STATUS & 0xff, "onSyncStatus");
        HANDLERS.put(BandD3Pack.CMD_OTA_HEADER & 0xff, "onOtaUpdateStatus");
        HANDLERS.put(BandD3Pack.CMD_OTA_DATA & 0xff, "onOtaProgress");
        HANDLERS.put(BandD3Pack.CMD_OTA_RESULT & 0xff, "onOtaResult");
        // Registers sixteen consecutive ids starting at CMD_RESERVED_FIRST, naming them
        // onReservedA through onReservedP by appending one letter each. For example,
        // CMD_RESERVED_FIRST + 2 maps to onReservedC.
        String reserved = "ABCDEFGHIJKLMNOP";
        for (int i = 0; i < reserved.length(); i++) {
            HANDLERS.put(BandD3Pack.CMD_RESERVED_FIRST + i, "onReserved" + reserved.charAt(i));
        }
    }

    @NotProguard
    private void onResponse(byte cmd, byte respondRequire, byte[] payload) {
        // The payload is the device's reply to an earlier request: byte 0 is the id of that
        // request and byte 1 indexes ResultMode. No ack is sent for a response.
        ResponseBean responseBean=new ResponseBean();
        responseBean.setRequestCmdId(payload[0]);
        byte result=payload[1];
        responseBean.setResult(ResultMode.values()[result]);
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.RESPONSE,responseBean));
    }

    @NotProguard
    private void onNoticeWays(byte cmd, byte respondRequire, byte[] payload) {
        // Bit 0 drives vibrateEnable and bit 1 drives lightEnable, while higher bits are ignored.
        // A set bit picks SwithMode index 1 and a clear bit picks index 0, so 0x02 gives vibrate
        // index 0 and light index 1.
        byte set=payload[0];
        int touch=set&0x2;
        byte ring=(byte) (set&0x1);
        NoticeWaysBean noticeWaysBean=new NoticeWaysBean();
        noticeWaysBean.vibrateEnable= SwithMode.values()[ring>0?1:0];
        noticeWaysBean.lightEnable=SwithMode.values()[touch>0?1:0];
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.NOTICE_WAYS,noticeWaysBean));
        sendAck(cmd,respondRequire);
    }

    @NotProguard
    private void onGesture(byte cmd, byte respondRequire, byte[] payload) {
        byte set=payload[0];
        GestureBean gestureBean=new GestureBean();
        // Bit 0 is hand-up and bit 1 is wrist. For example, 0x01 gives handUpEnable index 1 and
        // wristEnable index 0.
        gestureBean.handUpEnable= SwithMode.values()[(set&0x1)>0?1:0];
        gestureBean.wristEnable=SwithMode.values()[(set&0x2)>0?1:0];
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.GESTURE,gestureBean));
        sendAck(cmd,respondRequire);
    }

    @NotProguard
    private void onBloodPressure(byte d, byte len, byte[] payload) {
        // Decoding starts at payload offset 0, with the date header first.
        int index=0;
        parseBloodPressure(d,len,payload,index);
    }

    /**
     * The header is four bytes: year minus 2000, month, day and a record count. The count only
     * gates the early exit; records are read while the parser has data, each being a short
     * timestamp, a low byte and a high byte. When the count is zero or negative, neither a
     * callback nor an ack is sent.
     */
    private void parseBloodPressure(byte d, byte len, byte[] payload, int index) {
        Packparser packparser = new Packparser(payload);
        packparser.skip(index);
        // Adding 2000 turns the one-byte year into a full year, so a year byte of 5 gives 2005.
        int year=packparser.readByte()+2000;
        byte month=packparser.readByte();
        byte day=packparser.readByte();
        byte count=packparser.readByte();
        if (count<=0){
            return;
        }
        List<BloodPressure> bloodPressureList=new ArrayList<>(count);
        while (packparser.hasNext()) {
            BloodPressure bloodPressure = new BloodPressure();
            // Every record gets the packet's date as year-month-day, with month and day
            // zero-padded to two digits.
            bloodPressure.setDate(String.format("%d-%02d-%02d", year, month, day));
            bloodPressure.setTimestamps(packparser.readShort());
            bloodPressure.setLow(packparser.readByte());
            bloodPressure.setHigh(packparser.readByte());
            bloodPressureList.add(bloodPressure);
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.BLOOD_PRESSURE,bloodPressureList));
        sendAck(d,len);
    }

    @NotProguard
    private void onBloodOxygen(byte d, byte len, byte[] payload) {
        int index=0;
        parseBloodOxygen(d,len,payload,index);
    }
    /**
     * Uses the same four-byte date and count header as blood pressure. Each record is a short
     * timestamp followed by one value byte. A zero or negative count returns without a callback or
     * an ack.
     */
    private void parseBloodOxygen(byte d, byte len, byte[] payload, int index) {
        Packparser packparser = new Packparser(payload);
        packparser.skip(index);
        int year=packparser.readByte()+2000;
        byte month=packparser.readByte();
        byte day=packparser.readByte();
        byte count=packparser.readByte();
        if (count<=0){
            return;
        }
        List<BloodOxygen> bloodOxygenList=new ArrayList<>(count);
        while (packparser.hasNext()) {
            BloodOxygen bloodOxygen = new BloodOxygen();
            bloodOxygen.setDate(String.format("%d-%02d-%02d", year, month, day));
            bloodOxygen.setTimestamps(packparser.readShort());
            bloodOxygen.setValue(packparser.readByte());
            bloodOxygenList.add(bloodOxygen);
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.BLOOD_OXYGEN,bloodOxygenList));
        sendAck(d,len);
    }

    /**
     * Writes a SUCCESS result for command d to the write characteristic only when len equals 1;
     * any other flag value sends nothing. Handlers call it after dispatchCallback, so the callback
     * is handed off before the reply is queued.
     */
    private void sendAck(byte d, byte len) {
        if (len==1){
            Command command=Command.newInstance();
            command.serviceUuid= CmdManager.SERVICE_UUID;
            command.characteristicUuid= CmdManager.WRITE_UUID;
            command.type= Command.CommandType.WRITE;
            command.data=DataManager.packResult(d,ResultMode.SUCCESS);
            BleDevice.getInstance().sendCommand(command);
        }
    }

    /**
     * Expands the low seven bits of a repeat mask into a seven-entry array of 0/1 flags, with bit
     * i going to entry i, so 0x41 gives [1,0,0,0,0,0,1]. Bit 7, and any higher bits produced by
     * sign extension of a byte argument, are ignored.
     */
    private byte[] toRepeatBits(int repeat) {
        byte[] repeatByte = new byte[7];
        if ((repeat & 0x01) > 0) {
            repeatByte[0] = 1;
        }
        if ((repeat & 0x02) > 0) {
            repeatByte[1] = 1;
        }
        if ((repeat & 0x04) > 0) {
            repeatByte[2] = 1;
        }
        if ((repeat & 0x08) > 0) {
            repeatByte[3] = 1;
        }
        if ((repeat & 0x10) > 0) {
            repeatByte[4] = 1;
        }
        if ((repeat & 0x20) > 0) {
            repeatByte[5] = 1;
        }
        if ((repeat & 0x40) > 0) {
            repeatByte[6] = 1;
        } return repeatByte;
    }

    @NotProguard
    private void onShutdown(byte d, byte len, byte[] payload) {
        byte shutdown=payload[0];
        // Masking to 0-255 keeps the value passed in the callback non-negative.
        int shutdownInt=shutdown&0xff;
        if (shutdownInt==0){//在线关机
            if (cmdHandler!=null){
                cmdHandler.onDeviceShutdown();
            }
        }
        // The callback is dispatched for every value, including 0 after the handler has been
        // notified. This command sends no ack.
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.SHUTDOWN,shutdownInt));
    }

    @NotProguard
    private void onSyncStatus(byte d, byte len, byte[] payload) {
        byte status=payload[0];
        if (status>1){
            // 防止错误数据
            return;
        }
        // dataType stays 0 when the payload carries only the status byte.
        byte dataType=0;
        if (payload.length>1) {
            dataType = payload[1];
        }
        SyncStatusBean syncStatusBean=new SyncStatusBean();
        // Only 0 and 1 get past the guard above, so only the first two SyncStatusMode constants
        // are reachable here.
        syncStatusBean.setStatusMode(SyncStatusMode.values()[status]);
        syncStatusBean.setDataType(dataType);
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.SYSNC_STATUS,syncStatusBean));
        sendAck(d,len);
        // This check runs after the callback and the ack attempt, so the sync manager is told the
        // command completed only once the reply has been handled.
        if (syncStatusBean.getStatusMode()== SyncStatusMode.FINISH){
            cmdHandler.syncManager.onCommandCompleted();
        }
    }

    @NotProguard
    private void onTimeStyle(byte d, byte len, byte[] payload) {
        byte status=payload[0];
        // Bit i of the status byte turns item i ON, so 0x05 makes items 0 and 2 ON and the rest
        // OFF. The i-th TimeStyleMode constant labels item i, so that enum needs at least seven
        // constants. No ack is sent.
        List<TimeStyleItem> list=new ArrayList<>(7);
        for (int i = 0; i <7 ; i++) {
            list.add(new TimeStyleItem().setMode((1<<i&status)>0? SwithMode.ON: SwithMode.OFF).setStyleMode(TimeStyleMode.values()[i]));
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.TIME_STYLE,list));
    }

    @NotProguard
    private void onBattery(byte d, byte len, byte[] payload) {
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);
        BatteryBean batteryBean = new BatteryBean();
        // Byte 0 indexes BatteryMode and byte 1 is the battery percent. No ack follows.
        batteryBean.mode = BatteryMode.values()[packparser.readByte()];
        batteryBean.percent = packparser.readByte();
        // The stored device bean is updated before the callback, so it matches what listeners
        // receive. The update is skipped when no device bean exists yet.
        if(BleDevice.getInstance().getDeviceBean()!=null){
            BleDevice.getInstance().getDeviceBean().setBattery(batteryBean.percent);
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.BATTERY,batteryBean));
    }
    @NotProguard
    private void onClockList(byte d, byte len, byte[] payload) {
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);
        // The count byte is read only to step past it. Records are read while data remains, five
        // bytes each: type, on/off index, hour, minute and repeat mask.
        byte count = packparser.readByte();
        List<Alarm> clockList = new ArrayList<>();
        while (packparser.hasNext()) {
            byte type = packparser.readByte();
            byte flag = packparser.readByte();
            byte hour = packparser.readByte();
            byte munite = packparser.readByte();
            byte repeatByte = packparser.readByte();
            Alarm clock = new Alarm();
            clock.setType(type);
            clock.setOpened(SwithMode.values()[flag]);
            clock.setHour(hour);
            clock.setMunite(munite);
            clock.setRepeat(toRepeatBits(repeatByte));
            clockList.add(clock);
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.CLOCK,clockList));
        sendAck(d,len);
    }
    @NotProguard
    private void onLongSit(byte d, byte len, byte[] payload) {
        Packparser packparser=new Packparser(payload);
        int index=0;
        packparser.skip(index);
        Longsit longsit=new Longsit();
        // Layout: switch index, start hour, start minute, end hour, end minute and repeat mask,
        // followed by a short duration.
        longsit.setMode(SwithMode.values()[packparser.readByte()]);
        longsit.setStartHour(packparser.readByte());
        longsit.setStartMin(packparser.readByte());
        longsit.setEndHour(packparser.readByte());
        longsit.setEndMin(packparser.readByte());
        byte repeat = packparser.readByte();
        longsit.setRepeat(toRepeatBits(repeat));
        longsit.setDuration(packparser.readShort());
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.LONG_SIT,longsit));
        sendAck(d,len);
    }
    @NotProguard
    private void onPerson(byte d, byte len, byte[] payload) {
        Packparser packparser=new Packparser(payload);
        int index=0;
        packparser.skip(index);
        Person person=new Person();
        // Any positive sex byte is taken as FEMALE, and 0 as MALE. Age, walk unit, height and
        // weight are each masked to 0-255.
        person.setSex(packparser.readByte()>0?SexMode.FEMALE:SexMode.MALE);
        person.setAge(packparser.readByte()&0xff);
        person.setWalkUnit(packparser.readByte()&0xff);
        person.setHeight(packparser.readByte()&0xff);
        person.setWeight(packparser.readByte()&0xff);
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.PERSON,person));
        sendAck(d,len);
    }

    @NotProguard
    private void onStepTarget(byte d, byte len, byte[] payload) {
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);
        // The payload is a single int that the callback carries unchanged. No ack is sent.
        int stepTarget=packparser.readInt();
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.STEP_TARGET,stepTarget));
    }

    @NotProguard
    private void onOtaUpdateStatus(byte d, byte len, byte[] payload) {
        // Result 0 reports a rejection to the progress listener, if one is set. Result 1 reads two
        // ints, the maximum packet size and the starting offset, stores both in UIupdate and
        // starts the transfer with writeNextData. Any other result does nothing.
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);
        byte result=packparser.readByte();
        if (result==0){//ota升级失败
            OnProgerssListener onProgerssListener=UIupdate.getInstance().getProgressListener();
            if (onProgerssListener!=null){
                onProgerssListener.onError("ota update reject");
            }
        }else if (result==1){//准备成功
            int packMaxSize=packparser.readInt();
            int beginOffset=packparser.readInt();
            UIupdate.getInstance().setPackMaxSize(packMaxSize);
            UIupdate.getInstance().advanceOffset(beginOffset);
            UIupdate.getInstance().writeNextData();
        }

    }

    @NotProguard
    private void onOtaProgress(byte d, byte len, byte[] payload) {
        // Reads a result byte and then an int offset. The offset goes to advanceOffset whatever
        // the result, but only result 0 passes the returned progress to the listener.
        // writeNextData runs in both cases, so the transfer continues after a non-zero result too.
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);
        byte result=packparser.readByte();
        int offset=packparser.readInt();
        if (result==0){//传输成功
            OnProgerssListener onProgerssListener=UIupdate.getInstance().getProgressListener();
            float currentProgress=UIupdate.getInstance().advanceOffset(offset);
            if (onProgerssListener!=null){
                onProgerssListener.onProgress(currentProgress);
            }
        }else{

            UIupdate.getInstance().advanceOffset(offset);
        }
        UIupdate.getInstance().writeNextData();
    }

    @NotProguard
    private void onOtaResult(byte d, byte len, byte[] payload) {
        // Result 0 calls onFinish, and any other value is reported through onError together with
        // the status number. advanceHeadOffset runs afterwards in both cases, even when no
        // listener is set.
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);
        byte result=packparser.readByte();
        OnProgerssListener onProgerssListener=UIupdate.getInstance().getProgressListener();
        if (result==0){//升级成功
            if (onProgerssListener!=null){
                onProgerssListener.onFinish();
            }

        }else {
            if (onProgerssListener!=null){
                onProgerssListener.onError("oat update fail status "+result);
            }
        }
       UIupdate.getInstance().advanceHeadOffset();
    }

    @NotProguard
    private void onHeartRateAlarm(byte d, byte len, byte[] payload) {
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);
        HeartAlarmBean heartAlarmBean=new HeartAlarmBean();
        // Byte 0 indexes SwithMode and byte 1, masked to 0-255, fills bpm. No ack follows.
        heartAlarmBean.mode= SwithMode.values()[packparser.readByte()];
        heartAlarmBean.bpm=packparser.readByte()&0xff;
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.HEART_RATE_ALARM,heartAlarmBean));
    }

    @NotProguard
    private void onAllDayHeartRate(byte d, byte len, byte[] payload) {
        Packparser  packparser=new Packparser(payload);
        packparser.skip(0);
        AllDayHeartRateBean allDayHeartRateBean=new AllDayHeartRateBean();
        // Byte 0 indexes SwithMode and byte 1, masked to 0-255, fills minute. No ack is sent.
        allDayHeartRateBean.mode=SwithMode.values()[packparser.readByte()];
        allDayHeartRateBean.minute=packparser.readByte()&0xff;
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.ALL_DAY_HEART_RATE,allDayHeartRateBean));
    }

    @NotProguard
    private void onDisplayItems(byte d, byte len, byte[] payload) {
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);
        List<DisplayItem> list=new ArrayList<>(10);
        // A short bitmask enables the items, with bit i enabling item i for i from 0 to 9. For
        // example, 0x0003 enables items 0 and 1 and disables the other eight.
        short status=packparser.readShort();
        for (int i = 0; i < 10; i++) {
            list.add(new DisplayItem().setEnabled((1<<i&status)>0?DisplayAbleMode.ENABLE:DisplayAbleMode.DISABLE).setDisplayMode(DisplayMode.values()[i]));
        }
        // After the count byte, each remaining byte is a 1-based item number. Item 3 marks list
        // entry 2 as displayed with index 2, while 0, negative values and numbers above 10 are
        // skipped. No ack is sent.
        byte count=packparser.readByte();
        while (packparser.hasNext()) {
            byte item = packparser.readByte();
            int index1 = item - 1;
            if (index1 >= list.size() || index1 < 0) {
                continue;
            }
            list.get(index1).setIndex(index1);
            list.get(index1).setDisplay(true);
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.DISPLAY_ITEMS,list));
    }

    @NotProguard
    private void onMsgSwitch(byte d, byte len, byte[] payload) {
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);
        // Bits 0 to 14 of the short map to the first fifteen MessageMode constants, and bit 15 is
        // not read. For example, 0x0009 makes types 0 and 3 ON. No ack is sent.
        short msgFlag = packparser.readShort();
        List<MsgSwith> list = new ArrayList<>(15);
        for (int i = 0; i < 15; i++) {
            SwithMode mode = (1 << i & msgFlag) > 0 ?
                    SwithMode.ON : SwithMode.OFF;
            MsgSwith msgSwith = new MsgSwith();
            msgSwith.setMode(mode);
            msgSwith.setType(MessageMode.values()[i]);
            list.add(msgSwith);
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.MSG_SWITCH, list));

    }
    @NotProguard
    private void onSleepData(byte d, byte len, byte[] payload) {
        parseSleep(d, len, payload, 0);
    }
    /**
     * Uses the same four-byte date and count header as the other history packets; here the count
     * is read but not used. Each following record is a short time and a mode byte.
     */
    private void parseSleep(byte d, byte len, byte[] payload, int index) {
        Packparser packparser = new Packparser(payload);
        int index1 = index;
        packparser.skip(index1);
        int year = packparser.readByte()+2000;
        byte month = packparser.readByte();
        byte day = packparser.readByte();
        byte count = packparser.readByte();
        String date = String.format("%d-%02d-%02d", year, month, day);
        SleepBean sleepBean = new SleepBean();
        sleepBean.setDate(date);
        byte flag = 0;
        short start = 0;
        // each record marks the end of the previous state and the start of the next one
        while (packparser.hasNext()) {
            short end =packparser.readShort();
            byte m = packparser.readByte();
            // The first record only opens an interval. Records (100,1), (160,2), (200,0) give two
            // Sleep entries, 100-160 in mode 1 and 160-200 in mode 2, and the last mode is dropped
            // because nothing ends it. A record time of 0 leaves start at 0, so the next record
            // opens no interval.
            if (start > 0) {
                Sleep sleep = new Sleep();
                sleep.setMode(SleepMode.values()[flag]);
                sleep.setStartTimestamps(start);
                sleep.setEndTimestamps(end);
                sleep.setDate(date);
                sleepBean.addSleep(sleep);
            }
            start = end;
            flag = m;
            DebugLogger.info(parserTag, "sleep state:" + m + " time:" + end);
        }
        // Dispatched even when no interval was formed, carrying a SleepBean that holds only the
        // date.
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.SLEEP_DATA, sleepBean));
        Log.e("testtest",d+"=sleep="+len);
        sendAck(d,len);
    }
    @NotProguard
    private void onSportsData(byte d, byte len, byte[] payload) {
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);
        // Reads the same date header as the sleep and heart-rate packets.
        int year = packparser.readByte()+2000;
        byte month = packparser.readByte();
        byte day = packparser.readByte();
        byte count = packparser.readByte();
        SportsBean sportsDataBean = new SportsBean();
        String date = String.format("%d-%02d-%02d", year, month, day);
        sportsDataBean.setDate(date);
        // The count byte is not checked. Records are read while data remains, each holding a short
        // timestamp, a SportsMode index, a short sports time, then step, distance and calorie
        // ints. The callback and ack follow even when there are no records.
        while (packparser.hasNext()) {
            Sports sport = new Sports();
            sport.setTimestamps(packparser.readShort());
            sport.setMode(SportsMode.values()[packparser.readByte()]);
            sport.setSportsTime(packparser.readShort());
            sport.setStep(packparser.readInt());
            sport.setDistance(packparser.readInt());
            sport.setCalorie(packparser.readInt());
            sportsDataBean.addSports(sport);
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.SPORTS_DATA, sportsDataBean));
        Log.e("testtest",d+"=="+len);
        sendAck(d,len);
    }
    @NotProguard
    private void onHeartRateData(byte d, byte len, byte[] payload) {
        parseHeartRate(d, len, payload, 0);
    }
    /**
     * After the date header, each record is a short timestamp and a heart-rate byte masked to
     * 0-255, and each is stamped with the header's date. The callback and ack follow even when
     * there are no records.
     */
    private void parseHeartRate(byte d, byte len, byte[] payload, int index) {
        Packparser packparser = new Packparser(payload);
        int index1 = index;
        packparser.skip(index1);
        int year = packparser.readByte()+2000;
        byte month = packparser.readByte();
        byte day = packparser.readByte();
        byte count = packparser.readByte();
        String date = String.format("%d-%02d-%02d", year, month, day);
        HeartrateBean heartrateBean = new HeartrateBean();
        while (packparser.hasNext()) {
            Heartrate heartrate = new Heartrate();
            heartrate.setDate(date);
            heartrate.setTimestamps(packparser.readShort());
            heartrate.setHeartrate(packparser.readByte()&0xff);
            heartrateBean.addHeartrate(heartrate);
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.HEART_RATE, heartrateBean));
        sendAck(d,len);
        Log.e("testtest",d+"=heartRate="+len);
    }
    @NotProguard
    private void onNotRemind(byte d, byte len, byte[] payload){
        Packparser packparser = new Packparser(payload);
        int index = 0;
        packparser.skip(index);

        NotRemind notRemind = new NotRemind();
        // Layout: switch index, start hour, start minute, end hour and end minute. No ack is sent.
        notRemind.setOpened(SwithMode.values()[packparser.readByte()]);
        notRemind.setStartHour(packparser.readByte());
        notRemind.setStartMin(packparser.readByte());
        notRemind.setEndHour(packparser.readByte());
        notRemind.setEndMin(packparser.readByte());
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.NOT_REMIND, notRemind));

    }

    @NotProguard
    private void onTakePhoto(byte d, byte len, byte[] payload) {
        byte status = payload[0];
        if (status == 1) {//开启拍照
            BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.TAKE_PHOTO, 0));
        }
        // The ack is sent for every status, not only when photo mode opens.
        sendAck(d,len);
    }

    /**
     * Reserved ids carry nothing to decode. This shared body only acknowledges them, so the device
     * gets a reply when the flag asks for one.
     */
    private void onReserved(byte d, byte len, byte[] payload) {
        sendAck(d,len);
    }

    /**
     * Each onReservedX wrapper exists so the name built in the static block resolves through
     * getDeclaredMethod. All sixteen forward to onReserved.
     */
    @NotProguard
    private void onReservedA(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedB(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedC(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }

    @NotProguard
    private void onReservedD(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedE(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedF(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedG(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedH(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedI(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedJ(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedK(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedL(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedM(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedN(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedO(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onReservedP(byte d, byte len, byte[] payload) {
        onReserved(d,len,payload);
    }
    @NotProguard
    private void onFindPhone(byte cmdId, byte flag, byte[] data) {
        if (data[0]==1) {//开启查找设备
            BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.FIND_PHONE, 0));
        }
        // The ack is sent whatever the first byte is.
        sendAck(cmdId,flag);
    }
    @NotProguard
    private void onBind(byte cmdId, byte flag, byte[] data) {
        Packparser packparser = new Packparser(data);
        int index = 0;
        packparser.skip(index);
        byte result = packparser.readByte();
        Log.e("testtest","result:"+result);
        // Byte 0 is the result, and the parser then skips three more bytes before the optional
        // version fields.
        index += 3;
        packparser.skip(index);
        String version = null;
        // On success a new DeviceBean replaces any earlier one, so battery and version values
        // stored on the earlier bean are not carried over. The firmware version is read only if
        // ten bytes remain; then four bytes are skipped, and a five-byte UI version is read if
        // enough bytes remain.
        if (result==0){
            BleDevice.getInstance().deviceBean=new DeviceBean();
            if (packparser.hasRemaining(10)) {
                version = readString(packparser,10);
                BleDevice.getInstance().getDeviceBean().setVersion(version);
                SoftwareManager.getInstance().setVersion(SoftwareManager.parseVersion(version));
            }
            packparser.skip(4);
            if (packparser.hasRemaining(5)) {
                String uiVersion = readString(packparser,5);
                SoftwareManager.getInstance().setUiVersion(SoftwareManager.parseVersion(uiVersion));
            }
            DebugLogger.debug(parserTag,"verson="+version);
        }
        // The callback carries the result and the firmware version. The version stays null on
        // failure, or when fewer than ten bytes followed the skipped ones.
        BindResult bindResult = new BindResult();
        bindResult.result= ResultMode.values()[result];
        bindResult.softVersion = version;
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.BIND_RESULT, bindResult));
        // A command tagged setSystemTime is written after every bind result, success or not. The
        // ack for the bind packet is sent only after that command.
        Command command=Command.newInstance();
        command.serviceUuid= CmdManager.SERVICE_UUID;
        command.characteristicUuid= CmdManager.WRITE_UUID;
        command.type= Command.CommandType.WRITE;
        command.data=DataManager.packOptionThree(false);
        command.tag="setSystemTime";
        BleDevice.getInstance().sendCommand(command);
        sendAck(cmdId,flag);
    }

    @NotProguard
    private void onVersion(byte cmdId, byte flag, byte[] data) {
        int index=0;
        parseVersion(cmdId,flag,data,index);
    }

    /**
     * Reads three optional fields in order, each only when enough bytes remain: a three-byte
     * protocol version, a ten-byte firmware version and a five-byte UI version. A short payload
     * leaves the later fields unset. The protocol bytes keep any zeros, while the other two fields
     * go through readString.
     */
    private void parseVersion(byte cmdId, byte flag, byte[] data, int index) {
        Packparser packparser = new Packparser(data);
        packparser.skip(index);
        VersionBean versionBean = new VersionBean();
        if (packparser.hasRemaining(3)) {
            String tmp = new String(new byte[]{packparser.readByte(), packparser.readByte(), packparser.readByte()});
            versionBean.setProtocolVersion(tmp);
        }
        if (packparser.hasRemaining(10)) {
            String tmp = readString(packparser,10);
            versionBean.setFirewareVersion(tmp);
        }
        if (packparser.hasRemaining(5)) {
            String tmp = readString(packparser,5);
            versionBean.setUiVersion(tmp);
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.VERSION, versionBean));
        sendAck(cmdId,flag);
    }
    // reads len bytes and builds a string from the non-zero ones
    private String readString(Packparser packparser, int len) {
        // Exactly len bytes are always consumed. Zeros are dropped wherever they occur, not only
        // as trailing padding, so the bytes 'A', 0, 'B' give "AB". Input that is all zeros returns
        // an empty string. The remaining bytes are decoded with the platform default charset.
        List<Byte> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            byte temp = packparser.readByte();
            if (temp != 0) {
                list.add(temp);
            }
        }
        String str = "";
        if (list.size() > 0) {
            byte[] bytes = new byte[list.size()];
            int pos = 0;
            for (byte b : list) {
                bytes[pos] = b;
                pos++;
            }
            str = new String(bytes);
        }
        return str;
    }
    @NotProguard
    private void onClock(byte cmdId, byte flag, byte[] data) {
        int index=0;
        parseAlarmList(cmdId,flag,data,index);
    }
    /**
     * A leading count byte is read and then ignored. Each alarm needs seven header bytes, in
     * order: type, on/off index, hour, minute, repeat mask, vibration time and content length.
     * These are followed by that many bytes of GBK text, and the loop stops once fewer than seven
     * bytes remain.
     */
    private void parseAlarmList(byte cmdId, byte flag, byte[] data, int index) {
        Packparser packparser = new Packparser(data);
        packparser.skip(index);
        byte count = packparser.readByte();
        List<Alarm> alarms = new ArrayList<>();
        while (packparser.hasRemaining(7)) {
            Alarm alarm = new Alarm();
            byte type = packparser.readByte();
            byte opened = packparser.readByte();
            byte hour = packparser.readByte();
            byte minute = packparser.readByte();
            byte repeat = packparser.readByte();
            byte vibrationTime=packparser.readByte();
            byte contentLength=packparser.readByte();
            // A zero or negative length reads no text and leaves the content unset. The content
            // also stays unset if the GBK charset is unavailable, and the alarm is still added.
            if (contentLength>0){
                byte[] contentByte=new byte[contentLength];
                for(int i=0;i<contentLength;i++){
                    contentByte[i]=packparser.readByte();
                }
                try {
                    alarm.setContent(new String(contentByte,"GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            alarm.setType(type);
            alarm.setOpened(SwithMode.values()[opened]);
            alarm.setHour(hour);
            alarm.setMunite(minute);
            alarm.setRepeat(toRepeatBits(repeat));
            alarm.setVibrationTime(vibrationTime);
            alarms.add(alarm);
        }
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.CLOCK,alarms));
        sendAck(cmdId,flag);
    }
    /**
     * Handlers are private and reached only through reflection. If one is renamed without updating
     * HANDLERS, that command fails with NoSuchMethodException, which is only printed. An exception
     * thrown inside a handler, such as indexing past the end of a short payload, arrives wrapped
     * in InvocationTargetException and is printed rather than rethrown.
     */
    public void dispatch(CmdBean cmdBean) {
        try {
            // handlers are looked up by name in HANDLERS, keyed by the unsigned command id
            String handler = HANDLERS.get(cmdBean.getSeq() & 0xff);
            if (handler == null) {
                DebugLogger.error(parserTag, "no handler for command " + (cmdBean.getSeq() & 0xff));
                return;
            }
            // The lookup needs the exact parameter types byte, byte and byte[]. A handler declared
            // with int or another type would not be found.
            Method method = BandD3Parser.class.getDeclaredMethod(handler, byte.class, byte.class, byte[].class);
            // The handler's first argument is the raw signed seq byte, not the masked key, and
            // sendAck echoes that byte back to the device.
            method.invoke(this, cmdBean.getSeq(), cmdBean.getFlag(), cmdBean.getData());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before a sync FINISH status arrives, because onSyncStatus uses the handler
     * without a null check; onShutdown does check for null.
     */
    public void setCmdHandler(CmdHandler cmdHandler) {
        this.cmdHandler = cmdHandler;
    }
    @NotProguard
    private void onLightScreenSwitch(byte cmdId, byte flag, byte[] data) {
        Packparser packparser=new Packparser(data);
        packparser.skip(0);
        byte temp=packparser.readByte();
        // Any value above 1 is treated as 0 before indexing SwithMode, so 5 gives index 0.
        temp=temp>1?0:temp;
        SwithMode switchMode=SwithMode.values()[temp];
        BleDevice.getInstance().dispatchCallback(new Callback(CallbackMode.LIGHT_SCREEN_SWITCH,switchMode));
        sendAck(cmdId,flag);
    }
}
