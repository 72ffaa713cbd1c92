/*
 * Wraps the BleManager singleton behind listeners supplied per call. Each scan or connect first
 * asks BleManager to set up the adapter for the device type, then registers a single Observer that
 * turns BleManager's notification maps into listener calls. Only one observer is attached at a
 * time, so starting a scan detaches the observer of an earlier connect, and the other way round.
 * Parsed readings arrive as JSON text in "dataValue"; deliver turns them into beans and posts the
 * listener call to the main thread, while status and device messages are forwarded on whatever
 * thread BleManager notifies on.
 */
package cn.jalvovio.core.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.model.BTBeanImpl;
import cn.jalvovio.core.lib.model.BloodGlucoseBeanImpl;
import cn.jalvovio.core.lib.model.BloodPressureBeanImpl;
import cn.jalvovio.core.lib.model.ECGBeanImpl;
import cn.jalvovio.core.lib.model.FetalBeanImpl;
import cn.jalvovio.core.lib.model.HeartBeanImpl;
import cn.jalvovio.core.lib.model.SPO2BeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.core.lib.model.SlimmingBeanImpl;
import cn.jalvovio.core.lib.model.SportBeanImpl;
import cn.jalvovio.core.lib.model.TemperatureBeanImpl;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between MiaoHealthImpl and BleManager: picks the adapter for a device type, scans,
 * connects to a MAC, and turns what BleManager's observers hear into the public callbacks. A
 * parsed reading (JSON with a "deviceType" kind) becomes the matching bean: 1 sport, 2 sleep, 3
 * blood pressure, 4 glucose, 5 temperature, 7 body composition, 8 heart rate, 9 SpO2, 11 pro
 * sleep, 12 fetal heart rate, 13 ECG, 14 blood lipids; -1 is a failed measurement.
 */
public class MiaoBleManager {
    private static final String TAG = "MiaoBleManager";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static MiaoBleManager instance;

    private final Context context;
    /**
     * Used only by deliver, so bean and error callbacks for readings always run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The observer of the running scan or connection; one at a time. */
    private Observer current;

