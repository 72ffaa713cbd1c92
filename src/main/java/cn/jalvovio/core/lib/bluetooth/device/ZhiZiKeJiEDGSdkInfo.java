/*
 * Runs an ECG card through EcgCardManager. scan gathers found devices; connect2 connects to the
 * stored mac and collects filtered ECG samples, drawn onto an off-screen ECGMainView in segments.
 * measureState goes from 0, while samples are buffered, to 1 once drawEcgBuffer has drawn state
 * segments, and to 2 when the next data packet ends the session by disconnecting, waiting 2 s,
 * saving the view as an image and sending one JSON report. Heart rates received meanwhile are
 * averaged into that report with the person fields and the start and end times. connect2 resets
 * every per-session value, so each measurement needs its own connect2 call.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.utils.BitmapUtil;
import cn.jalvovio.core.lib.bluetooth.view.ECGMainView;

import com.proton.ecgcard.algorithm.bean.RealECGData;
import com.proton.ecgcard.connector.EcgCardManager;
import com.proton.ecgcard.connector.callback.DataListener;
import com.wms.ble.bean.ScanResult;
import com.wms.ble.callback.OnConnectListener;
import com.wms.ble.callback.OnScanListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiZiKeJiEDGSdkInfo extends DeviceInfo {
    private String deviceName = "";
    /**
     * Keyed "name:mac"; a later result for the same pair replaces the earlier entry.
     */
    protected final HashMap<String, HashMap<String, Object>> foundDevices = new HashMap<>();
    /**
     * Handler() binds to the looper of the constructing thread, so the object must be built on a
     * thread that has one.
     */
    public Handler handler = new Handler();
    private String mac;
    private Context context;
    private IDeviceCallback deviceCallback;
    private IScanCallback scanCallback;
    private MMBleGattCallback gattCallback;
    private EcgCardManager cardManager;
    /**
     * Samples not yet drawn; drawEcgBuffer replaces the list object after each segment and
     * connect2 replaces it per session.
     */
    private volatile List<Float> ecgBuffer;
    private ECGMainView ecgView;
    private int measureState;
    /**
     * Segments drawn in this session, compared against state.
     */
    private int ecgIndex;
    private int avgHeartRate = 0;
    private long heartRateSum = 0;
    private int heartRateCount = 0;
    private Runnable scanTimeout;
    /**
     * Epoch milliseconds, set when the connection succeeds; endTime is derived from it and state,
     * not read from the clock.
     */
    private long startTime = 0;
    private long endTime = 0;

    public ZhiZiKeJiEDGSdkInfo(Context context, MMBluetooth bleConnector) {
        super(context, bleConnector);
        this.context = context;
        addDeviceName(deviceName);
        setDeviceMac(mac);

        ecgBuffer = new ArrayList<>();
        ecgView = new ECGMainView(context);
        BleLog.e(TAG, "===connect time1===" + state);

        initSdk();
    }

    public ZhiZiKeJiEDGSdkInfo(Context context) {
        this(context, null);
    }

    private void initSdk() {
        EcgCardManager.init(context.getApplicationContext());
    }

    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        mac = deviceMac;
    }

    @Override
    public void scan(IScanCallback scanCallback, long timeoutMS) {
        this.scanCallback = scanCallback;
        BleLog.e(TAG, "===scanBluetooth===");
        startScan(timeoutMS);
    }

    /**
     * Each call clears earlier results and cancels the previous pending timeout before posting a
     * new one. scanTimeout is a Thread object but is only posted as a Runnable, so its run
     * executes on the handler's looper thread and no thread is started. The callback gets the full
     * map after every stored result and once more at timeout, so it must tolerate repeated
     * deliveries.
     */
    private void startScan(long timeoutMS) {
        foundDevices.clear();
        if (scanTimeout != null) handler.removeCallbacks(scanTimeout);
        scanTimeout = new Thread(new Runnable() {
            @Override
            public void run() {
                EcgCardManager.stopScan();
                if (scanCallback == null) return;
                scanCallback.onDeviceFound(foundDevices);
            }
        });
        handler.postDelayed(scanTimeout, timeoutMS);
        EcgCardManager.scanDevice(new OnScanListener() {
            // No name filter applies: every result passed here is stored, and a null name gives
            // the key "null:mac".
            public void a(ScanResult scanResult) {
                BleLog.e(TAG, scanResult.getDevice().getName() + "----" + scanResult.getDevice().getAddress());
                HashMap<String, Object> map = new HashMap<>();
                map.put("device", scanResult.getDevice());
                map.put("name", scanResult.getDevice().getName());
                map.put("mac", scanResult.getDevice().getAddress());
                foundDevices.put(scanResult.getDevice().getName() + ":" + scanResult.getDevice().getAddress(), map);
                if (scanCallback == null) return;
                scanCallback.onDeviceFound(foundDevices);
            }

            public void a() {

            }

            public void b() {

            }
        });
    }

    /**
     * Clears all per-session values before connecting, so nothing from an earlier measurement
     * reaches this report; with an empty or null mac it returns after the reset without connecting
     * or reporting. activity and view are not used.
     */
    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View view) {
        this.gattCallback = gattCallback;
        this.scanCallback = scanCallback;
        state = state;
        measureState = 0;
        ecgIndex = 0;
        ecgBuffer = new ArrayList<>();
        avgHeartRate = 0;
        heartRateSum = 0;
        heartRateCount = 0;
        BleLog.e(TAG, "connectDevice: mac = " + mac);
        if (TextUtils.isEmpty(mac)) return;
        connectCard();
    }

    /**
     * Gets the manager for mac and installs the data listener before starting the connection.
     */
    private void connectCard() {
        BleLog.e(TAG, "deviceMac = " + mac);
        cardManager = EcgCardManager.getInstance(mac);
        cardManager.setDataListener(new DataListener() {
            public void a(Integer version) {

            }

            public void a(int mode) {
                BleLog.e(TAG, "receiveTouchMode: mode = " + mode);
            }

            public void c(int level) {
                BleLog.e(TAG, "信号强度:" + level);
            }

            public void b(Integer power) {
                BleLog.e(TAG, "电量:" + power);
            }

            public void a(String serialNum) {
                BleLog.e(TAG, "序列号:" + serialNum);
            }

            public void b(String serialNum) {
                BleLog.e(TAG, "固件版本:" + serialNum);
            }

            public void a(List<Float> ppgData) {
            }

            public void b(int heartRate) {
                BleLog.e(TAG, "当前心跳:" + heartRate);
                // Readings 70, 0, 80 give a sum of 150 over 2 readings, so avgHeartRate is 75; the
                // division truncates.
                if (heartRate != 0) {
                    // Mean of all nonzero readings in this session.
                    heartRateSum += heartRate;
                    heartRateCount++;
                    avgHeartRate = (int) (heartRateSum / heartRateCount);
                }
            }

            public void a(RealECGData data, int type) {
                // Inside this anonymous class, super refers to DataListener, not DeviceInfo.
                super.receiveEcgFilterData(data, type);
                Log.i(TAG, "isStop===" + measureState);
                // deviceCallback is used without a null check, so a start or stop method must have
                // set it before ECG data arrives.
                deviceCallback.onResult(13, data);
                // The switch to 2 comes before the slow work, so packets arriving while the image
                // is saved fall into neither branch and the report is sent once.
                if (measureState == 1) {
                    measureState = 2;
                    // endTime is the planned end, startTime plus state seconds, not the arrival
                    // time of this packet.
                    endTime = startTime + state * 1000;
                    ZhiZiKeJiEDGSdkInfo.this.disconnect();
                    // Runs off the listener's thread; an interrupt only cuts the 2 s wait short,
                    // and an empty path from saveViewImage means no report is sent.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Log.i(TAG, "===开始保存图片===");
                            String filePath = BitmapUtil.saveViewImage(context, ecgView);
                            Log.i(TAG, "filePath=====" + filePath);
                            if (TextUtils.isEmpty(filePath)) return;

                            JSONObject groupJsonData = new JSONObject();
                            try {
                                // 拼合成groupMetaData的json字符串数据
                                groupJsonData.put("deviceType", 13);
                                // person comes from the superclass and must be non-null here.
                                groupJsonData.put("age", getAgeFromBirthday(person.getBirthday()));
                                // getSex() of 1 is sent as 0 and every other value as 1.
                                groupJsonData.put("gender", person.getSex() == 1 ? 0 : 1);
                                groupJsonData.put("height", person.getHeight());
                                groupJsonData.put("weight", person.getWeight());

                                groupJsonData.put("begin_time", startTime);
                                groupJsonData.put("end_time", endTime);
                                groupJsonData.put("avg_hr", avgHeartRate);
                                groupJsonData.put("ecg_img", filePath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (deviceCallback != null) {
                                deviceCallback.onDataReceived(0,
                                        groupJsonData.toString(), true);
                            }
                        }
                    }).start();
                } else if (measureState == 0) {
                    // Samples are buffered and drawn only in state 0; drawEcgBuffer may set state
                    // 1, which the next packet acts on.
                    ecgBuffer.addAll(data.ecgData);
                    drawEcgBuffer();
                }
            }
        });
        // a reports status 2 and services 3 and records startTime; b and c both pass null to
        // onError. gattCallback is used without a null check.
        cardManager.connectEcgCard(new OnConnectListener() {
            public void a() {
                gattCallback.onGattStatus(null, 2);
                gattCallback.onServicesDiscovered(null, 3);
                startTime = System.currentTimeMillis();
            }

            public void b() {
                gattCallback.onError(null);
            }

            public void c() {
                gattCallback.onError(null);
            }
        });
    }

    /**
     * Whole years between the birthday and today: the year difference drops by one when the birth
     * month is still ahead, or it is the same month and the birth day is still ahead. A difference
     * of 34 with current month 3 and birth month 5 gives 33. If the text does not parse as
     * yyyy-MM-dd, the calendar stays on today and the result is 0.
     */
    private int getAgeFromBirthday(String birthday) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date birDate = null;
        try {
            birDate = sdf.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        if (birDate != null) {
            cal.setTime(birDate);
        }
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    private void disconnectCard() {
        if (cardManager != null) {
            cardManager.disConnect(mac);
        }
    }

    /**
     * Runs the superclass part first; before connect2 has reached connectCard there is no manager
     * and only that part runs.
     */
    @Override
    public void disconnect() {
        super.disconnect();
        disconnectCard();
    }

    /**
     * Returns null for every input; results go out through deviceCallback.
     */
    @Override
    public String parseData(int messageType, String data) {
        return null;
    }

    /**
     * All seven start and stop methods only store ie as deviceCallback; the last call wins and
     * writeBytes is ignored.
     */
    @Override
    public void startRead(IDeviceCallback ie) {
        this.deviceCallback = ie;
    }

    @Override
    public void startWrite(IDeviceCallback ie, byte[] writeBytes) {
        this.deviceCallback = ie;
    }

    @Override
    public void stopWrite(IDeviceCallback ie, byte[] writeBytes) {
        this.deviceCallback = ie;
    }

    @Override
    public void stopRead(IDeviceCallback ie) {
        this.deviceCallback = ie;
    }

    @Override
    public void startNotify(IDeviceCallback ie) {
        this.deviceCallback = ie;
    }

    @Override
    public void stopNotify(IDeviceCallback ie) {
        this.deviceCallback = ie;
    }

    @Override
    public void startIndicate(IDeviceCallback ie) {
        this.deviceCallback = ie;
    }

    // 每 500 个采样绘制一段，绘制段数达到测量时长后标记测量结束
    private void drawEcgBuffer() {
        // Each pass draws subList(0, 499), which holds 499 samples, and keeps the list from index
        // 499 on, so 499 samples are used per segment. For 1200 buffered samples: draw, 701 left,
        // draw, 202 left, loop ends. With state 3, once ecgIndex reaches 3 the next full buffer
        // sets measureState 1 and leaves its samples undrawn.
        while (ecgBuffer.size() >= 500) {
            if (ecgIndex >= state) {
                measureState = 1;
                break;
            }
            ecgIndex++;
            ecgView.drawWave(ecgBuffer.subList(0, 499), 2, 500.0F);
            // Copying into a new ArrayList detaches the remainder from the old list, since subList
            // is only a view of it.
            ecgBuffer = new ArrayList<>(ecgBuffer.subList(499, ecgBuffer.size()));
        }
    }
}
