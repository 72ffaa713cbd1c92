/*
 * Connects to a sleep sensor through the vendor SleepDotHelper, then turns its newest sleep record
 * into a JSON summary for the app. connect2 stores the callbacks and starts an 8-second scan. The
 * first advertisement whose address equals targetMac triggers login, using manufacturer data taken
 * from that advertisement. A successful login runs a chain of callbacks: setSleepConfig, then
 * stopDataCollection, then downloadHistory, and results reach the IDeviceCallback saved by the
 * start and stop methods. The fields targetMac, deviceFound, gattCallback and deviceCallback are
 * shared between these asynchronous steps, so connect2 and a callback setter must run before
 * results arrive.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.pelrerex.sdk.core.sleepdot.domain.Analysis;
import com.pelrerex.sdk.core.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.core.sleepdot.domain.LoginBean;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.sleepdot.SleepDotHelper;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PelrerexSdkInfo extends DeviceInfo
{
    private final String tag = PelrerexSdkInfo.class.getSimpleName();
    private Context context;
    /**
     * Field initializers run before the constructor body, so these defaults are already in place
     * when the constructor passes them through the overridden setters.
     */
    private String deviceModel = "B5";
    /**
     * The scan filter compares each scanned address with this value using exact, case-sensitive
     * equals, so it must match the form BluetoothDevice.getAddress returns.
     */
    private String targetMac = "";
    /**
     * This flag lets only one advertisement be handled per scan, and it tells onTimeout whether a
     * match happened. connect2 resets it to false before each scan.
     */
    private boolean deviceFound = false;
    private MMBleGattCallback gattCallback;
    private IScanCallback scanCallback;
    private SleepDotHelper sleepDotHelper;

    /**
     * Routes the defaults through addDeviceName and setDeviceMac so the base class and the local
     * copies start with the same values. The helper is obtained from SleepDotHelper.getInstance
     * and used by all later SDK calls.
     */
    @TargetApi(18) public PelrerexSdkInfo(Context context, MMBluetooth bluetooth)
    {
        super(context, bluetooth);
        this.context = context;
        addDeviceName(deviceModel);
        setDeviceMac(targetMac);
        sleepDotHelper = SleepDotHelper.getInstance(context);
    }

    /**
     * The bluetooth argument may be null here, because startScan fetches the adapter wrapper again
     * through getBluetooth2 before every scan.
     */
    public PelrerexSdkInfo(Context context) {
        this(context, null);
    }

    private IDeviceCallback deviceCallback;

    /**
     * Closes the base link and also the helper's session, since the data exchange runs through the
     * helper rather than the base GATT connection.
     */
    @Override public void disconnect()
    {
        super.disconnect();
        if(sleepDotHelper!=null) {
            sleepDotHelper.disconnect();
        }
    }

    /**
     * Calls the overridden setters after the base method so deviceModel and targetMac, which the
     * scan filter reads, also take the new values.
     */
    @Override public void setDeviceInfo(String deviceModel, String deviceMac)
    {
        super.setDeviceInfo(deviceModel,deviceMac);
        BleLog.e(tag,"deviceName   "+deviceModel);
        BleLog.e(tag,"deviceMac  "+deviceMac);
        addDeviceName(deviceModel);
        setDeviceMac(deviceMac);
    }

    @Override public void addDeviceName(String deviceName)
    {
        super.addDeviceName(deviceName);
        // Keeps a local copy of the name alongside the base class state.
        deviceModel = deviceName;
    }
    @Override public void setDeviceMac(String deviceMac)
    {
        super.setDeviceMac(deviceMac);
        // The scan callback reads this copy each time an advertisement arrives, so a change takes
        // effect for the next result.
        targetMac = deviceMac;
    }

    /**
     * Does nothing if already connected. With a bluetooth wrapper it scans for millis milliseconds
     * and reports an error on timeout if nothing matched; without one it reports the error at
     * once.
     */
    public void startScan(long millis)
    {
        bluetooth = getBluetooth2();
        if(isConnected()) {
            return;
        }
        if(bluetooth != null)
        {
            bluetooth.startScan(new PeriodScanCallback(millis)
            {
                @Override public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord)
                {
                    final String strDevice = bluetoothDevice.getName();
                    final String strMac = bluetoothDevice.getAddress();
                    BleLog.debug(tag,"device: "+strDevice + "  mac: "+ strMac);
                    BleLog.debug(tag,"deviceMac: "+strMac);
                    // Advertisements from any other address are dropped before deviceFound is
                    // checked, so only the target device can set the flag.
                    String filter = targetMac;
                    //设置过滤规则后，只扫描到固定设备名的对应mac地址
                    if(!strMac.equals(filter)) {
                        return;
                    }
                    // The flag is set before login starts, so later advertisements from the same
                    // device during the scan window are ignored and onTimeout reports no error.
                    if(deviceFound) return;
                    deviceFound = true;
                    // Type 0xff is the Bluetooth manufacturer-specific data structure. Its bytes
                    // become the device argument for login, trimmed, or null if the record has no
                    // such field.
                    String loginDevice = extractAdvertisedField(0xff,scanRecord);
                    if(loginDevice!=null) {
                        loginDevice=loginDevice.trim();
                    }
                    BleLog.debug(tag,"loginDevice1 :"+loginDevice);
                    login(loginDevice , strMac);
                }

                @Override public void onTimeout()
                {
                    BleLog.debug(tag,targetMac +" ："+"扫描时间结束... "+ scanCallback);
                    if(!deviceFound)
                    {
                        // Error is reported only when the scan window ended with no matching
                        // address. After a match, login reports its own result.
                        gattCallback.onError(null);
                    }
                }
            });
        }
        else
        {
            gattCallback.onError(null);
        }
    }

    /**
     * Whether configuration succeeds or fails, the chain continues to stopDataCollection, so a
     * failure is only logged.
     */
    private void setSleepConfig()
    {
        sleepDotHelper.configureDevice(22, 0, 9 * 60, 1000, new IResultCallback() {
            @Override public void onResult(CallbackData cd) {
                if(cd.isSuccess()) {
                    BleLog.debug(tag,"set success");
                } else {
                    BleLog.debug(tag,"set fail");
                }

                stopDataCollection();
            }
        });
    }

    /**
     * Uses the local hour of day. From 07:00 to 23:59 (hour 7 to 23) it sends an alarm first and
     * downloads in that command's callback. At 06:59 (hour 6) it downloads directly. Either way
     * downloadHistory is called once.
     */
    private void stopDataCollection() {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        if(hours >= 7) {
            sleepDotHelper.sendAlarm( 1000, new IResultCallback() {
                @Override
                public void onResult(CallbackData cd) {
                    BleLog.e("onDataCallback==="+cd.isSuccess());
                    if(cd.isSuccess()) {
                        BleLog.debug(tag, "停止采集成功");
                    } else {
                        BleLog.debug(tag, "停止采集失败");
                    }

                    downloadHistory();
                }
            });
        } else {
            downloadHistory();
        }
    }

    /**
     * The window runs from 20:00:00 local time ten calendar days back up to now, both in epoch
     * seconds. Run at 09:30, it spans 9 days and 13.5 hours.
     */
    private void downloadHistory() {
        Calendar calendar = Calendar.getInstance();
        int endTime = (int)(calendar.getTimeInMillis() / 1000L);
        calendar.add(Calendar.DAY_OF_MONTH , -10);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int startTime = (int)(calendar.getTimeInMillis() / 1000L);
        BleLog.info(tag, " startTime" + startTime);
        BleLog.info(tag, " endTime" + endTime);
        sleepDotHelper.getHistory(startTime, endTime, new IResultCallback<List<HistoryData>>() {
            @Override
            public void onResult(CallbackData<List<HistoryData>> cd) {
                // A failed download sends only the deviceType object. A successful one sends
                // either the summary of the newest record or the bare deviceType object when there
                // is nothing to summarize.
                BleLog.info(tag," onDataCallback" + cd.isSuccess());
                if(cd.isSuccess()) {
                    List<HistoryData> historyDataList = cd.getResult();
                    BleLog.info(tag," download data before sort:"+historyDataList.size());

                    // The object starts with only deviceType 11, so the empty-list and
                    // missing-analysis paths still send a minimal object that the app can
                    // recognise.
                    JSONObject stateInfoObj = new JSONObject();
                    try {
                        stateInfoObj.put("deviceType", 11);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(historyDataList!=null) {
                        BleLog.info(tag," download data after sort:"+historyDataList);
                        //经过排序后变成从近到远
                        Collections.sort(historyDataList,new HistoryDataComparator());
                        BleLog.info(tag," download data after sort:"+historyDataList);
                        if(historyDataList != null && historyDataList.size()>0) {
                            HistoryData historyData = historyDataList.get(0);
                            BleLog.info(tag,"historyData = "+historyData);
                            if(historyData != null) {
                                BleLog.info(tag,"historyData = "+historyData);
                                Analysis analysis = historyData.getAnaly();
                                // A record without analysis sends only the deviceType object and
                                // skips all the duration and percent fields.
                                if(analysis == null) {
                                    BleLog.info(tag,"onParseCallback = "+stateInfoObj.toString());
                                    deviceCallback.onDataReceived(0, stateInfoObj.toString(), true);
                                   return;
                                }
                                // Each analysis total is scaled by 60 before use. For example,
                                // deep 60, light 120 and in-sleep 60 give sleepTime 3600 + 7200 +
                                // 3600 = 14400, and wake 60 gives timeInBedTime 3600 + 14400 = 18000.
                                int sleepTime = analysis.getDeepSleepAllTime() * 60+ analysis.getLightSleepAllTime() * 60 + analysis.getInSleepAllTime() * 60;
                                int timeInBedTime = analysis.getWakeAllTime() * 60 + sleepTime;
                                
                                float deepSleepPercent=0;
                                float lightSleepPercent=0;
                                float midSleepPercent=0;
                                float wakeSleepPercent=0;
                               
                                // The zero checks keep an empty record at 0 percent instead of
                                // dividing by zero. With the numbers above, deep is 3600 * 100 /
                                // 14400 = 25, and a wake total of 60 gives 3600 * 100 / 18000 =
                                // 20.
                                deepSleepPercent = sleepTime == 0 ? 0 : (analysis.getDeepSleepAllTime() * 60*100/(float)sleepTime);
                                lightSleepPercent = sleepTime == 0 ? 0 : (analysis.getLightSleepAllTime() * 60*100/(float)sleepTime);
                                midSleepPercent = sleepTime == 0 ? 0 : (analysis.getInSleepAllTime() * 60*100/(float)sleepTime);
                                wakeSleepPercent = timeInBedTime == 0 ? 0 : (analysis.getWakeAllTime() * 60*100 / (float)timeInBedTime);
                                // Math.round on a float rounds to the nearest whole number, with
                                // halves going up. For example, 33.33 becomes 33, and the int
                                // casts in the puts below then drop the fraction-free decimal.
                                deepSleepPercent = Math.round(deepSleepPercent);
                                lightSleepPercent = Math.round(lightSleepPercent);
                                midSleepPercent = Math.round(midSleepPercent);
                                wakeSleepPercent = Math.round(wakeSleepPercent);

                                try {
                                    stateInfoObj.put("deviceType", 11);
                                    // Each duration uses the same scaling by 60 as the totals
                                    // above, so deepSleep plus lightSleep plus moderate_duration
                                    // equals effectDuration.
                                    stateInfoObj.put("deepSleep", analysis.getDeepSleepAllTime()*60);
                                    stateInfoObj.put("deep_percent",(int) deepSleepPercent);
                                    stateInfoObj.put("lightSleep",analysis.getLightSleepAllTime()*60);
                                    stateInfoObj.put("light_percent",(int) lightSleepPercent);
                                    stateInfoObj.put("effectDuration",sleepTime);
                                    stateInfoObj.put("duration",timeInBedTime);
                                    // The 1000L literal forces the multiplication to use long
                                    // arithmetic, so scaling an int timestamp by 1000 cannot
                                    // overflow int.
                                    stateInfoObj.put("start_at",analysis.getFallsleepTimeStamp()*1000L);
                                    stateInfoObj.put("end_at",analysis.getWakeupTimeStamp()*1000L);
                                    BleLog.info(tag," analysis.getFallsleepTimeStamp()==="+ analysis.getFallsleepTimeStamp());
                                    BleLog.info(tag," analysis.getWakeupTimeStamp()==="+ analysis.getWakeupTimeStamp());
                                    stateInfoObj.put("awake_percent",(int) wakeSleepPercent);
                                    stateInfoObj.put("awake_duration",analysis.getWakeAllTime()*60);
                                    stateInfoObj.put("moderate_duration",analysis.getInSleepAllTime()*60);
                                    stateInfoObj.put("moderate_percent",(int) midSleepPercent);
                                    // These fields are always sent as -1 because the analysis
                                    // values used here provide nothing for them.
                                    stateInfoObj.put("avg_heart_rate", -1);
                                    stateInfoObj.put("avg_breath", -1);
                                    stateInfoObj.put("apnea_times", -1);
                                    stateInfoObj.put("apnea_duration", -1);
                                    stateInfoObj.put("movement_times", analysis.getMd_body_move_decrease_scale());
                                    deviceCallback.onDataReceived(0, stateInfoObj.toString(), true);
                                    BleLog.e(tag,stateInfoObj.toString());
                                } catch(JSONException e) {
                                    // If a put fails, the callback still receives whatever fields
                                    // were added before the exception.
                                    deviceCallback.onDataReceived(0, stateInfoObj.toString(), true);
                                    e.printStackTrace();
                                }
                            }else{
                                deviceCallback.onDataReceived(0, stateInfoObj.toString(), true);
                            }
                        }else{
                            deviceCallback.onDataReceived(0, stateInfoObj.toString(), true);
                            BleLog.info(tag," 无数据");
                        }
                    }
                } else {
                    deviceCallback.onDataReceived(0, "{\"deviceType\":11}", true);
                }
            }
        });
        // The battery read is sent right after the history request, without waiting for its
        // result. The level is only logged.
        sleepDotHelper.readBattery( 1000, new IResultCallback<Byte>() {
            @Override public void onResult(CallbackData<Byte> cd) {
                Byte power = cd.getResult();
                BleLog.info(tag," power:"+power+"%");
            }
        });

    }

    /**
     * Walks the advertisement as a chain of structures, each made of a length byte, a type byte
     * and then data. For example, bytes 3, 0xff, 0x41, 0x42 give length 3 and type 0xff, so the
     * two data bytes are returned as "AB". It returns null when no field has the requested type.
     */
    private String extractAdvertisedField(int fieldType,
                                          byte[] scanRecord) {
        byte[] advertisedData = null;
        for (int i = 0; i < scanRecord.length;) {
            int fieldLen = scanRecord[i] & 0xFF;
            int fieldStart = i + 1;
            int fieldEnd = fieldStart + fieldLen;
            // Check for malformed advertisement data; only the 31-byte advertising payload is read
            if (fieldEnd <= 31 && fieldLen != 0 && fieldEnd <= scanRecord.length) {
                int currentType = scanRecord[fieldStart] & 0xFF;
                if (fieldType == currentType) {
                    // Field data always starts after Field Type byte, so
                    // byte arrays returned by this method are smaller by 1
                    advertisedData = new byte[fieldLen - 1];
                    System.arraycopy(scanRecord, fieldStart + 1,
                            advertisedData, 0, fieldLen - 1);
                    break;
                }
                //skip requested length
                i = fieldEnd;
            } else {//malformed advertisement data
                advertisedData = null;
                break;
            }
        }
        // The bytes are decoded with the platform default charset.
        return advertisedData != null ? new String(advertisedData) : null;
    }

    /**
     * On success the helper session stands in for a GATT connection: it reports status 2 and
     * services discovered with 3, then starts the configure, alarm and download chain. On failure
     * it reports an error and the chain never starts.
     */
    private void login(String device,String mac){
        sleepDotHelper.login(device,mac, "10-0", 100, 10000, new IResultCallback<LoginBean>(){

            @Override
            public void onResult(CallbackData<LoginBean> cd) {
                BleLog.e(tag,"cd.isSuccess==="+cd.isSuccess());
                if(cd.isSuccess()) {
                    gattCallback.onGattStatus(null,2);
                    gattCallback.onServicesDiscovered(null,3);
                    setSleepConfig();
                }else {
                    gattCallback.onError(null);
                }
            }
        });
    }

    @Override
    public void connect2(MMBleGattCallback callback, IScanCallback scanCallback, Activity mContext, View contentView) {
        // Clears the match flag so this attempt can accept an advertisement again. The scan length
        // is fixed at 8000 ms.
        deviceFound = false;
        gattCallback = callback;
        this.scanCallback = scanCallback;
        startScan(8000);
    }
    @Override
    public void startRead(IDeviceCallback callback) {
                // This method and the other start and stop methods below only store the callback.
                // downloadHistory is where it gets called, so at least one of them must run before
                // history results arrive.
                this.deviceCallback = callback;
    }

    @Override
    public void startWrite(IDeviceCallback callback,byte[] data) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback,byte[] data) {
        this.deviceCallback = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        this.deviceCallback = callback;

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
    public void startIndicate(IDeviceCallback callback) {
        this.deviceCallback = callback;
    }

    @Override
    public String parseData(int functionCode, String data) {
        // Data never comes through this method. downloadHistory builds the JSON itself and passes
        // it straight to onDataReceived.
        return null;
    }

    /**
     * . * 比较器类   pelrerex
     * .
     */
    class HistoryDataComparator implements java.util.Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            // Collections.sort passes list elements here, so each element must be a HistoryData or
            // the cast throws ClassCastException.
            HistoryData historyData0 = (HistoryData) arg0;
            HistoryData historyData1 = (HistoryData)arg1;
            //对开始时间进行降序排列,即最新的放在前面
            return compareByStartTime(historyData0, historyData1);
        }

        /**
         * Returns 1 when the first record starts earlier, so the later start time sorts first.
         * Equal start times return 0, and because Collections.sort is stable, such records keep
         * their download order.
         */
        public int compareByStartTime(HistoryData historyData0, HistoryData historyData1) {
            if (historyData0.getSummary().getStartTime() < historyData1.getSummary().getStartTime()) {
                return 1;
            }
            if (historyData0.getSummary().getStartTime() > historyData1.getSummary().getStartTime()) {
                return -1;
            }
            return 0;
        }
    }
}