    private MiaoBleManager(Context context) {
        // The application context is stored because this singleton outlives any activity passed to
        // getInstance.
        this.context = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call. Later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized MiaoBleManager getInstance(Context context) {
        if (instance == null) {
            instance = new MiaoBleManager(context);
        }
        return instance;
    }

    /**
     * Scans scanTime ms for devices of the type and hands the found ones (name and mac) over at
     * the end; an unknown or non-Bluetooth type is an error.
     */
    public void startScan(int deviceType, long scanTime, final MiaoScanBleListener listener) {
        BleManager ble = BleManager.getInstance();
        // When no listener is given, no error sink is built, so a failed prepare ends the scan
        // without any report.
        if (!prepare(ble, deviceType, listener == null ? null : new ErrorSink() {
            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        })) {
            return;
        }
        // Replaces whatever observer was attached, so a connection started earlier stops receiving
        // events from here on.
        observe(ble, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Map<?, ?> map = (Map<?, ?>) arg;
                // Every notification is expected to be a Map whose "what" is an Integer. A missing
                // "what" would fail when it is unboxed.
                int what = (Integer) map.get("what");
                if (what == ble.CONNECT_STATE_SCAN || what == ble.CONNECT_STATE_FILTER_DEVICE) {
                    ArrayList<HashMap<String, String>> devices = new ArrayList<>();
                    Object result = map.get("result");
                    // "result" is a map whose values are per-device maps. Anything of another
                    // shape is skipped, so the listener can receive an empty list.
                    if (result instanceof Map) {
                        for (Object item : ((Map<?, ?>) result).values()) {
                            if (item instanceof Map) {
                                HashMap<String, String> device = new HashMap<>();
                                // String.valueOf turns a missing name or mac into the text "null"
                                // rather than leaving it out.
                                device.put("name", String.valueOf(((Map<?, ?>) item).get("name")));
                                device.put("mac", String.valueOf(((Map<?, ?>) item).get("mac")));
                                devices.add(device);
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onScanbleResponse(devices);
                    }
                } else if (listener != null) {
                    listener.onBleStatusChange(what, describe(what, map));
                }
            }
        });
        ble.startScanTimeout(scanTime);
    }

    /**
     * The state of the device of this type (BleManager.getState): -2 when another type is
     * active.
     */
    public int checkConnect(int deviceType) {
        // Passes straight through. The meaning of each number, such as -2, comes from
        // BleManager.getState.
        return BleManager.getInstance().getState(deviceType);
    }

    /**
     * Connects to the device of the type at mac and streams its readings to listener as beans.
     * options may set the person measured: sex, height, name, age, style (numbers as text or
     * numbers); urinalysisDevType, when not 0, is handed to the adapter as its state.
     */
    public void connect(int deviceType, String mac, HashMap options, int urinalysisDevType, Activity activity, View view, final MiaoConnectBleListener listener) {
        final BleManager ble = BleManager.getInstance();
        // Unlike startScan, the error sink calls listener directly, so connect requires a non-null
        // listener.
        if (!prepare(ble, deviceType, new ErrorSink() {
            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        })) {
            return;
        }
        if (options != null) {
            // Missing options take the defaults sex 1, height 170, age 30, style 0 and a null
            // name. For example, {"height":"175 "} gives height 175, and "abc" falls back to 170.
            ble.setPersonInfo(intOption(options, "sex", 1), intOption(options, "height", 170),
                    options.get("name") == null ? null : String.valueOf(options.get("name")),
                    intOption(options, "age", 30), intOption(options, "style", 0));
        }
        // 0 means no setting, so the adapter keeps its own state.
        if (urinalysisDevType != 0) {
            ble.setDeviceSetting(urinalysisDevType);
        }
        observe(ble, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Map<?, ?> map = (Map<?, ?>) arg;
                int what = (Integer) map.get("what");
                // Readings go through deliver and reach the listener as beans on the main thread.
                if (what == ble.CONNECT_STATE_PARSEDATA) {
                    deliver(String.valueOf(map.get("dataValue")), listener);
                } else if (what == ble.CONNECT_STATE_OTHER) {
                    // "code" must be an Integer. "msg" is passed on as whatever object BleManager
                    // put there.
                    listener.onBleDeviceMsg((Integer) map.get("code"), map.get("msg"));
                } else if (what != ble.CONNECT_STATE_SCAN && what != ble.CONNECT_STATE_FILTER_DEVICE) {
                    listener.onBleStatusChange(what, describe(what, map));
                }
            }
        });
        // The observer is registered before configure and reconnect, so events raised while the
        // link comes up already reach it.
        ble.configure(mac);
        // startDevice runs only when an activity is given, but reconnectWithView is called in
        // every case, with a null activity and view if so.
        if (activity != null) {
            ble.startDevice(activity, view);
        }
        ble.reconnectWithView(activity, view);
    }

    /**
     * Prepares the ECG adapter of the type so that it draws into view.
     */
    public void initEcgDevice(int deviceType, Activity activity, View view) {
        BleManager ble = BleManager.getInstance();
        // Passes null as the error sink, so an unsupported type or an unavailable BLE makes this
        // call do nothing, with no report.
        if (prepare(ble, deviceType, null)) {
            ble.startDevice(activity, view);
        }
    }

    public void stopScan() {
        BleManager.getInstance().stopScan();
    }

    public void disconnectAll() {
        // The observer is detached before disconnect, so the status events of this disconnect are
        // not reported to the old listener.
        BleManager ble = BleManager.getInstance();
        if (current != null) {
            ble.deleteObserver(current);
            current = null;
        }
        ble.disconnect();
    }

    private interface ErrorSink {
        void onError(int code, String msg);
    }

    private boolean prepare(BleManager ble, int deviceType, ErrorSink errors) {
        int result = ble.initDeviceWithContext(context, deviceType);
        // initDeviceWithContext answers 1 or 2 when the adapter is ready. Any other answer is
        // mapped to a listener code: 0 gives 3, -1 gives 4, and everything else (for example -2)
        // gives 5.
        if (result == 1 || result == 2) {
            return true;
        }
        if (errors != null) {
            if (result == 0) {
                errors.onError(3, "手机不支持低功耗蓝牙");
            } else if (result == -1) {
                errors.onError(4, "未适配的设备类型 " + deviceType);
            } else {
                errors.onError(5, "不是蓝牙设备 " + deviceType);
            }
        }
        return false;
    }

    private void observe(BleManager ble, Observer observer) {
        // Keeps at most one observer from this class attached to BleManager.
        if (current != null) {
            ble.deleteObserver(current);
        }
        current = observer;
        ble.addObserver(observer);
    }

    private static String describe(int what, Map<?, ?> map) {
        // Only states 1, 2, 3, 5 and 7 get fixed texts. For 5 and 7 a missing flag counts as
        // false, and any other state is described by the map's own toString.
        switch (what) {
            case 1:
                return "连接成功";
            case 2:
                return "发现服务";
            case 3:
                return "连接失败 " + map.get("BleException");
            case 5:
                return Boolean.TRUE.equals(map.get("isConnected")) ? "设备已连接" : "设备已断开";
            case 7:
                return Boolean.TRUE.equals(map.get("isOpen")) ? "蓝牙已开启" : "蓝牙已关闭";
            default:
                return String.valueOf(map);
        }
    }

    /**
     * Accepts numbers or numeric text. A Double 170.9 becomes 170 through intValue, text is
     * trimmed before parsing, and null or unparsable input gives the fallback.
     */
    private static int intOption(Map<?, ?> options, String key, int fallback) {
        Object value = options.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? fallback : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Turns one parsed reading into its bean and hands it to listener on the main thread.
     */
    void deliver(String json, final MiaoConnectBleListener listener) {
        final JSONObject reading;
        try {
            reading = new JSONObject(json);
        } catch (JSONException e) {
            BleLog.e(TAG, "not a reading: " + json);
            return;
        }
        // The phone's receive time. It stamps measure_time, and for kinds 1, 2 and 11 it also
        // fills date_time, formatted as yyyy-MM-dd in the default locale.
        final long now = System.currentTimeMillis();
        // A missing "deviceType" reads as 0 and, like 6, 10 or any other unlisted kind, ends in
        // the default branch as onBleDeviceMsg with the whole JSON.
        final int kind = reading.optInt("deviceType", 0);
        Runnable post;
        switch (kind) {
            case 1: {
                final SportBeanImpl bean = new SportBeanImpl();
                // optInt and optDouble give 0 for missing or non-numeric fields, so an absent
                // value reaches the bean as 0 rather than failing the reading.
                bean.setSteps(reading.optInt("step"));
                bean.setDistance(reading.optDouble("dist", 0));
                bean.setCalories(reading.optDouble("calorie", 0));
                bean.setDate_time(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(now)));
                bean.setMeasure_time(now);
                post = response(listener, DataTypeEnum.DATA_SPORT, bean);
                break;
            }
            case 2: {
                final SleepBeanImpl bean = new SleepBeanImpl();
                bean.setDuration(reading.optInt("duration"));
                bean.setEffect_duration(reading.optInt("effectDuration"));
                bean.setDeep_time(reading.optInt("deepSleep"));
                bean.setLight_time(reading.optInt("lightSleep"));
                bean.setStart_at(reading.optString("start_at"));
                bean.setEnd_at(reading.optString("end_at"));
                bean.setDate_time(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(now)));
                bean.setMeasure_time(now);
                post = response(listener, DataTypeEnum.DATA_SLEEP, bean);
                break;
            }
            case 3: {
                BloodPressureBeanImpl bean = new BloodPressureBeanImpl();
                bean.setHigh_press(reading.optInt("gaoya"));
                bean.setLow_press(reading.optInt("diya"));
                bean.setHeart_rate(reading.optInt("xinlv"));
                bean.setMeasure_time(now);
                post = response(listener, DataTypeEnum.DATA_BLOOD_PRESSURE, bean);
                break;
            }
            case 4: {
                BloodGlucoseBeanImpl bean = new BloodGlucoseBeanImpl();
                bean.setGlucose_value((float) reading.optDouble("glucoseValue", 0));
                bean.setMeasure_time(now);
                post = response(listener, DataTypeEnum.DATA_BLOOD_GLUCOSE, bean);
                break;
            }
            case 5: {
                TemperatureBeanImpl bean = new TemperatureBeanImpl();
                bean.setTemperature((float) reading.optDouble("temperature", 0));
                bean.setMeasure_time(now);
                post = response(listener, DataTypeEnum.DATA_TEMPERATURE, bean);
                break;
            }
            case 7: {
                SlimmingBeanImpl bean = new SlimmingBeanImpl();
                bean.setWeight(reading.optDouble("weight", 0));
                bean.setBmi((float) reading.optDouble("bmi", 0));
                bean.setFat_ratio((float) reading.optDouble("bodyFat", 0));
                bean.setMuscle((float) reading.optDouble("muscle", 0));
                bean.setBone_mass((float) reading.optDouble("bone", 0));
                bean.setMetabolism((float) reading.optDouble("bmr", 0));
                bean.setMoisture((float) reading.optDouble("water", 0));
                bean.setFat_scale(reading.optInt("inFat"));
                bean.setOperationType(reading.optInt("operationType"));
                bean.setMeasure_time(now);
                post = response(listener, DataTypeEnum.DATA_SLIMMING, bean);
                break;
            }
            case 8: {
                HeartBeanImpl bean = new HeartBeanImpl();
                bean.setHeart_rate(reading.optInt("HeartRate"));
                bean.setBreath_times(reading.optInt("breath_times"));
                bean.setMeasure_time(now);
                post = response(listener, DataTypeEnum.DATA_HEART, bean);
                break;
            }
            case 9: {
                SPO2BeanImpl bean = new SPO2BeanImpl();
                bean.setBlood_oxygen(reading.optInt("spO2"));
                bean.setHeart_rate(reading.optInt("heartRate"));
                bean.setMeasure_time(now);
                post = response(listener, DataTypeEnum.SEND_DATA_SPO2, bean);
                break;
            }
            case 11: {
                // The pro sleep bean and the ECG bean below get no measure_time. ECG carries its
                // own begin_time and end_time from the reading instead.
                SleepBeanProImpl bean = new SleepBeanProImpl();
                bean.setDuration(reading.optInt("duration"));
                bean.setEffect_duration(reading.optInt("effectDuration"));
                bean.setDeep_duration(reading.optInt("deepSleep"));
                bean.setLight_duration(reading.optInt("lightSleep"));
                bean.setDeep_percent(reading.optInt("deep_percent"));
                bean.setLight_percent(reading.optInt("light_percent"));
                bean.setAwake_duration(reading.optInt("awake_duration"));
                bean.setAwake_percent(reading.optInt("awake_percent"));
                bean.setModerate_duration(reading.optInt("moderate_duration"));
                bean.setModerate_percent(reading.optInt("moderate_percent"));
                bean.setAvg_heart_rate(reading.optInt("avg_heart_rate"));
                bean.setAvg_breath(reading.optInt("avg_breath"));
                bean.setApnea_times(reading.optInt("apnea_times"));
                bean.setApnea_duration(reading.optInt("apnea_duration"));
                bean.setMovement_times(reading.optInt("movement_times"));
                bean.setStart_at(reading.optString("start_at"));
                bean.setEnd_at(reading.optString("end_at"));
                bean.setDate_time(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(now)));
                post = response(listener, DataTypeEnum.DATA_SLEEP_PRO, bean);
                break;
            }
            case 12: {
                FetalBeanImpl bean = new FetalBeanImpl();
                bean.setHeart_rate(reading.optInt("fetal_hr"));
                bean.setMeasure_time(now);
                post = response(listener, DataTypeEnum.DATA_FETAL_HR, bean);
                break;
            }
            case 13: {
                ECGBeanImpl bean = new ECGBeanImpl();
                bean.setAge(reading.optInt("age"));
                bean.setGender(reading.optInt("gender"));
                bean.setHeight(reading.optInt("height"));
                bean.setWeight(reading.optInt("weight"));
                bean.setBegin_time(reading.optLong("begin_time"));
                bean.setEnd_time(reading.optLong("end_time"));
                bean.setAvg_hr(reading.optInt("avg_hr"));
                bean.setEcg_img_url(reading.optString("ecg_img"));
                post = response(listener, DataTypeEnum.DATA_ECG_DATA, bean);
                break;
            }
            case 14: {
                BTBeanImpl bean = new BTBeanImpl();
                bean.setTc((float) reading.optDouble("tc", 0));
                bean.setTg((float) reading.optDouble("tg", 0));
                bean.setHdl_c((float) reading.optDouble("hdl_c", 0));
                bean.setLdl_c((float) reading.optDouble("ldl_c", 0));
                bean.setMeasure_time(now);
                post = response(listener, DataTypeEnum.DATA_BT_DATA, bean);
                break;
            }
            // A failed measurement is reported through onError with code -1 and the raw JSON, not
            // as a bean.
            case -1:
                post = new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(-1, reading.toString());
                    }
                };
                break;
            default:
                post = new Runnable() {
                    @Override
                    public void run() {
                        listener.onBleDeviceMsg(kind, reading.toString());
                    }
                };
        }
        // Both the bean and the JSON object are final and built before posting, so the main thread
        // only reads them.
        mainHandler.post(post);
    }

    /**
     * Wraps one listener call so that every bean kind shares the same main-thread delivery path.
     */
    private static <T extends cn.jalvovio.lib.model.DataBean> Runnable response(final MiaoConnectBleListener listener, final DataTypeEnum type, final T bean) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onBleDataResponse(type, bean);
            }
        };
    }
}
