/*
 * Drives a wristband through LDLKLBandControllerAdapter and reports its data as JSON strings. scan
 * runs the platform LE scan, keeps devices whose advertised name contains "Laka", and hands the
 * collected map to the callback when a Runnable posted on the main looper ends the scan after the
 * timeout. connect2 and connect3 give the controller the stored MAC, report connection and service
 * discovery to the MMBleGattCallback with no BluetoothGatt, send a fixed personal profile, then
 * start a thread that runs either syncHistoryData (sleep, heart rate, sports) or reportHeartRate.
 * Output goes to whichever IDeviceCallback was last passed to a start or stop method, so one of
 * them must be called before data can be delivered. The sleep totals and start and end timestamps
 * are fields that each sync resets before use.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.fenvetix.platform.LDSportRecordLKLDecorator;
import com.fenvetix.platform.device.entity.SportsRecord;
import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.ldlklsdkcontroller.LDLKLBandControllerAdapter;
import com.landicorp.lklB3.BluetoothConnectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FenvetixMeSdkInfo extends DeviceInfo {
    private final String tag = FenvetixMeSdkInfo.class.getSimpleName();
    private Context context;
    /**
     * Kept equal to the base class name by the addDeviceName override.
     */
    private String deviceName = "FenvetixB3";
    /**
     * Updated by the setDeviceMac override; connect2 and connect3 send this value as "btaddr", so
     * it stays empty unless setDeviceInfo or setDeviceMac ran first.
     */
    private String deviceAddress = "";

    private IScanCallback scanCallback;
    private IDeviceCallback deviceCallback;
    private MMBleGattCallback gattCallback;

    /**
     * Built in the constructor; the connect methods rebuild it when null, and each data method
     * returns early, or 0, while it is null.
     */
    private LDLKLBandControllerAdapter controller;
    /**
     * Read only by scan, to get the adapter it scans with.
     */
    private final BluetoothManager bluetoothManager;
    /**
     * 用于停止扫描设备的Handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 深睡眠总时间
     */
    private int deepSleepSeconds = 0;

    /**
     * 轻睡眠总时间
     */
    private int lightSleepSeconds = 0;

    /**
     * 脱环总时间
     */
    private int takeOffSeconds = 0;

    /**
     * 起始时间
     */
    private String startAt = "";

    /**
     * 结束时间
     */
    private String endAt = "";


    public FenvetixMeSdkInfo(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public FenvetixMeSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.context = context;
        // Field initializers have already run here, so the band starts out named "FenvetixB3" with
        // an empty MAC until setDeviceInfo supplies one.
        addDeviceName(deviceName);
        setDeviceMac(deviceAddress);


        bluetoothManager = (BluetoothManager) context.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);

        // Built from the application context, so the controller does not hold on to an Activity
        // passed in as context.
        controller = new LDLKLBandControllerAdapter(context.getApplicationContext());

        // Hands the phone's current time to the controller once, when the object is built.
        controller.setSysTime(Calendar.getInstance().getTime());


    }

    @Override
    public void disconnect() {
        // Runs the base disconnect first, then starts controller.disConnect on a new thread, so
        // this method returns without waiting for the controller.
        super.disconnect();
        if (controller != null)
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    controller.disConnect();
                }
            }.start();
    }

    @Override
    public void setDeviceInfo(String name, String mac) {
        // Calls the overridden addDeviceName and setDeviceMac, so the local fields follow the new
        // values; the MAC set here is the one the next connect uses.
        super.setDeviceInfo(name, mac);
        BleLog.e(tag, "deviceName   " + name);
        addDeviceName(name);
        setDeviceMac(mac);
    }

    @Override
    public void addDeviceName(String name) {
        super.addDeviceName(name);
        this.deviceName = name;
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        this.deviceAddress = mac;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scan(final IScanCallback callback, final long timeout) {
        // The field keeps the caller's callback; inside this method the local LeScanCallback below
        // has the same name and hides the field.
        scanCallback = callback;
        // Each scan starts from an empty map, so results from an earlier scan are dropped.
        scanResults.clear();
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                Log.e(tag, "onSearchOneDevice,name:" + device.getName() + " mac:" + device.getAddress());

                // Devices without an advertised name are skipped, which also keeps the contains
                // call from getting null.
                if (device.getName() == null) return;
                if (device.getName().contains("Laka")) {
                    String name = device.getName();
                    String address = device.getAddress();
                    // Each entry holds name and mac; "device" is stored as null, so consumers get
                    // no BluetoothDevice from this scan.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("device", null);
                    map.put("name", name);
                    map.put("mac", address);
                    // The key is name + ":" + address, so repeat advertisements of one band keep
                    // the first entry, while the same MAC seen under another name adds a second
                    // entry.
                    if (!scanResults.containsKey(name + ":" + address)) {
                        scanResults.put(name + ":" + address, map);
                    }
                }
            }
        };
        adapter.startLeScan(scanCallback);

        // After timeout milliseconds the scan stops on the main thread and the callback gets the
        // whole map, which is empty if no band matched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(scanCallback);
                if (callback != null) callback.onDeviceFound(scanResults);
            }
        }, timeout);

    }


    @Override
    public void connect2(final MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View contentView) {
        this.gattCallback = callback;
        this.scanCallback = scanCallback;
        try {
            if (controller == null)
                controller = new LDLKLBandControllerAdapter(context.getApplicationContext());
            // The controller connects by MAC alone, taken from deviceAddress.
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("btaddr", deviceAddress);
            controller.setConnectParams(param);

            // Only result true with code 1 triggers setup; code 2 and any other code do nothing,
            // and result false reports onError(null).
            controller.connectBLEBlueTooth(new BluetoothConnectListener() {
                @Override
                public void a(boolean result, int i) {
                    if (result) {
                        BleLog.e(tag, "蓝牙连接成功,code:" + i);
                        switch (i) {
                            case 1:
                                if (callback != null) {
                                    // Connection and discovery are reported with a null
                                    // BluetoothGatt, so the callback must not use that argument.
                                    callback.onGattStatus(null, 2);
                                    callback.onServicesDiscovered(null, 3);

                                    // A fixed profile (170, "199001", female, 60) is sent, and
                                    // only when the callback is non-null; the sync thread below
                                    // starts either way.
                                    LDPersonalInfo personalInfo = new LDPersonalInfo();
                                    personalInfo.setHeight(170);
                                    personalInfo.setBirthday("199001");
                                    personalInfo.setSex(LDPersonalInfo.SEX.SEX_FEMALE);
                                    personalInfo.setWeight(60);
                                    controller.setPersonalParams(personalInfo);
                                }

                                // Controller reads for the sync run on a new thread, off the
                                // listener's thread, and deviceCallback is read from that thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        syncHistoryData();
                                    }
                                }).start();
                                break;
                            case 2:
                                break;
                        }

                    } else {
                        BleLog.e(tag, "蓝牙连接失败,code:" + i);
                        if (callback != null) callback.onError(null);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 连接环时返回心率数据
     */

    @Override
    public void connect3(final MMBleGattCallback callback, IScanCallback scanCallback) {
        this.gattCallback = callback;
        this.scanCallback = scanCallback;
        try {
            if (controller == null)
                controller = new LDLKLBandControllerAdapter(context.getApplicationContext());
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("btaddr", deviceAddress);
            controller.setConnectParams(param);

            // Same connect steps as connect2; only the work started after code 1 differs.
            controller.connectBLEBlueTooth(new BluetoothConnectListener() {
                @Override
                public void a(boolean result, int i) {
                    if (result) {
                        BleLog.e(tag, "蓝牙连接成功,code:" + i);
                        switch (i) {
                            case 1:
                                if (callback != null) {
                                    callback.onGattStatus(null, 2);
                                    callback.onServicesDiscovered(null, 3);

                                    LDPersonalInfo personalInfo = new LDPersonalInfo();
                                    personalInfo.setHeight(170);
                                    personalInfo.setBirthday("199001");
                                    personalInfo.setSex(LDPersonalInfo.SEX.SEX_FEMALE);
                                    personalInfo.setWeight(60);
                                    controller.setPersonalParams(personalInfo);
                                }

                                // Reads one live heart rate instead of the full history sync.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reportHeartRate();
                                    }
                                }).start();
                                break;
                            case 2:
                                break;
                        }

                    } else {
                        BleLog.e(tag, "蓝牙连接失败,code:" + i);
                        if (callback != null) callback.onError(null);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; a scan started by scan() ends when its posted Runnable runs.
     */
    @Override
    public void stopScan() {
        BleLog.e(tag, "stopScanBluetooth 1 ");

    }

    /**
     * Pads month and day to two digits but not the year: (5, 3, 12) gives "5-03-12", and (5, 11,
     * 4) gives "5-11-04".
     */
    public String formatDate(int year, int month, int day) {
        StringBuilder dataInfo = new StringBuilder();
        dataInfo.append(year);
        if (month <= 9) {
            dataInfo.append("-0" + month);
        } else {
            dataInfo.append("-" + month);
        }
        if (day <= 9) {
            dataInfo.append("-0" + day);
        } else {
            dataInfo.append("-" + day);
        }
        return dataInfo.toString();
    }

    /**
     * 同步轻度、深度、脱环睡眠数据
     */
    public void syncHistoryData() {
        // Totals and timestamps are cleared so each call reports only what it reads now; startAt
        // then fills at most once per sync.
        if (controller == null) return;
        deepSleepSeconds = 0;
        lightSleepSeconds = 0;
        takeOffSeconds = 0;
        startAt = "";
        endAt = "";
        try {

            // Each pair of bytes becomes one tag, read big-endian by bytesToInt; the loop runs
            // length / 2 times, so an odd trailing byte is ignored.
            byte[] tag = controller.effectiveSleepTaglist();
            List<Integer> tagList = new ArrayList<>();
            // One two-byte buffer is reused; each arraycopy overwrites both bytes before
            // conversion.
            byte[] item = new byte[2];
            if (tag != null) {

                for (int i = 0; i < tag.length / 2; i++) {
                    System.arraycopy(tag, 2 * i, item, 0, item.length);
                    tagList.add(bytesToInt(item));
                }

            }

            for (int i = 0; i < tagList.size(); i++) {
                // Each tag fetches a history record; null records and null item lists are skipped.
                LDSleepRecord hisRecord = controller.getHistorySleepRecord(tagList.get(i));
                if (hisRecord != null) {
                    List<LDSleepRecord.LDSleepRecordItem> item2 = hisRecord.getSleepRecordItems();
                    if (item2 != null) {

                        //从换转到手机，主动请求
                        Calendar calendars = Calendar.getInstance();
                        int timeYear = calendars.get(Calendar.YEAR);
                        // Moves the calendar back one day; Calendar rolls over, so day 1 becomes
                        // the last day of the previous month and the year is read again below.
                        calendars.set(Calendar.DAY_OF_MONTH, calendars.get(Calendar.DAY_OF_MONTH) - 1);
                        timeYear = calendars.get(Calendar.YEAR);
                        int timeMonth = calendars.get(Calendar.MONTH);
                        int timeDay = calendars.get(Calendar.DAY_OF_MONTH);
                        BleLog.e(this.tag, "month1==========" + timeMonth);

                        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 for comparison
                        // with the record's month.
                        timeMonth = timeMonth == 12 ? 0 : timeMonth + 1;

                        // Only the record whose month and day match yesterday contributes to the
                        // totals.
                        if ((hisRecord.getMonth() == timeMonth) && (hisRecord.getDayOfMonth() == timeDay)) {
                            List<LDSleepRecord.LDSleepRecordItem> itemsSleep = hisRecord.getSleepRecordItems();
                            for (int j = 0; j < itemsSleep.size(); j++) {

                                byte sHourTemp = itemsSleep.get(j).getStartHour();

                                // Segments starting before hour 20 are skipped, so only
                                // yesterday's evening segments count.
                                if (sHourTemp < 20)
                                    continue;

                                byte sMinuteTemp = itemsSleep.get(j).getStartMinute();
                                // startAt is cleared at the start of each sync, then set from the
                                // first segment not starting at 00:00.
                                if (TextUtils.isEmpty(startAt) && !(sMinuteTemp == 0 && sHourTemp == 0)) {
                                    // The text is built from unpadded numbers, such as year-3-5
                                    // 22:7, and parsed to epoch milliseconds; a parse failure
                                    // leaves startAt empty, so a later segment can still set it.
                                    startAt = parseTimeMillis(timeYear + "-" + timeMonth + "-" + timeDay + " " + sHourTemp + ":" + sMinuteTemp);
                                }

                                byte eHourTemp = itemsSleep.get(j).getEndHour();
                                byte eMinuteTemp = itemsSleep.get(j).getEndMinute();
                                // Overwritten for each counted segment, so it ends as the last
                                // one's end time.
                                endAt = parseTimeMillis(timeYear + "-" + timeMonth + "-" + timeDay + " " + eHourTemp + ":" + eMinuteTemp);

                                // Runs after endAt is built, so the timestamp uses the raw hour.
                                // An end hour below the start hour is treated as past midnight:
                                // 23:30 to 01:10 gives (25 - 23) * 3600 + (10 - 30) * 60 = 6000 s.
                                if (eHourTemp < sHourTemp) eHourTemp += 24;
                                LDSleepRecord.LDSleepStatus sttasTemp = itemsSleep.get(j).getSleepStatus();

                                switch (sttasTemp) {
                                    case SLEEP_STATUS_START:
                                        // The seconds are hour difference times 3600 plus minute
                                        // difference times 60. For 22:50 to 23:10 that is 3600 +
                                        // (-40 * 60) = 1200 s. The field totals are reset at the
                                        // start of each sync.
                                        lightSleepSeconds += (eHourTemp - sHourTemp) * 60 * 60;
                                        lightSleepSeconds += (eMinuteTemp - sMinuteTemp) * 60;
                                        //睡眠开始
                                        break;
                                    case SLEEP_STATUS_DEEP:
                                        //深睡状态
                                        deepSleepSeconds += (eHourTemp - sHourTemp) * 60 * 60;
                                        deepSleepSeconds += (eMinuteTemp - sMinuteTemp) * 60;
                                        break;
                                    case SLEEP_STATUS_LIGHT:
                                        //浅睡状态
                                        lightSleepSeconds += (eHourTemp - sHourTemp) * 60 * 60;
                                        lightSleepSeconds += (eMinuteTemp - sMinuteTemp) * 60;
                                        break;
                                    case SLEEP_STATUS_TAKE_OFF:

                                        //脱环状态
                                        takeOffSeconds += (eHourTemp - sHourTemp) * 60 * 60;
                                        takeOffSeconds += (eMinuteTemp - sMinuteTemp) * 60;
                                        break;
                                    case SLEEP_STATUS_END:
                                        // 睡眠结束
                                        break;
                                    // TAKE_OFF and statuses not listed above are counted as
                                    // take-off time. END adds nothing.
                                    default:
                                        //脱环转态
                                        takeOffSeconds += (eHourTemp - sHourTemp) * 60 * 60;
                                        takeOffSeconds += (eMinuteTemp - sMinuteTemp) * 60;
                                }

                            }
                        }

                    }

                }

            }

            // Today's record: it uses today's date, has no hour filter, and sums into local
            // counters that are added to yesterday's field totals below.
            LDSleepRecord record = controller.getCurrentSleepRecord();

            if (record != null) {
                List<LDSleepRecord.LDSleepRecordItem> items1 = record.getSleepRecordItems();
                if (items1 != null) {

                    //从换转到手机，主动请求
                    Calendar calendars = Calendar.getInstance();
                    int timeYear = calendars.get(Calendar.YEAR);
                    int timeMonth = calendars.get(Calendar.MONTH);
                    int timeDay = calendars.get(Calendar.DAY_OF_MONTH);

                    //取今日最新数据
                    List<LDSleepRecord.LDSleepRecordItem> items = record.getSleepRecordItems();

                    int lightSleepSeconds2 = 0;

                    //深睡眠总时间
                    int deepSleepSeconds2 = 0;

                    int takeOffSeconds2 = 0;

                    timeMonth = timeMonth == 12 ? 0 : timeMonth + 1;

                    for (int j = 0; j < items.size(); j++) {

                        byte sHourTemp = items.get(j).getStartHour();
                        byte sMinuteTemp = items.get(j).getStartMinute();

                        byte eHourTemp = items.get(j).getEndHour();
                        byte eMinuteTemp = items.get(j).getEndMinute();

                        if (TextUtils.isEmpty(startAt) && !(sMinuteTemp == 0 && sHourTemp == 0)) {
                            startAt = parseTimeMillis(timeYear + "-" + timeMonth + "-" + timeDay + " " + sHourTemp + ":" + sMinuteTemp);
                        }
                        String timesTr = timeYear + "-" + timeMonth + "-" + timeDay + " " + eHourTemp + ":" + eMinuteTemp;

                        // An end of 00:00 or 24:00 does not update endAt, so the previous end time
                        // stays.
                        if (!((eHourTemp == 0 || eHourTemp == 24) && eMinuteTemp == 0)) {
                            endAt = parseTimeMillis(timesTr);
                        }

                        LDSleepRecord.LDSleepStatus sttasTemp = items.get(j).getSleepStatus();
                        switch (sttasTemp) {
                            case SLEEP_STATUS_START:
                                lightSleepSeconds2 += (eHourTemp - sHourTemp) * 60 * 60;
                                lightSleepSeconds2 += (eMinuteTemp - sMinuteTemp) * 60;
                                //睡眠开始
                                break;
                            case SLEEP_STATUS_DEEP:
                                //深睡状态
                                deepSleepSeconds2 += (eHourTemp - sHourTemp) * 60 * 60;
                                deepSleepSeconds2 += (eMinuteTemp - sMinuteTemp) * 60;
                                break;
                            case SLEEP_STATUS_LIGHT:
                                //浅睡状态
                                lightSleepSeconds2 += (eHourTemp - sHourTemp) * 60 * 60;
                                lightSleepSeconds2 += (eMinuteTemp - sMinuteTemp) * 60;
                                break;
                            case SLEEP_STATUS_TAKE_OFF:

                                //脱环状态
                                takeOffSeconds2 += (eHourTemp - sHourTemp) * 60 * 60;
                                takeOffSeconds2 += (eMinuteTemp - sMinuteTemp) * 60;
                                break;
                            case SLEEP_STATUS_END:
                                // 睡眠结束
                                break;
                            default:
                                //脱环转态
                                takeOffSeconds2 += (eHourTemp - sHourTemp) * 60 * 60;
                                takeOffSeconds2 += (eMinuteTemp - sMinuteTemp) * 60;
                        }

                    }

                    // Sent only when today's record and its items exist, so history totals alone
                    // produce no sleep JSON. effectDuration is deep plus light, and duration also
                    // adds take-off time.
                    JSONObject json = new JSONObject();
                    json.put("deviceType", 2);
                    json.put("deepSleep", deepSleepSeconds + deepSleepSeconds2);
                    json.put("lightSleep", lightSleepSeconds + lightSleepSeconds2);
                    json.put("effectDuration", deepSleepSeconds + deepSleepSeconds2 + lightSleepSeconds + lightSleepSeconds2);
                    json.put("duration", deepSleepSeconds + deepSleepSeconds2 + lightSleepSeconds + lightSleepSeconds2 + takeOffSeconds + takeOffSeconds2);
                    json.put("takeOff", takeOffSeconds + takeOffSeconds2);
                    json.put("start_at", startAt);
                    json.put("end_at", endAt);
                    if (deviceCallback != null) deviceCallback.onDataReceived(0, json.toString(), true);
                }

            }


            // Own try block: a null or empty history list throws here, which skips only the heart
            // rate report, so the sports section still runs.
            try {
                List<LDHeartRateRecord> hrList = controller.getHearRateHistoryRecord();

                int heartRate = hrList.get(hrList.size() - 1).getHeartRate();

                BleLog.e(this.tag, "测试心率返回  " + heartRate);

                JSONObject json = new JSONObject();
                json.put("deviceType", 8);
                json.put("HeartRate", heartRate);
                if (deviceCallback != null) deviceCallback.onDataReceived(0, json.toString(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LDSportRecord sportRecord = controller.getCurrentSportRecord();

            if (sportRecord != null) {
                List<?> sportRecordItems = sportRecord.getSportRecordItems();
                if (sportRecordItems != null) {

                    // The decorator turns the sports record into hourly items, using the
                    // controller's step size.
                    LDSportRecordLKLDecorator decorator = new LDSportRecordLKLDecorator(sportRecord, controller.getStepSize());

                    int year = sportRecord.getYear();
                    int month = sportRecord.getMonth();
                    int day = sportRecord.getDayOfMonth();

                    // The record's month is passed to formatDate unchanged.
                    String data1 = formatDate(year, month, day);

                    int run = 0;
                    int walk = 0;
                    int distance = 0;
                    int calorie = 0;

                    List<SportsRecord.SportsRecordHourItem> item81 = decorator.getRecord();
                    if (item81 != null) {
                        // Run and walk counts are summed over all hours, while distance and
                        // calorie keep only the last hour's value.
                        for (int kk = 0; kk < item81.size(); kk++) {
                            run += item81.get(kk).getRunCount();
                            walk += item81.get(kk).getWalkCount();
                            distance = item81.get(kk).getDistance();
                            calorie = item81.get(kk).getCalorie();
                        }
                    }

                    // The summed calorie is replaced by the controller's result from person's
                    // height, weight, age and sex, with run passed as stepsCount and walk as
                    // walkCount.
                    calorie = calculateCalorie(person.getHeight(), person.getWeight(), person.getAge(), person.getSex(), run, walk);

                    JSONObject json = new JSONObject();
                    json.put("deviceType", 1);
                    // Reported steps are run plus walk.
                    json.put("step", run + walk);
                    json.put("calorie", calorie);
                    json.put("dist", distance);
                    json.put("startMinutes", data1);

                    if (deviceCallback != null)
                        deviceCallback.onDataReceived(0, json.toString(), true);

                }
            }


        } catch (Exception e) {
            // Any other exception ends the remaining sections, and no error reaches the callback.
            e.printStackTrace();
        }
    }

    /**
     * Reads one live value from the controller and sends it with the same deviceType 8 shape used
     * by the history sync.
     */
    public void reportHeartRate() {
        if (controller == null) return;
        try {
            int heartRate = controller.getHeartRate();
            BleLog.e(tag, "测试心率返回  " + heartRate);
            JSONObject json = new JSONObject();
            json.put("deviceType", 8);
            json.put("HeartRate", heartRate);
            if (deviceCallback != null) deviceCallback.onDataReceived(0, json.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Big-endian: each byte is masked to 0..255 and shifted into place, so {0x01, 0x2C} gives 256
     * + 44 = 300. It is only called with two bytes here.
     */
    public int bytesToInt(byte[] data) {

        int result = 0;

        for (int i = 0; i < data.length; i++) {
            result |= ((data[i] & 0x00ff) << 8 * (data.length - 1 - i));
        }

        return result;
    }

    /**
     * 由LDLKLBandControllerAdapter计算热量，未初始化时返回0
     */
    public int calculateCalorie(int height, int weight, int age, int gender, int stepsCount, int walkCount) {
        if (controller != null) {
            return controller.getCalorie(height, weight, age, gender, stepsCount, walkCount);
        }
        return 0;
    }

    /**
     * A new SimpleDateFormat is made for each call and parses in the default time zone; the result
     * is epoch milliseconds as text, or "" on failure.
     */
    private String parseTimeMillis(String time) {
        String parseTimeMillis = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null)
            parseTimeMillis = String.valueOf(date.getTime());
        return parseTimeMillis;
    }

    @Override
    public void startRead(IDeviceCallback cb) {
        // Each start and stop method only replaces deviceCallback and ignores any data passed in;
        // the last one called decides where output goes.
        this.deviceCallback = cb;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        this.deviceCallback = callback;
    }


    @Override
    public void stopRead(IDeviceCallback cb) {
        this.deviceCallback = cb;
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }


    @Override
    public void startIndicate(IDeviceCallback cb) {
        this.deviceCallback = cb;
    }

    /**
     * Returns null because all data comes from the controller, not from raw characteristic values.
     */
    @Override
    public String parseData(int type, String value) {
        return null;
    }
}
