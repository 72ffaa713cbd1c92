/*
 * Connects a host app's health calls to three back ends: NetRequestManager for server requests,
 * MiaoBleManager or QXSleppUtil for device sessions, and a bound TodayStepService for phone step
 * counts. Replies to requests sent with this object as response listener come back through
 * onSuccess or onError2. These pick a callback by request code, using either the listener carried
 * with the request or one kept in a single-slot field. Device readings reach the caller first and
 * are then turned into upload parameters by data type, with heart readings batched through
 * heartDataArray on the main-thread handler. A Context must be set through getInstance or init
 * first.
 */
package cn.jalvovio.core.lib;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.model.AllDeviceDataBeanImpl;
import cn.jalvovio.core.lib.model.BTBeanImpl;
import cn.jalvovio.core.lib.model.BindDeviceListBeanImpl;
import cn.jalvovio.core.lib.model.BloodGlucoseBeanImpl;
import cn.jalvovio.core.lib.model.BloodPressureBeanImpl;
import cn.jalvovio.core.lib.model.DeviceDetailBeanImpl;
import cn.jalvovio.core.lib.model.DeviceListBeanImpl;
import cn.jalvovio.core.lib.model.DeviceTypeBeanImpl;
import cn.jalvovio.core.lib.model.ECGBeanImpl;
import cn.jalvovio.core.lib.model.FetalBeanImpl;
import cn.jalvovio.core.lib.model.HeartBeanImpl;
import cn.jalvovio.core.lib.model.HeartListBeanImpl;
import cn.jalvovio.core.lib.model.NetParameter;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.model.SPO2BeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.core.lib.model.SlimmingBeanImpl;
import cn.jalvovio.core.lib.model.SportBeanImpl;
import cn.jalvovio.core.lib.model.TemperatureBeanImpl;
import cn.jalvovio.core.lib.model.UrinalysisBeanImpl;
import cn.jalvovio.core.lib.model.UserTokenBeanImpl;
import cn.jalvovio.core.lib.net.NetRequestManager;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.core.lib.utils.DeviceType;
import cn.jalvovio.core.lib.utils.GalteNexUtil;
import cn.jalvovio.core.lib.utils.QXSleppUtil;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoLocalDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiHeartDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;
import cn.jalvovio.lib.model.BTBean;
import cn.jalvovio.lib.model.BindDeviceListBean;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.ECGBean;
import cn.jalvovio.lib.model.FetalHeartBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SleepProBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;
import cn.jalvovio.lib.model.UrinalysisBean;
import cn.jalvovio.lib.model.UserTokenBean;
import cn.brisavan.stepcounter.lib.DateUtils;
import cn.brisavan.stepcounter.lib.ISportStepInterface;
import cn.brisavan.stepcounter.lib.TodayStepManager;
import cn.brisavan.stepcounter.lib.TodayStepService;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both sides of each exchange. MiaoHealth supplies the public operations, and
 * OnHttpResponseListener lets each operation pass this same object to NetRequestManager, so the
 * reply is handled by onSuccess, onError2 or onRetry here. The per-request listener, when one is
 * sent, returns as the listener argument of those methods.
 */
public class MiaoHealthImpl implements OnHttpResponseListener, MiaoHealth {
    /**
     * Stays null until the first getInstance call copies the holder's object into it. From then on
     * that one object carries all the shared state below: context, prefs, the listener slots, the
     * heart batch and the upload throttle.
     */
    private static MiaoHealthImpl instance;
    public final String tag = getClass().getSimpleName();
    private Context context;
    public List<MiaoQueryApiDataListener> queryListeners = new ArrayList<>();
    /**
     * These six fields hold one listener each for requests whose reply branches read the field
     * instead of the listener argument. A second call of the same kind before the first reply
     * replaces the field, so both replies go to the newer listener and the older one is never
     * called.
     */
    private MiaoInitListener initListener;
    private MiaoRegisterListener registerListener;
    private MiaoUserDeviceListListener userDeviceListListener;
    private MiaoSetDataSourceListener dataSourceListener;
    private MiaoBindListener bindListener;
    private MiaoUnBindListener unbindListener;
    /**
     * Wall-clock time in milliseconds of the last temperature post, keyed by data type. Only
     * DATA_TEMPERATURE is ever put, by the throttle in each of the three connect paths, so every
     * session shares one throttle and a post from one session also holds back the others.
     */
    private Map<DataTypeEnum, Long> lastUploadTimes = new HashMap<>();
    /**
     * 10 * 1000 = 10,000 ms. A temperature reading is posted only when no earlier post is recorded
     * or strictly more than this has passed since the recorded one.
     */
    private int minIntervalMs = 10 * 1000;
    private int defaultIntervalMs = 1 * 60 * 1000;
    /**
     * Preferences file MIAO_HEAL_SP. It is opened by getInstance, init and registerUserIdentity,
     * or reopened from MiaoCoreApplication's context in the 10001 reply if still null. It stores
     * open_key and the user identity here, and is handed to Constants for the app credentials and
     * the open token.
     */
    private SharedPreferences prefs;
    /**
     * Binder proxy to the step service, set only in onServiceConnected after initStepManager
     * binds. While it is null, getCurrentSteps reports error -2 and UploadSport prints the
     * exception and stops.
     */
    private ISportStepInterface iSportStepInterface;

    protected MiaoHealthImpl() {
    }


    /**
     * Initialization-on-demand holder: the JVM builds the single MiaoHealthImpl when this nested
     * class is first accessed, which happens inside the first getInstance call. The JVM runs class
     * initialization once, even under concurrent first access.
     */
    private static class MiaoHealthHolder {
        private static MiaoHealthImpl instance = new MiaoHealthImpl();
    }

    /**
     * Only the call that finds instance null stores its Context and opens prefs; every later call
     * returns the same object and ignores its argument. If that first context is null, context and
     * prefs stay null until init. Methods that read the context field, such as getWifiList or
     * registerUserIdentity, then throw NullPointerException.
     */
    protected static MiaoHealthImpl getInstance(Context context) {
        if (null == instance) {
            instance = MiaoHealthHolder.instance;
            instance.context = context;
            if (null != context) {
                instance.prefs = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
            }
        }
        return instance;
    }

    /**
     * Call before anything that reads context or prefs. It replaces the stored Context and reopens
     * MIAO_HEAL_SP. It saves the app id and secret through Constants.saveAppCredentials, and only
     * then sends NetRequestManager.queryHome with this as response listener. initListener is
     * called only from the 10001 branches of onSuccess and onError2; the success branch also
     * stores open_key.
     */
    protected void init(Context context, String miaoOpenAppId, String miaoOpenSecret, final MiaoInitListener listener) {
        this.context = context;
        this.initListener = listener;
        prefs = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
        //保存app id，app secret 到本地
        Constants.saveAppCredentials(prefs, miaoOpenAppId, miaoOpenSecret);
        NetRequestManager.getInstance().queryHome(this);

    }

    /**
     * The query is issued before the identity is saved, and commit() writes synchronously on the
     * calling thread before returning. It reads the context field, so a Context must already be
     * set. The 10002 success branch hands open_id and access_token to Constants.saveOpenToken,
     * then calls registerListener.
     */
    @Override
    public void registerUserIdentity(String userIdentity, MiaoRegisterListener listener) {
        this.registerListener = listener;
        NetRequestManager.getInstance().queryUser(userIdentity, this);
        prefs = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
        if (null != prefs) {
            prefs.edit().putString("miao_plus_user_id", userIdentity).commit();
        }
    }

    /**
     * The listener is sent with the request instead of being stored, so overlapping calls keep
     * separate listeners. onSuccess and onError2 receive it back as their listener argument and
     * cast it to the interface expected for the reply's request code.
     */
    @Override
    public void fetchDeviceTypeList(MiaoDeviceTypeListener listener) {
        NetRequestManager.getInstance().queryDeviceTypes(this, listener);
    }

    /**
     * Forwards the date and device status filter unchanged. The listener travels with the request,
     * so two overlapping list requests each report to their own caller.
     */
    @Override
    public void fetchDeviceList(long date, int deviceStatus, MiaoDeviceListListener listener) {
//        根据时间请求设备列表
        NetRequestManager.getInstance().queryDevicesByType(date, deviceStatus, this, listener);
    }

    /**
     * Same flow as fetchDeviceList, but the server filter is the functional data type instead of a
     * date.
     */
    @Override
    public void fetchDeviceListByFunction(DataTypeEnum dataType, int deviceStatus, MiaoDeviceListListener listener) {
//        根据功能请求设备列表
        NetRequestManager.getInstance().queryDevicesByFunctionalType(dataType, deviceStatus, this, listener);
    }

    @Override
    public void fetchDeviceDetail(String deviceSn, MiaoDeviceDetailListener listener) {
        NetRequestManager.getInstance().queryDeviceDetail(deviceSn, this, listener);
    }

    @Override
    public void fetchSearchDevice(long date, String param, MiaoDeviceListListener listener) {
        NetRequestManager.getInstance().searchDevices(date, param, this, listener);
    }

    /**
     * Unlike the listing calls above, the listener is kept in userDeviceListListener. Both 10006
     * branches read it from that field, not from the reply's listener argument.
     */
    @Override
    public void fetchUserDeviceList(DataTypeEnum functionalModule, int pageNum, MiaoUserDeviceListListener listener) {
        this.userDeviceListListener = listener;
        NetRequestManager.getInstance().queryDeviceStatusByType(functionalModule, pageNum, this);
    }

    /**
     * The listener is stored in dataSourceListener and also sent with the request. The 10047
     * success branch reads the field, while the 10047 error branch casts the returned argument.
     */
    @Override
    public void setDeviceDataSource(String macAddress, String deviceType, DataTypeEnum functionalModule, int dataSource, MiaoSetDataSourceListener listener) {
        this.dataSourceListener = listener;
        NetRequestManager.getInstance().setDataSource(macAddress, deviceType, functionalModule, dataSource, this, dataSourceListener);
    }

    /**
     * The listener travels with the request; the 10005 branch reports the nested data.status value
     * to it as the check result.
     */
    @Override
    public void checkDevice(String deviceNo, String userIdentity, MiaoCheckBindListener listener) {
        NetRequestManager.getInstance().checkDeviceBind(deviceNo, userIdentity, this, listener);
    }

    /**
     * Keeps the listener in bindListener. The 10007 success branch treats the bind as done only
     * when its data object contains device_no. A status-200 reply without that key is reported as
     * error 40120, with a message that another user has already bound the device.
     */
    @Override
    public void bindDevice(String deviceSn, String deviceNo, MiaoBindListener listener) {
        this.bindListener = listener;
        NetRequestManager.getInstance().bindDevice(deviceSn, deviceNo, this);
    }

    /**
     * Keeps the listener in unbindListener. The 10008 branch passes it the integer status from the
     * reply's data object. A missing status makes getInt throw, so the catch in onSuccess routes
     * the failure to the 10008 error branch instead.
     */
    @Override
    public void unbindDevice(String deviceSn, String deviceNo, MiaoUnBindListener listener) {
        this.unbindListener = listener;
        NetRequestManager.getInstance().unbindDevice(deviceSn, deviceNo, this);
    }

    /**
     * The listener travels with the request; the 10038 branch reports the data object's
     * summary_rst value to it.
     */
    @Override
    public void unbindAllDevice(MiaoUnBindAllListener listener) {
        NetRequestManager.getInstance().unbindAllDevices(this, listener);
    }

    /**
     * Posts a sleep-pro record outside any device session, with request type 10041 and the same
     * URL as the DATA_SLEEP_PRO branch of fetchBLEConnect. Unlike that branch, date_time is
     * today's DateUtils.today() string rather than the bean's date. breath_times and data_source
     * are added, apnea_duration is left out, zero durations are not filtered, and the token
     * argument is null.
     */
    @Override
    public void sendSleepProData(String deviceSn, String deviceNo, SleepBeanProImpl sleepBean) {
        NetPostParameter netPostParameter = new NetPostParameter();
        HashMap<String, Object> params = new HashMap<>();
        netPostParameter.setResponseListener(this);
        params.put("device_sn", deviceSn);
        // UTF-8 encoding of deviceNo is tried first; if it throws, the single-argument
        // URLEncoder.encode encodes with the platform default charset. A null deviceNo throws in
        // both calls, and the second throw leaves this method.
        try {
            params.put("device_no", URLEncoder.encode(deviceNo, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            params.put("device_no", URLEncoder.encode(deviceNo));
        }
        params.put("date_time", DateUtils.today());
        params.put("awake_percent", sleepBean.getAwake_percent());
        params.put("moderate_duration", sleepBean.getModerate_duration());
        params.put("breath_times", sleepBean.getBreath_times());
        params.put("end_at", sleepBean.getEnd_at());
        params.put("light_percent", sleepBean.getLight_percent());
        params.put("start_at", sleepBean.getStart_at());
        params.put("deep_duration", sleepBean.getDeep_duration());
        params.put("data_source", sleepBean.getData_source());
        params.put("duration", sleepBean.getDuration());
        params.put("movement_times", sleepBean.getMovement_times());
        params.put("avg_heart_rate", sleepBean.getAvg_heart_rate());
        params.put("deep_percent", sleepBean.getDeep_percent());
        params.put("awake_duration", sleepBean.getAwake_duration());
        params.put("avg_breath", sleepBean.getAvg_breath());
        params.put("apnea_times", sleepBean.getApnea_times());
        params.put("moderate_percent", sleepBean.getModerate_percent());
        params.put("light_duration", sleepBean.getLight_duration());
        params.put("effect_duration", sleepBean.getEffect_duration());
        BleLog.info("test", "effect_duration====" + sleepBean.getEffect_duration());
        netPostParameter.setParams(params);
        netPostParameter.setRequestType(10041);
        netPostParameter.setUrl(Urls.uploadSleepProUrl);
        NetRequestManager.getInstance().postWithBody(netPostParameter, null);
    }

    /**
     * Reads the step service's record, a JSON array of per-day entries, and reports only the entry
     * for the current day to the listener. The upload step at the end is scheduled whatever
     * happened before it.
     */
    @Override
    public void getCurrentSteps(MiaoLocalDataListener listener) {
        try {
            // Throws NullPointerException while iSportStepInterface is still null, which the catch
            // turns into error -2. A record string that is not a JSON array fails the same way
            // through JSONException.
            final String stepRecord = iSportStepInterface.getStepRecord();
            JSONArray stepJsonArray = new JSONArray(stepRecord);
            for (int i = 0; i < stepJsonArray.length(); i++) {
                JSONObject jsonObject = stepJsonArray.getJSONObject(i);
                String dateTime = jsonObject.optString("date_str");
                String currentDate = DateUtils.today();
                BleLog.info("TAG", "getCurrentSteps dateTime===" + dateTime);
                BleLog.info("TAG", "getCurrentSteps currentDate===" + currentDate);
                // An entry counts only when its date_str equals DateUtils.today() exactly. If no
                // entry matches, the listener gets neither a result nor an error.
                if (currentDate.equals(dateTime)) {
                    int stepNum = jsonObject.optInt("stepNum");
                    // A zero stepNum gives error -1 instead of a bean. A missing key gives the
                    // same error, because optInt then returns 0.
                    if (stepNum != 0) {
                        SportBeanImpl sportBean = new SportBeanImpl();
                        sportBean.setDate_time(dateTime);
                        sportBean.setSteps(stepNum);
                        sportBean.setDistance(jsonObject.optDouble("distance"));
                        // Marks the bean as counted on this phone: data_source is the text 本机
                        // rather than a device serial.
                        sportBean.setData_source("本机");
                        listener.onLocalDataResponse(sportBean);
                    } else {
                        listener.onError(-1, "当前无运动数据");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(-2, "获取本机运动数据失败");
        }
        // 500 ms later on the main looper, UploadSport reads the record again and posts every
        // entry with non-zero steps, not only today's. This happens even after an error above.
        mainHandler.postDelayed(new UploadSport(), 500);
    }

    /**
     * getApplicationContext() must be an Application, because of the cast for
     * TodayStepManager.init. On API 26 and above the service is started with
     * startForegroundService, which Android requires to be followed soon by startForeground in the
     * service; older versions use startService. The BIND_AUTO_CREATE binding then delivers the
     * proxy that getCurrentSteps and UploadSport use.
     */
    @Override
    public void initStepManager(Context mContext) {
        TodayStepManager.init((Application) mContext.getApplicationContext());
        Intent stepIntent = new Intent(mContext, TodayStepService.class);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            mContext.startForegroundService(stepIntent);
        } else {
            mContext.startService(stepIntent);
        }
        mContext.bindService(stepIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface wraps the binder in the generated AIDL proxy. The getStepRecord call
                // that follows only logs the record; a RemoteException is printed and the proxy is
                // still kept.
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
                try {
                    BleLog.info("", "onServiceConnected iSportStepInterface===" + iSportStepInterface.getStepRecord());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Nothing is cleared here, so iSportStepInterface keeps the old proxy. Calls on it
            // after the service dies throw a RemoteException, which getCurrentSteps and
            // UploadSport catch through their Exception handlers.
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
        mContext.getSharedPreferences("step", Context.MODE_PRIVATE).edit().putBoolean("step_flag", true).commit();
    }

    /**
     * Returns one map per access point from the last completed scan, with keys apSSid and apBSSid.
     * It never starts a scan itself and reads the context field, so a Context must be set. When
     * Wi-Fi is off it shows a toast and returns an empty list.
     */
    @Override
    public List<HashMap<String, String>> getWifiList() {
        List<HashMap<String, String>> wifiList = new ArrayList<>();
        WifiManager wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(context.WIFI_SERVICE));
        if (wifiManager.isWifiEnabled()) {
            // 3 equals WifiManager.WIFI_STATE_ENABLED; in any other state the list is returned
            // empty.
            if (wifiManager.getWifiState() == 3) {
                StringBuilder apStr = new StringBuilder();
                List<ScanResult> scanResults = wifiManager.getScanResults();
                wifiList.clear();
                // ScanResult holds one entry per BSSID, so a network seen through several access
                // points or bands appears several times with the same SSID. Hidden networks appear
                // with an empty SSID.
                for (ScanResult scanResult : scanResults) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("apSSid", scanResult.SSID);
                    item.put("apBSSid", scanResult.BSSID);
                    wifiList.add(item);
                }
            }
        } else {
            Toast.makeText(context, "请先打开系统WiFi", Toast.LENGTH_SHORT).show();
        }
        return wifiList;
    }

    /**
     * Passes the stored Context and the caller's arguments to GalteNexUtil unchanged; results come
     * only through scanDeviceNoListener.
     */
    @Override
    public void scanDevice_no(String apSSid, String wacSN, String isHttpMode, ScanDeviceNoListener scanDeviceNoListener) {
        GalteNexUtil.getInstance().scanDeviceNo(context, apSSid, wacSN, isHttpMode, scanDeviceNoListener);
    }

    /**
     * Signing is done entirely by NetRequestManager.signJson; this method returns its string as
     * is.
     */
    @Override
    public String getSign(JSONObject param) {
        return NetRequestManager.getInstance().signJson(param);
    }

    /**
     * deviceSn appears only in the log. The scan is selected by the int that DeviceType.getType
     * maps deviceId to, and scanTime is passed to MiaoBleManager unchanged.
     */
    @Override
    public void scanBLEDevice(String deviceId, String deviceSn, long scanTime, MiaoScanBleListener listener) {
//        根据deviceId扫描蓝牙设备
        Log.e(tag, "scanBLEDevice ===== device_id : " + deviceId + ",device_sn : "
                + deviceSn);
        int deviceType = DeviceType.getType(deviceId);
        MiaoBleManager.getInstance(context).startScan(deviceType, scanTime, listener);
    }

    /**
     * Returns whatever MiaoBleManager.checkConnect reports for the type mapped from device_id;
     * this class adds no meaning to the value.
     */
    @Override
    public int checkDeviceConnect(String device_id) {
        int type = DeviceType.getType(device_id);
        return MiaoBleManager.getInstance(context).checkConnect(type);
    }

    /**
     * Created with the main looper when the instance is built, so UploadSport and UploadHeart
     * always run on the main thread. A post from a callback that is itself on that thread runs
     * only after the callback returns.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Checks run in order, and each failure calls onError once and returns. An empty serial or
     * device number gives code 0, a device number that is not a colon-separated MAC gives code 2,
     * and a missing coarse-location grant gives code 1. A session that passes forwards every
     * callback to listener and turns each reading into an upload.
     */
    @Override
    public void fetchBLEConnect(String deviceId, String deviceSn, String deviceNo, HashMap options, int urinalysisDevType, Activity activity, View v, MiaoConnectBleListener listener) {
        Log.e(tag, "fetchBLEConnect ===== device_id : " + deviceId + ",device_sn : "
                + deviceSn + ",device_no : " + deviceNo);
        if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(deviceNo)) {
            listener.onError(0, "参数不能为空");
            Log.e("error", "获取蓝牙数据失败，参数不能为空");
            return;
        }

        // Anchored pattern for six two-digit hex groups joined by colons, so find() must match the
        // whole string. AA:bb:01:23:45:67 passes, while AABBCCDDEEFF and AA-BB-CC-DD-EE-FF fail.
        // The possessive {2}+ matches the same strings as {2}.
        String productStr = "^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$";
        Pattern p1 = Pattern.compile(productStr);
        if (!p1.matcher(deviceNo).find()) {
            listener.onError(2, "非安卓手机绑定的设备，请检查后再试");
            Log.e("error", "非安卓手机绑定的设备，请检查后再试");
            return;
        }

        // The runtime check applies only when the app targets API 23 or later; apps with older
        // targets get their permissions at install time and skip it.
        if (context.getApplicationInfo().targetSdkVersion >= 23) {
            List<String> permissionDeniedList = new ArrayList<>();
            String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION"};
            for (String permission : permissions) {
                int permissionCheck = ContextCompat.checkSelfPermission(context, permission);

                // 0 is PackageManager.PERMISSION_GRANTED; any other result puts the permission on
                // the denied list.
                if (permissionCheck != 0) {
                    permissionDeniedList.add(permission);
                }
            }

            if (permissionDeniedList.size() > 0) {
                // The message is the list's toString, for example
                // [android.permission.ACCESS_COARSE_LOCATION].
                listener.onError(1, permissionDeniedList.toString());
                return;
            }

        }

        // requestToken is an instance field, not per session. This line and fetchHeartRate both
        // clear it, and every upload in the final else branch of each session reads its current
        // value.
        requestToken = "";
        int type = DeviceType.getType(deviceId);
        // urinalysisDevType, activity and view pass straight through to MiaoBleManager. The
        // anonymous listener captures deviceSn and deviceNo, so every upload from this session
        // carries them.
        MiaoBleManager.getInstance(context).connect(type, deviceNo, options, urinalysisDevType, activity, v, new MiaoConnectBleListener() {
            @Override
            public void onBleStatusChange(int statusCode, String message) {
                listener.onBleStatusChange(statusCode, message);
            }

            @Override
            public void onBleDeviceMsg(int beanType, Object bean) {
                listener.onBleDeviceMsg(beanType, bean);
            }

            @Override
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T data) {
                Log.e("devuser", "dataOk:" + data.toString());
                listener.onBleDataResponse(dataType, data);
                NetPostParameter netPostParameter = new NetPostParameter();
                HashMap<String, Object> params = new HashMap<>();
                netPostParameter.setResponseListener(MiaoHealthImpl.this);
                params.put("device_sn", deviceSn);
                try {
                    // Encodes the number for the request body. Colons become %3A, so
                    // AA:BB:CC:DD:EE:FF is sent as AA%3ABB%3ACC%3ADD%3AEE%3AFF.
                    params.put("device_no", URLEncoder.encode(deviceNo, "UTF-8"));
                } catch (Throwable e) {
                    e.printStackTrace();
                    params.put("device_no", URLEncoder.encode(deviceNo));
                }
                if (dataType == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                    BloodGlucoseBean bloodGlucoseBean = (BloodGlucoseBean) data;
                    params.put("glucose_value", bloodGlucoseBean.getGlucose_value());
                    long measureTime = bloodGlucoseBean.getMeasure_time();
                    // A zero measure_time is left out of the request rather than sent as 0. Blood
                    // pressure, temperature, weight, fetal heart and blood fat send the bean's
                    // time without this check.
                    if (measureTime != 0) {
                        params.put("measure_time", measureTime);
                    }
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10009);
                    netPostParameter.setUrl(Urls.uploadBloodGlucoseUrl);
                } else if (dataType == DataTypeEnum.DATA_BLOOD_PRESSURE) {
                    BloodPressureBeanImpl bloodPressureBean = (BloodPressureBeanImpl) data;
                    params.put("heart_rate", bloodPressureBean.getHeart_rate());
                    params.put("high_press", bloodPressureBean.getHigh_press());
                    params.put("low_press", bloodPressureBean.getLow_press());
                    params.put("measure_time", bloodPressureBean.getMeasure_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10012);
                    netPostParameter.setUrl(Urls.uploadBloodPressUrl);
                } else if (dataType == DataTypeEnum.DATA_TEMPERATURE) {
                    TemperatureBeanImpl temperatureBean = (TemperatureBeanImpl) data;
                    params.put("temperature", temperatureBean.getTemperature());
                    params.put("measure_time", temperatureBean.getMeasure_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10016);
                    netPostParameter.setUrl(Urls.uploadTemperatureUrl);
                } else if (dataType == DataTypeEnum.DATA_SLIMMING) {
                    SlimmingBeanImpl slimmingBean = (SlimmingBeanImpl) data;
                    params.put("weight", slimmingBean.getWeight());
                    params.put("fat_ratio", slimmingBean.getFat_ratio());
                    params.put("muscle", slimmingBean.getMuscle());
                    params.put("bone_mass", slimmingBean.getBone_mass());
                    params.put("metabolism", slimmingBean.getMetabolism());
                    params.put("moisture", slimmingBean.getMoisture());
                    params.put("fat_scale", slimmingBean.getFat_scale());
                    params.put("measure_time", slimmingBean.getMeasure_time());
                    params.put("bmi", slimmingBean.getBmi());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10014);
                    // The upload URL is assigned only when the bean's operation type is non-zero;
                    // the request type and parameters are set either way.
                    if (slimmingBean.getOperationType() != 0) {
                        netPostParameter.setUrl(Urls.uploadWeightUrl);
                    }
                } else if (dataType == DataTypeEnum.DATA_SPORT) {
                    SportBeanImpl sportBean = (SportBeanImpl) data;
                    params.put("steps", sportBean.getSteps());
                    params.put("distance", sportBean.getDistance());
                    params.put("calories", sportBean.getCalories());
                    params.put("date_time", sportBean.getDate_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10018);
                    netPostParameter.setUrl(Urls.uploadSportUrl);
                } else if (dataType == DataTypeEnum.DATA_SLEEP) {
                    SleepBeanImpl sleepBean = (SleepBeanImpl) data;
                    // A zero duration ends the callback here: the caller already has the bean, but
                    // nothing is posted.
                    if (sleepBean.getDuration() == 0) {
                        return;
                    }
                    params.put("duration", sleepBean.getDuration());
                    params.put("effect_duration", sleepBean.getEffect_duration());
                    params.put("date_time", sleepBean.getDate_time());
                    params.put("deep_time", sleepBean.getDeep_time());
                    params.put("start_at", sleepBean.getStart_at());
                    params.put("end_at", sleepBean.getEnd_at());
                    params.put("light_time", sleepBean.getLight_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10020);
                    netPostParameter.setUrl(Urls.uploadSleepUrl);
                } else if (dataType == DataTypeEnum.DATA_HEART) {
                    // Heart readings are not posted one by one. Each becomes a {value,
                    // breath_times, time} object appended to the shared heartDataArray. An
                    // UploadHeart holding this session's request object and params is then queued
                    // on the main handler to send whatever has accumulated.
                    HeartBeanImpl heartBean = (HeartBeanImpl) data;
                    JSONObject heartData = new JSONObject();
                    try {
                        heartData.put("value", heartBean.getHeart_rate());
                        heartData.put("breath_times", heartBean.getBreath_times());
                        heartData.put("time", heartBean.getMeasure_time());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    heartDataArray.put(heartData);
                    mainHandler.post(new UploadHeart(netPostParameter, params));
                } else if (dataType == DataTypeEnum.DATA_SPO2) {
                    // 血氧数据不在此处上传
                } else if (dataType == DataTypeEnum.SEND_DATA_SPO2) {
                    SPO2BeanImpl spo2Bean = (SPO2BeanImpl) data;
                    params.put("blood_oxygen", spo2Bean.getBlood_oxygen());
                    params.put("heart_rate", spo2Bean.getHeart_rate());
                    params.put("measure_time", System.currentTimeMillis());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10023);
                    netPostParameter.setUrl(Urls.uploadBloodOxygenUrl);
                } else if (dataType == DataTypeEnum.DATA_SLEEP_PRO) {

                    SleepBeanProImpl proBean = (SleepBeanProImpl) data;
                    // Same guard as plain sleep: a zero duration means no post, and the caller
                    // still has the bean.
                    if (proBean.getDuration() == 0) {
                        return;
                    }
                    params.put("deep_duration", proBean.getDeep_duration());
                    params.put("deep_percent", proBean.getDeep_percent());
                    params.put("light_duration", proBean.getLight_duration());
                    params.put("light_percent", proBean.getLight_percent());
                    params.put("effect_duration", proBean.getEffect_duration());
                    params.put("duration", proBean.getDuration());
                    params.put("start_at", proBean.getStart_at());
                    params.put("end_at", proBean.getEnd_at());
                    params.put("awake_percent", proBean.getAwake_percent());
                    params.put("awake_duration", proBean.getAwake_duration());
                    params.put("moderate_duration", proBean.getModerate_duration());
                    params.put("moderate_percent", proBean.getModerate_percent());
                    params.put("avg_heart_rate", proBean.getAvg_heart_rate());
                    params.put("avg_breath", proBean.getAvg_breath());
                    params.put("apnea_times", proBean.getApnea_times());
                    params.put("apnea_duration", proBean.getApnea_duration());
                    params.put("movement_times", proBean.getMovement_times());
                    params.put("date_time", proBean.getDate_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10041);
                    netPostParameter.setUrl(Urls.uploadSleepProUrl);
                } else if (dataType == DataTypeEnum.DATA_FETAL_HR) {
                    FetalHeartBean fetalData = (FetalBeanImpl) data;
                    // A zero fetal heart rate is not posted; the check runs after the caller has
                    // already received the bean.
                    if (fetalData.getHeart_rate() == 0) {
                        return;
                    }
                    params.put("heart_rate", fetalData.getHeart_rate());
                    params.put("measure_time", fetalData.getMeasure_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10045);
                    netPostParameter.setUrl(Urls.uploadFetalHeartRateUrl);
                } else if (dataType == DataTypeEnum.DATA_URINALYSIS) {
                    // The request carries only the device identifiers plus the current phone time
                    // as measure_time.
                    UrinalysisBeanImpl urinalysisBean = (UrinalysisBeanImpl) data;
                    params.put("measure_time", System.currentTimeMillis());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10043);
                    netPostParameter.setUrl(Urls.uploadUrinalysisUrl);
                } else if (dataType == DataTypeEnum.DATA_ECG_DATA) {
                    ECGBeanImpl beanBase64 = (ECGBeanImpl) data;
                    params.put("age", beanBase64.getAge());
                    params.put("gender", beanBase64.getGender());
                    params.put("height", beanBase64.getHeight());
                    params.put("weight", beanBase64.getWeight());
                    params.put("begin_time", beanBase64.getBegin_time());
                    params.put("end_time", beanBase64.getEnd_time());
                    params.put("avg_hr", beanBase64.getAvg_hr());
                    // The ECG image is sent inline. When the path names an existing file, its
                    // bytes are read into a buffer sized from file.length() and Base64-encoded
                    // with URL_SAFE. That flag uses - and _ in place of + and /, and without
                    // NO_WRAP the output contains line breaks. A missing path, missing file or
                    // IOException leaves ecg_img empty.
                    String imagePath = beanBase64.getEcg_img_url();
                    String boundary = "";
                    if (!TextUtils.isEmpty(imagePath)) {
                        File file = new File(imagePath);
                        StringBuffer buffer = new StringBuffer();
                        if (file.exists()) {
                            try {
                                FileInputStream fileInputStream = new FileInputStream(file);
                                byte[] buf = new byte[(int) file.length()];
                                fileInputStream.read(buf);
                                fileInputStream.close();
                                boundary = Base64.encodeToString(buf, Base64.URL_SAFE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        BleLog.info("test", "boundary===" + boundary);
                    }
                    params.put("ecg_img", boundary);
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10048);
                    netPostParameter.setUrl(Urls.uploadEcgBase64Url);
                } else if (dataType == DataTypeEnum.DATA_BT_DATA) {
                    BTBeanImpl btBean = (BTBeanImpl) data;
                    params.put("tc", btBean.getTc());
                    params.put("hdl_c", btBean.getHdl_c());
                    params.put("ldl_c", btBean.getLdl_c());
                    params.put("tg", btBean.getTg());
                    params.put("tc_symbol", btBean.getTc_symbol());
                    params.put("tg_symbol", btBean.getTg_symbol());
                    params.put("hdlc_symbol", btBean.getHdlc_symbol());
                    params.put("measure_time", btBean.getMeasure_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10050);
                    netPostParameter.setUrl(Urls.uploadBloodFatUrl);
                }

                // Throttle example with minIntervalMs at 10,000: a post at t = 1,000 ms blocks a
                // reading at 9,000 ms (8,000 elapsed). It lets one at 11,001 ms through (10,001
                // elapsed), and that post becomes the new reference time.
                if (DataTypeEnum.DATA_TEMPERATURE == dataType) {
                    if (lastUploadTimes.get(dataType) == null || System.currentTimeMillis() - lastUploadTimes.get(dataType) > minIntervalMs) {
                        lastUploadTimes.put(dataType, System.currentTimeMillis());
                        NetRequestManager.getInstance().postWithBody(netPostParameter, null);
                    }
                } else if (dataType == DataTypeEnum.DATA_HEART || dataType == DataTypeEnum.DATA_SPO2) {
                    //心跳数据先放入缓存，由 UploadHeart 批量上传；血氧数据不在此处上传
                } else {
                    // Every other type is posted immediately with requestToken, which this session
                    // reset before connecting.
                    NetRequestManager.getInstance().postWithBody(netPostParameter, requestToken);
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                listener.onError(errorCode, errMsg);
            }
        });

    }

    /**
     * Uploads every non-zero step entry of the service record, with -1 as device serial and
     * number, and hands entries dated before the current day to saveStepTime. Any exception, such
     * as a null proxy or bad JSON, stops the loop and is only printed, so entries after the
     * failing one are not processed in that run.
     */
    public class UploadSport implements Runnable {

        @Override
        public void run() {
            BleLog.debug("run===");
            try {
                final String stepRecord = iSportStepInterface.getStepRecord();
                JSONArray stepJsonArray = new JSONArray(stepRecord);
                for (int i = 0; i < stepJsonArray.length(); i++) {
                    JSONObject jsonObject = stepJsonArray.getJSONObject(i);
                    // sportDate is treated as milliseconds: it is divided by 1000 before being
                    // compared with the day start, which is in seconds.
                    long dateTime = jsonObject.optLong("sportDate");
                    BleLog.debug("data dateTime===" + dateTime);
                    long currentDayTime = (System.currentTimeMillis() / 1000);
                    // Start of the current day in UTC+8, in seconds: (now + 28,800) % 86,400 is
                    // the time since that zone's midnight. Example: now = 867,600 gives 896,400 %
                    // 86,400 = 32,400, so the day starts at 835,200, which is 00:00 in UTC+8. The
                    // phone's own time zone is not consulted.
                    currentDayTime = (currentDayTime - ((currentDayTime + (8 * 3600)) % (3600 * 24)));
                    BleLog.info(tag, "currentDayTime====" + (currentDayTime));
                    if ((dateTime / 1000) < currentDayTime) {
                        BleLog.info(tag, "删除记录====");
                        // An earlier-day entry is passed to saveStepTime first, and is still
                        // posted below when its steps are non-zero.
                        iSportStepInterface.saveStepTime(dateTime);
                    }
                    int stepNum = jsonObject.optInt("stepNum");
                    if (stepNum != 0) {
                        NetPostParameter netPostParameter = new NetPostParameter();
                        HashMap<String, Object> params = new HashMap<>();
                        netPostParameter.setResponseListener(MiaoHealthImpl.this);
                        // Phone-counted steps have no device, so both identifiers are the integer
                        // -1.
                        params.put("device_sn", -1);
                        params.put("device_no", -1);
                        params.put("steps", stepNum);
                        // distance is sent as the entry's string form here, while getCurrentSteps
                        // reads the same key as a double.
                        params.put("distance", jsonObject.optString("distance"));
                        params.put("date_time", jsonObject.optString("date_str"));
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10018);
                        netPostParameter.setUrl(Urls.uploadSportUrl);
                        NetRequestManager.getInstance().postWithBody(netPostParameter, null);
                        BleLog.info(tag, "requestUploadData====" + jsonObject.optString("date_str"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the shared heartDataArray as one batch. Several instances can be queued before any
     * runs. The first to run posts everything gathered so far and installs a fresh array, so the
     * next finds it empty and returns. Example: readings A and B both arrive before the first
     * queued run, so that run posts [A, B] and the second posts nothing.
     */
    public class UploadHeart implements Runnable {
        NetPostParameter netPostParameter;
        HashMap<String, Object> params;

        public UploadHeart(NetPostParameter netPostParameter, HashMap<String, Object> params) {
            this.netPostParameter = netPostParameter;
            this.params = params;
        }

        @Override
        public void run() {
            netPostParameter.setRequestType(10022);
            netPostParameter.setUrl(Urls.uploadHeartUrl);
            params.put("heart", heartDataArray);
            netPostParameter.setParams(params);
            // An empty array means an earlier run already sent the readings this instance was
            // queued for.
            if (heartDataArray.length() == 0) {
                return;
            }
            Log.e("devuser", "心跳数据上传");
            NetRequestManager.getInstance().postWithBody(netPostParameter, null);
            // Replacing the field, rather than clearing the array just sent, leaves params
            // referring to that sent batch while later readings start a new array.
            heartDataArray = new JSONArray();
        }
    }

    /**
     * Shared by fetchBLEConnect, startPortMeasure and fetchHeartRate, so heart readings from any
     * session gather here until an UploadHeart run posts them.
     */
    JSONArray heartDataArray = new JSONArray();

    /**
     * Maps deviceId to a type and lets MiaoBleManager prepare that device with the given activity
     * and view.
     */
    @Override
    public void initRuiKangEcgDevice(String deviceId, Activity activity, View v) {
        int type = DeviceType.getType(deviceId);
        MiaoBleManager.getInstance(context).initEcgDevice(type, activity, v);
    }

    @Override
    public void stopScanBLEDevice() {
        MiaoBleManager.getInstance(context).stopScan();
    }

    @Override
    public void disConnectAll() {
        MiaoBleManager.getInstance(context).disconnectAll();
    }

    /**
     * Chooses the request code and query URL from functionalModule; baseUrl, path and the time
     * range are set for every module. Each code here has an onSuccess branch that builds that
     * type's result, and onError2 groups all of them under MiaoQueryApiDataListener. The listener
     * travels inside the NetParameter.
     */
    @Override
    public void fetchApiDeviceData(String baseUrl, String path, long startTime, long endTime, DataTypeEnum functionalModule, MiaoQueryApiDataListener listener) {
        NetParameter netParameter = new NetParameter();
        netParameter.setPath(path);
        netParameter.setBaseUrl(baseUrl);
        netParameter.setStartTime(startTime);
        netParameter.setEndTime(endTime);
        netParameter.setResponseListener(this);
        netParameter.setQueryListener(listener);
        if (functionalModule == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
            netParameter.setRequestCode(10010);
            netParameter.setBody(Urls.dataBloodGlucoseUrl);
        } else if (functionalModule == DataTypeEnum.DATA_BLOOD_PRESSURE) {
            netParameter.setRequestCode(10011);
            netParameter.setBody(Urls.dataBloodPressUrl);
        } else if (functionalModule == DataTypeEnum.DATA_TEMPERATURE) {
            netParameter.setRequestCode(10015);
            netParameter.setBody(Urls.dataTemperatureUrl);
        } else if (functionalModule == DataTypeEnum.DATA_SLIMMING) {
            netParameter.setRequestCode(10013);
            netParameter.setBody(Urls.dataWeightUrl);
        } else if (functionalModule == DataTypeEnum.DATA_SPORT) {
            netParameter.setRequestCode(10017);
            netParameter.setBody(Urls.dataSportUrl);
        } else if (functionalModule == DataTypeEnum.DATA_SLEEP) {
            netParameter.setRequestCode(10019);
            netParameter.setBody(Urls.dataSleepUrl);
        } else if (functionalModule == DataTypeEnum.DATA_HEART) {
            netParameter.setRequestCode(10021);
            netParameter.setBody(Urls.dataHeartUrl);
        } else if (functionalModule == DataTypeEnum.DATA_SPO2) {
            netParameter.setRequestCode(10024);
            netParameter.setBody(Urls.dataBloodOxygenUrl);
        } else if (functionalModule == DataTypeEnum.DATA_URINALYSIS) {
            netParameter.setRequestCode(10044);
            netParameter.setBody(Urls.dataUrinalysisUrl);
        } else if (functionalModule == DataTypeEnum.DATA_SLEEP_PRO) {
            netParameter.setRequestCode(10042);
            netParameter.setBody(Urls.dataSleepProUrl);
        } else if (functionalModule == DataTypeEnum.DATA_FETAL_HR) {
            netParameter.setRequestCode(10046);
            netParameter.setBody(Urls.fetalHeartRateUrl);
        } else if (functionalModule == DataTypeEnum.DATA_ECG_DATA) {
            netParameter.setRequestCode(10049);
            netParameter.setBody(Urls.dataEcgUrl);
        } else if (functionalModule == DataTypeEnum.DATA_BT_DATA) {
            netParameter.setRequestCode(10051);
            netParameter.setBody(Urls.dataBloodFatUrl);
        } else if (functionalModule == DataTypeEnum.DATA_ALL) {
            netParameter.setRequestCode(10025);
            netParameter.setBody(Urls.dataAllUrl);
        }

        NetRequestManager.getInstance().queryDeviceData(netParameter);
    }

    /**
     * pageNum is carried in the NetParameter's retry-count slot and pageSize in its timeout slot;
     * queryHeartData receives the heart listener separately. The 10039 reply becomes a
     * HeartListBeanImpl and is delivered only when its data object has a data key.
     */
    @Override
    public void fetchApiDeviceHeartData(String baseUrl, String path, long startTime, long endTime, int pageNum, int pageSize, MiaoQueryApiHeartDataListener listener) {
        NetParameter netParameter = new NetParameter();
        netParameter.setPath(path);
        netParameter.setBaseUrl(baseUrl);
        netParameter.setStartTime(startTime);
        netParameter.setEndTime(endTime);
        netParameter.setRetryCount(pageNum);
        netParameter.setTimeout(pageSize);
        netParameter.setResponseListener(this);
        netParameter.setRequestCode(10039);
        netParameter.setBody(Urls.dataHeartUrl);
        NetRequestManager.getInstance().queryHeartData(netParameter, listener);
    }

    /**
     * Type 90 goes to QXSleppUtil, which receives connectPortListener. Every other type opens a
     * MiaoBleManager session with urinalysis type 0 and no activity or view. In that session,
     * status changes and device messages are dropped, and readings reach onPortDataResponse and
     * are uploaded as in fetchBLEConnect. Errors become onPortDataErr without their code.
     */
    @Override
    public void startPortMeasure(Context context, String deviceId, String deviceNo, String deviceSn, HashMap options, MiaoConnectPortListener connectPortListener) {
        int type = DeviceType.getType(deviceId);
        BleLog.info(this.tag, "type====" + type);
        if (type == 90) {
            QXSleppUtil.getInstance().startMeasure(context, deviceNo, deviceSn, connectPortListener);
            return;
        } else {
            // The context here is this method's parameter, which hides the field; deviceId is
            // mapped again by DeviceType.getType instead of reusing type.
            MiaoBleManager.getInstance(context).connect(DeviceType.getType(deviceId), deviceNo, options, 0, null, null, new MiaoConnectBleListener() {

                @Override
                public void onBleStatusChange(int statusCode, String message) {

                }

                @Override
                public void onBleDeviceMsg(int beanType, Object bean) {

                }

                @Override
                public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T data) {
                    Log.e("devuser", "dataOk:" + data.toString());
                    connectPortListener.onPortDataResponse(dataType, data);
                    NetPostParameter netPostParameter = new NetPostParameter();
                    HashMap<String, Object> params = new HashMap<>();
                    netPostParameter.setResponseListener(MiaoHealthImpl.this);
                    params.put("device_sn", deviceSn);
                    try {
                        params.put("device_no", URLEncoder.encode(deviceNo, "UTF-8"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        params.put("device_no", URLEncoder.encode(deviceNo));
                    }
                    if (dataType == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                        BloodGlucoseBean bloodGlucoseBean = (BloodGlucoseBean) data;
                        params.put("glucose_value", bloodGlucoseBean.getGlucose_value());
                        long measureTime = bloodGlucoseBean.getMeasure_time();
                        if (measureTime != 0) {
                            params.put("measure_time", measureTime);
                        }
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10009);
                        netPostParameter.setUrl(Urls.uploadBloodGlucoseUrl);
                    } else if (dataType == DataTypeEnum.DATA_BLOOD_PRESSURE) {
                        BloodPressureBeanImpl bloodPressureBean = (BloodPressureBeanImpl) data;
                        params.put("heart_rate", bloodPressureBean.getHeart_rate());
                        params.put("high_press", bloodPressureBean.getHigh_press());
                        params.put("low_press", bloodPressureBean.getLow_press());
                        params.put("measure_time", bloodPressureBean.getMeasure_time());
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10012);
                        netPostParameter.setUrl(Urls.uploadBloodPressUrl);
                    } else if (dataType == DataTypeEnum.DATA_TEMPERATURE) {
                        TemperatureBeanImpl temperatureBean = (TemperatureBeanImpl) data;
                        params.put("temperature", temperatureBean.getTemperature());
                        params.put("measure_time", temperatureBean.getMeasure_time());
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10016);
                        netPostParameter.setUrl(Urls.uploadTemperatureUrl);
                    } else if (dataType == DataTypeEnum.DATA_SLIMMING) {
                        SlimmingBeanImpl slimmingBean = (SlimmingBeanImpl) data;
                        params.put("weight", slimmingBean.getWeight());
                        params.put("fat_ratio", slimmingBean.getFat_ratio());
                        params.put("muscle", slimmingBean.getMuscle());
                        params.put("bone_mass", slimmingBean.getBone_mass());
                        params.put("metabolism", slimmingBean.getMetabolism());
                        params.put("moisture", slimmingBean.getMoisture());
                        params.put("fat_scale", slimmingBean.getFat_scale());
                        params.put("measure_time", slimmingBean.getMeasure_time());
                        params.put("bmi", slimmingBean.getBmi());
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10014);
                        if (slimmingBean.getOperationType() != 0) {
                            netPostParameter.setUrl(Urls.uploadWeightUrl);
                        }
                    } else if (dataType == DataTypeEnum.DATA_SPORT) {
                        SportBeanImpl sportBean = (SportBeanImpl) data;
                        params.put("steps", sportBean.getSteps());
                        params.put("distance", sportBean.getDistance());
                        params.put("calories", sportBean.getCalories());
                        params.put("date_time", sportBean.getDate_time());
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10018);
                        netPostParameter.setUrl(Urls.uploadSportUrl);
                    } else if (dataType == DataTypeEnum.DATA_SLEEP) {
                        SleepBeanImpl sleepBean = (SleepBeanImpl) data;
                        if (sleepBean.getDuration() == 0) {
                            return;
                        }
                        params.put("duration", sleepBean.getDuration());
                        params.put("effect_duration", sleepBean.getEffect_duration());
                        params.put("date_time", sleepBean.getDate_time());
                        params.put("deep_time", sleepBean.getDeep_time());
                        params.put("start_at", sleepBean.getStart_at());
                        params.put("end_at", sleepBean.getEnd_at());
                        params.put("light_time", sleepBean.getLight_time());
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10020);
                        netPostParameter.setUrl(Urls.uploadSleepUrl);
                    } else if (dataType == DataTypeEnum.DATA_HEART) {
                        HeartBeanImpl heartBean = (HeartBeanImpl) data;
                        JSONObject heartData = new JSONObject();
                        try {
                            heartData.put("value", heartBean.getHeart_rate());
                            heartData.put("breath_times", heartBean.getBreath_times());
                            heartData.put("time", heartBean.getMeasure_time());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        heartDataArray.put(heartData);
                        mainHandler.post(new UploadHeart(netPostParameter, params));
                    } else if (dataType == DataTypeEnum.DATA_SPO2) {
                        // 血氧数据不在此处上传
                    } else if (dataType == DataTypeEnum.SEND_DATA_SPO2) {
                        SPO2BeanImpl spo2Bean = (SPO2BeanImpl) data;
                        params.put("blood_oxygen", spo2Bean.getBlood_oxygen());
                        params.put("heart_rate", spo2Bean.getHeart_rate());
                        params.put("measure_time", System.currentTimeMillis());
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10023);
                        netPostParameter.setUrl(Urls.uploadBloodOxygenUrl);
                    } else if (dataType == DataTypeEnum.DATA_SLEEP_PRO) {

                        SleepBeanProImpl proBean = (SleepBeanProImpl) data;
                        if (proBean.getDuration() == 0) {
                            return;
                        }
                        params.put("deep_duration", proBean.getDeep_duration());
                        params.put("deep_percent", proBean.getDeep_percent());
                        params.put("light_duration", proBean.getLight_duration());
                        params.put("light_percent", proBean.getLight_percent());
                        params.put("effect_duration", proBean.getEffect_duration());
                        params.put("duration", proBean.getDuration());
                        params.put("start_at", proBean.getStart_at());
                        params.put("end_at", proBean.getEnd_at());
                        params.put("awake_percent", proBean.getAwake_percent());
                        params.put("awake_duration", proBean.getAwake_duration());
                        params.put("moderate_duration", proBean.getModerate_duration());
                        params.put("moderate_percent", proBean.getModerate_percent());
                        params.put("avg_heart_rate", proBean.getAvg_heart_rate());
                        params.put("avg_breath", proBean.getAvg_breath());
                        params.put("apnea_times", proBean.getApnea_times());
                        params.put("apnea_duration", proBean.getApnea_duration());
                        params.put("movement_times", proBean.getMovement_times());
                        params.put("date_time", proBean.getDate_time());
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10041);
                        netPostParameter.setUrl(Urls.uploadSleepProUrl);
                    } else if (dataType == DataTypeEnum.DATA_FETAL_HR) {
                        FetalHeartBean fetalData = (FetalBeanImpl) data;
                        if (fetalData.getHeart_rate() == 0) {
                            return;
                        }
                        params.put("heart_rate", fetalData.getHeart_rate());
                        params.put("measure_time", fetalData.getMeasure_time());
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10045);
                        netPostParameter.setUrl(Urls.uploadFetalHeartRateUrl);
                    } else if (dataType == DataTypeEnum.DATA_URINALYSIS) {
                        UrinalysisBeanImpl urinalysisBean = (UrinalysisBeanImpl) data;
                        params.put("measure_time", System.currentTimeMillis());
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10043);
                        netPostParameter.setUrl(Urls.uploadUrinalysisUrl);
                    } else if (dataType == DataTypeEnum.DATA_ECG_DATA) {
                        ECGBeanImpl beanBase64 = (ECGBeanImpl) data;
                        params.put("age", beanBase64.getAge());
                        params.put("gender", beanBase64.getGender());
                        params.put("height", beanBase64.getHeight());
                        params.put("weight", beanBase64.getWeight());
                        params.put("begin_time", beanBase64.getBegin_time());
                        params.put("end_time", beanBase64.getEnd_time());
                        params.put("avg_hr", beanBase64.getAvg_hr());
                        String imagePath = beanBase64.getEcg_img_url();
                        String boundary = "";
                        if (!TextUtils.isEmpty(imagePath)) {
                            File file = new File(imagePath);
                            StringBuffer buffer = new StringBuffer();
                            if (file.exists()) {
                                try {
                                    FileInputStream fileInputStream = new FileInputStream(file);
                                    byte[] buf = new byte[(int) file.length()];
                                    fileInputStream.read(buf);
                                    fileInputStream.close();
                                    boundary = Base64.encodeToString(buf, Base64.URL_SAFE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            BleLog.info("test", "boundary===" + boundary);
                        }
                        params.put("ecg_img", boundary);
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10048);
                        netPostParameter.setUrl(Urls.uploadEcgBase64Url);
                    } else if (dataType == DataTypeEnum.DATA_BT_DATA) {
                        BTBeanImpl btBean = (BTBeanImpl) data;
                        params.put("tc", btBean.getTc());
                        params.put("hdl_c", btBean.getHdl_c());
                        params.put("ldl_c", btBean.getLdl_c());
                        params.put("tg", btBean.getTg());
                        params.put("tc_symbol", btBean.getTc_symbol());
                        params.put("tg_symbol", btBean.getTg_symbol());
                        params.put("hdlc_symbol", btBean.getHdlc_symbol());
                        params.put("measure_time", btBean.getMeasure_time());
                        netPostParameter.setParams(params);
                        netPostParameter.setRequestType(10050);
                        netPostParameter.setUrl(Urls.uploadBloodFatUrl);
                    }

                    // Uses the same lastUploadTimes entry as the Bluetooth path, so a temperature
                    // posted by either session holds back the other for the same 10,000 ms.
                    if (DataTypeEnum.DATA_TEMPERATURE == dataType) {
                        if (lastUploadTimes.get(dataType) == null || System.currentTimeMillis() - lastUploadTimes.get(dataType) > minIntervalMs) {
                            lastUploadTimes.put(dataType, System.currentTimeMillis());
                            NetRequestManager.getInstance().postWithBody(netPostParameter, null);
                        }
                    } else if (dataType == DataTypeEnum.DATA_HEART || dataType == DataTypeEnum.DATA_SPO2) {
                        //心跳数据先放入缓存，由 UploadHeart 批量上传；血氧数据不在此处上传
                    } else {
                        // Posts with the shared requestToken, which this method never resets, so
                        // it carries whatever the last fetchBLEConnect or fetchHeartRate left
                        // there.
                        NetRequestManager.getInstance().postWithBody(netPostParameter, requestToken);
                    }
                }

                @Override
                public void onError(int errorCode, String errMsg) {
                    connectPortListener.onPortDataErr();
                }
            });
        }

    }

    /**
     * Type 90 stops only the QXSleppUtil measurement. Every other value, whatever it is, ends all
     * sessions through the manager returned by MiaoApplication.getMiaoHealthManager().
     */
    @Override
    public void stopPortMeasure(int deviceType) {
        if (deviceType == 90) {
            QXSleppUtil.getInstance().stopMeasure();
            return;
        }
        MiaoApplication.getMiaoHealthManager().disConnectAll();
    }


    /**
     * Token for uploads in the final else branches. fetchBLEConnect and fetchHeartRate set it to
     * an empty string before connecting, and nothing in this class assigns another value.
     */
    private String requestToken = "";

    /**
     * Like fetchBLEConnect, but without the permission check and with no activity, view or
     * urinalysis type. Only heart, fetal heart, urinalysis and ECG readings get upload branches.
     * Heart readings join the shared batch, and the other three are built as in fetchBLEConnect.
     */
    @Override
    public void fetchHeartRate(String deviceId, String deviceSn, String deviceNo, HashMap options, MiaoConnectBleListener listener) {
        if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(deviceNo)) {
            listener.onError(0, "参数不能为空");
            Log.e("error", "获取蓝牙数据失败，参数不能为空");
            return;
        }

        String productStr = "^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$";
        Pattern p1 = Pattern.compile(productStr);
        if (!p1.matcher(deviceNo).find()) {
            listener.onError(2, "非安卓手机绑定的设备，请检查后再试");
            Log.e("error", "非安卓手机绑定的设备，请检查后再试");
            return;
        }

        requestToken = "";
        int type = DeviceType.getType(deviceId);
        MiaoBleManager.getInstance(context).connect(type, deviceNo, options, 0, null, null, new MiaoConnectBleListener() {
            @Override
            public void onBleStatusChange(int statusCode, String message) {
                listener.onBleStatusChange(statusCode, message);
            }

            @Override
            public void onBleDeviceMsg(int beanType, Object bean) {
                listener.onBleDeviceMsg(beanType, bean);
            }

            @Override
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T data) {
                Log.e("devuser", "dataOk:" + data.toString());
                // As in the other paths, the caller hears of the reading before the upload is
                // prepared, so a reading skipped below still arrives.
                listener.onBleDataResponse(dataType, data);
                NetPostParameter netPostParameter = new NetPostParameter();
                HashMap<String, Object> params = new HashMap<>();
                netPostParameter.setResponseListener(MiaoHealthImpl.this);
                params.put("device_sn", deviceSn);
                try {
                    params.put("device_no", URLEncoder.encode(deviceNo, "UTF-8"));
                } catch (Throwable e) {
                    e.printStackTrace();
                    params.put("device_no", URLEncoder.encode(deviceNo));
                }
                // Heart readings still go through heartDataArray and UploadHeart, so one batch can
                // hold readings from this session and a concurrent fetchBLEConnect session.
                if (dataType == DataTypeEnum.DATA_HEART) {
                    HeartBeanImpl heartBean = (HeartBeanImpl) data;
                    JSONObject heartData = new JSONObject();
                    try {
                        heartData.put("value", heartBean.getHeart_rate());
                        heartData.put("breath_times", heartBean.getBreath_times());
                        heartData.put("time", heartBean.getMeasure_time());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    heartDataArray.put(heartData);
                    mainHandler.post(new UploadHeart(netPostParameter, params));
                } else if (dataType == DataTypeEnum.DATA_FETAL_HR) {
                    FetalHeartBean fetalData = (FetalBeanImpl) data;
                    if (fetalData.getHeart_rate() == 0) {
                        return;
                    }
                    params.put("heart_rate", fetalData.getHeart_rate());
                    params.put("measure_time", fetalData.getMeasure_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10045);
                    netPostParameter.setUrl(Urls.uploadFetalHeartRateUrl);
                } else if (dataType == DataTypeEnum.DATA_URINALYSIS) {
                    UrinalysisBeanImpl urinalysisBean = (UrinalysisBeanImpl) data;
                    params.put("measure_time", System.currentTimeMillis());
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10043);
                    netPostParameter.setUrl(Urls.uploadUrinalysisUrl);
                } else if (dataType == DataTypeEnum.DATA_ECG_DATA) {
                    ECGBeanImpl beanBase64 = (ECGBeanImpl) data;
                    params.put("age", beanBase64.getAge());
                    params.put("gender", beanBase64.getGender());
                    params.put("height", beanBase64.getHeight());
                    params.put("weight", beanBase64.getWeight());
                    params.put("begin_time", beanBase64.getBegin_time());
                    params.put("end_time", beanBase64.getEnd_time());
                    params.put("avg_hr", beanBase64.getAvg_hr());
                    String imagePath = beanBase64.getEcg_img_url();
                    String boundary = "";
                    if (!TextUtils.isEmpty(imagePath)) {
                        File file = new File(imagePath);
                        StringBuffer buffer = new StringBuffer();
                        if (file.exists()) {
                            try {
                                FileInputStream fileInputStream = new FileInputStream(file);
                                byte[] buf = new byte[(int) file.length()];
                                fileInputStream.read(buf);
                                fileInputStream.close();
                                boundary = Base64.encodeToString(buf, Base64.URL_SAFE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        BleLog.info("test", "boundary===" + boundary);
                    }
                    params.put("ecg_img", boundary);
                    netPostParameter.setParams(params);
                    netPostParameter.setRequestType(10048);
                    netPostParameter.setUrl(Urls.uploadEcgBase64Url);
                }

                if (DataTypeEnum.DATA_TEMPERATURE == dataType) {
                    if (lastUploadTimes.get(dataType) == null || System.currentTimeMillis() - lastUploadTimes.get(dataType) > minIntervalMs) {
                        lastUploadTimes.put(dataType, System.currentTimeMillis());
                        NetRequestManager.getInstance().postWithBody(netPostParameter, null);
                    }
                } else if (dataType == DataTypeEnum.DATA_HEART || dataType == DataTypeEnum.DATA_SPO2) {
                    //心跳数据先放入缓存，由 UploadHeart 批量上传；血氧数据不在此处上传
                } else {
                    NetRequestManager.getInstance().postWithBody(netPostParameter, requestToken);
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                listener.onError(errorCode, errMsg);
            }
        });
    }

    /**
     * Status 200 dispatches on requestCode, any other status goes to onError2 with the reply's
     * msg, and any throwable while parsing or calling back goes to onError2 with code 2.
     * Listener-carrying branches null-check and cast the listener argument, and the rest use the
     * single-slot fields. Codes without a branch, including every upload type other than 10009,
     * produce no callback.
     */
    @Override
    public void onSuccess(int requestCode, int flag, Object result, final Object listener) {
        try {
            // result must be a JSONObject whose "response" string holds the JSON body of the reply.
            // Anything else ends in the catch below.
            final String msg = ((JSONObject) result).getString("response");
            JSONObject resultObj = new JSONObject(msg);
            // getInt throws if status is missing or not numeric; that also ends in the catch with
            // code 2.
            int status = resultObj.getInt("status");
            if (status == 200) {
                // Built fresh for each successful reply. LOWER_CASE_WITH_UNDERSCORES maps a Java
                // field such as measureTime to the JSON key measure_time, and a field already
                // named measure_time maps to itself.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                switch (requestCode) {
                    case 10001:
                        JSONObject dataJsonObject = resultObj.getJSONObject("data");
                        String open_key = dataJsonObject.optString("open_key");
                        // prefs can still be null if getInstance first ran with a null context.
                        // The application context from MiaoCoreApplication is used to reopen
                        // MIAO_HEAL_SP before open_key is saved.
                        if (null == prefs) {
                            prefs = MiaoCoreApplication.getContext().getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
                        }
                        if (null != prefs) {
                            prefs.edit().putString("open_key", open_key).commit();
                        }

                        // init must be given a non-null listener, because this branch and the
                        // 10001 branch of onError2 both call it without a check.
                        initListener.onSuccess();
                        break;
                    case 10002:
                        // The data object is turned into a string and parsed by Gson into
                        // UserTokenBeanImpl. Its open id and access token are stored before
                        // registerListener is told.
                        UserTokenBean userTokenBean = gson.fromJson(String.valueOf(resultObj.getJSONObject("data")), UserTokenBeanImpl.class);
                        Constants.saveOpenToken(prefs, userTokenBean.getOpen_id(), userTokenBean.getAccess_token());
                        if (null != registerListener) {
                            registerListener.onSuccess();
                        }
                        break;
                    case 10003:
                        if (null != listener) {
                            MiaoDeviceTypeListener superListener = (MiaoDeviceTypeListener) listener;
                            if (null != superListener) {
                                // The TypeToken tells Gson the element type, so the data array
                                // becomes DeviceTypeBeanImpl objects rather than generic maps; the
                                // list is then passed on as a raw ArrayList.
                                superListener.onDeviceTyapeResponse((ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<DeviceTypeBeanImpl>>() {
                                }.getType()));
                            }
                        }
                        break;
                    case 10004:
                        if (null != listener) {
                            MiaoDeviceListListener superListener = (MiaoDeviceListListener) listener;
                            if (null != superListener) {
                                // Here the data is an object, parsed into one DeviceListBeanImpl;
                                // the 10026 branch wraps a bare array so it fits the same bean.
                                superListener.onDeviceLisResponse(gson.fromJson(String.valueOf(resultObj.getJSONObject("data")), DeviceListBeanImpl.class));
                            }
                        }
                        break;
                    case 10005:
                        JSONObject checkDataJsonObject = resultObj.getJSONObject("data");
                        // The check result is the nested data.status, not the outer status already
                        // known to be 200.
                        final int checkStatus = checkDataJsonObject.getInt("status");
                        if (null != listener) {
                            MiaoCheckBindListener superListener = (MiaoCheckBindListener) listener;
                            if (null != superListener) {
                                superListener.onCheckBindRespone(checkStatus);
                            }
                        }
                        break;
                    case 10006:
                        if (null != userDeviceListListener) {
                            // The data object is parsed into BindDeviceListBeanImpl only when
                            // userDeviceListListener is set; otherwise the reply is dropped
                            // without parsing.
                            BindDeviceListBean bindDeviceListBean = gson.fromJson(resultObj.getJSONObject("data").toString(), BindDeviceListBeanImpl.class);
                            userDeviceListListener.onUserDeviceListResponse(bindDeviceListBean);
                        }
                        break;
                    case 10007:
                        JSONObject bindJsonObject = resultObj.getJSONObject("data");
                        if (bindJsonObject.has("device_no")) {
                            String deviceNo = bindJsonObject.getString("device_no");
                            if (null != bindListener) {
                                bindListener.onBindDeviceSuccess(deviceNo);
                            }
                        } else {
                            if (null != bindListener) {
                                bindListener.onError(40120, "设备已经被其他用户绑定");
                            }
                        }
                        break;
                    case 10008:
                        JSONObject unbindObj = resultObj.getJSONObject("data");
                        final int unbindResult = unbindObj.getInt("status");
                        if (null != unbindListener) {
                            unbindListener.onUnBindResponse(unbindResult);
                        }
                        break;
                    case 10009:
                        break;
                    case 10010:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList bloodGlucoseBeans = (ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<BloodGlucoseBeanImpl>>() {
                                }.getType());
                                // Sorting compares the decimal text of each measure_time character
                                // by character, so 1699999999000 sorts before 1700000000000
                                // because 6 precedes 7. Most sorted branches below compare the
                                // same way, on measure_time, date_time or begin_time.
                                Collections.sort(bloodGlucoseBeans, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByMeasureTime((BloodGlucoseBean) o1, (BloodGlucoseBean) o2);
                                    }

                                    private int compareByMeasureTime(BloodGlucoseBean b1, BloodGlucoseBean b2) {
                                        return ("" + b1.getMeasure_time()).compareTo("" + b2.getMeasure_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_BLOOD_GLUCOSE, bloodGlucoseBeans);
                            }
                        }
                        break;
                    case 10011:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList bloodPressureBeans = (ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<BloodPressureBeanImpl>>() {
                                }.getType());
                                Collections.sort(bloodPressureBeans, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByMeasureTime((BloodPressureBean) o1, (BloodPressureBean) o2);
                                    }

                                    private int compareByMeasureTime(BloodPressureBean b1, BloodPressureBean b2) {
                                        return ("" + b1.getMeasure_time()).compareTo("" + b2.getMeasure_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_BLOOD_PRESSURE, bloodPressureBeans);
                            }
                        }
                        break;
                    case 10015:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList temperatureBeans = (ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<TemperatureBeanImpl>>() {
                                }.getType());
                                Collections.sort(temperatureBeans, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByMeasureTime((TemperatureBean) o1, (TemperatureBean) o2);
                                    }

                                    private int compareByMeasureTime(TemperatureBean b1, TemperatureBean b2) {
                                        return ("" + b1.getMeasure_time()).compareTo("" + b2.getMeasure_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_TEMPERATURE, temperatureBeans);
                            }
                        }
                        break;
                    case 10013:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList slimingBeans = (ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<SlimmingBeanImpl>>() {
                                }.getType());
                                Collections.sort(slimingBeans, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByMeasureTime((SlimmingBean) o1, (SlimmingBean) o2);
                                    }

                                    private int compareByMeasureTime(SlimmingBean b1, SlimmingBean b2) {
                                        return ("" + b1.getMeasure_time()).compareTo("" + b2.getMeasure_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_SLIMMING, slimingBeans);
                            }
                        }
                        break;
                    case 10017:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList sportBeans = (ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<SportBeanImpl>>() {
                                }.getType());
                                Collections.sort(sportBeans, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByDateTime((SportBean) o1, (SportBean) o2);
                                    }

                                    private int compareByDateTime(SportBean b1, SportBean b2) {
                                        // Sport entries are ordered by their date_time strings,
                                        // compared lexicographically.
                                        return (b1.getDate_time()).compareTo(b2.getDate_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_SPORT, sportBeans);
                            }
                        }
                        break;
                    case 10019:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList sleepBeans = (ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<SleepBeanImpl>>() {
                                }.getType());
                                Collections.sort(sleepBeans, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByMeasureTime((SleepBean) o1, (SleepBean) o2);
                                    }


                                    private int compareByMeasureTime(SleepBean b1, SleepBean b2) {
                                        return ("" + b1.getMeasure_time()).compareTo("" + b2.getMeasure_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_SLEEP, sleepBeans);
                            }
                        }
                        break;
                    case 10025:
                        // The data array has one object per device, with device_sn, device_no,
                        // data_source and its own data array. Every record becomes a bean chosen
                        // by functional_id, stamped with its device's three values, and added to
                        // one AllDeviceDataBeanImpl. That aggregate is delivered as the only
                        // element of the list.
                        JSONArray deviceJsonArray = resultObj.getJSONArray("data");
                        AllDeviceDataBeanImpl allDeviceDataBean = new AllDeviceDataBeanImpl();
                        allDeviceDataBean.initLists();
                        for (int i = 0; i < deviceJsonArray.length(); i++) {
                            JSONObject jsonObject = deviceJsonArray.optJSONObject(i);
                            // optJSONArray returns null for a device without a data array. The
                            // length() call in the loop then throws, and the whole reply ends in
                            // the catch with code 2.
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            final String device_sn = jsonObject.optString("device_sn");
                            final String device_no = jsonObject.optString("device_no");
                            final String data_source = jsonObject.optString("data_source");
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject data = dataArray.optJSONObject(j);
                                // An element that is not a JSON object is skipped instead of
                                // failing the reply.
                                if (null == data) {
                                    continue;
                                }
                                int functional_id = data.optInt("functional_id");
                                // Any functional_id without a case is ignored, so its record
                                // appears in no list.
                                switch (functional_id) {
                                    case 1:
//                                计步
                                        SportBeanImpl sportBean = new SportBeanImpl();
                                        sportBean.setCalories(data.optDouble("calories"));
                                        sportBean.setDistance(data.optDouble("distance"));
                                        sportBean.setDate_time(data.optString("date_time"));
                                        sportBean.setSteps(data.optInt("steps"));
                                        sportBean.setData_source(data_source);
                                        sportBean.setDevice_sn(device_sn);
                                        sportBean.setDevice_no(device_no);
                                        allDeviceDataBean.addSport(sportBean);
                                        break;
                                    case 2:
//                                    睡眠
                                        SleepBeanImpl sleepBean = new SleepBeanImpl();
                                        sleepBean.setData_source(data_source);
                                        sleepBean.setDate_time(data.optString("date_time"));
                                        sleepBean.setDuration(data.optInt("duration"));
                                        sleepBean.setEffect_duration(data.optInt("effect_duration"));
                                        sleepBean.setMeasure_time(data.optLong("measure_time"));
                                        sleepBean.setDevice_sn(device_sn);
                                        sleepBean.setDevice_no(device_no);
                                        allDeviceDataBean.addSleep(sleepBean);
                                        break;
                                    // A blood-pressure record also yields a heart bean with the
                                    // same time, rate and device, so the heart list includes
                                    // pulses taken by blood-pressure devices.
                                    case 3:
//                                    血压
                                        BloodPressureBeanImpl bloodPressureBean = new BloodPressureBeanImpl();
                                        bloodPressureBean.setData_source(data_source);
                                        bloodPressureBean.setMeasure_time(data.optLong("measure_time"));
                                        bloodPressureBean.setHigh_press(data.optInt("high_press"));
                                        bloodPressureBean.setLow_press(data.optInt("low_press"));
                                        bloodPressureBean.setHeart_rate(data.optInt("heart_rate"));
                                        bloodPressureBean.setDevice_sn(device_sn);
                                        bloodPressureBean.setDevice_no(device_no);
                                        allDeviceDataBean.addBlood_press(bloodPressureBean);

                                        HeartBeanImpl heart = new HeartBeanImpl();
                                        heart.setData_source(data_source);
                                        heart.setMeasure_time(data.optLong("measure_time"));
                                        heart.setHeart_rate(data.optInt("heart_rate"));
                                        heart.setDevice_sn(device_sn);
                                        heart.setDevice_no(device_no);
                                        allDeviceDataBean.addHeart(heart);
                                        break;
                                    case 4:
//                                    血糖
                                        BloodGlucoseBeanImpl bloodGlucoseBean = new BloodGlucoseBeanImpl();
                                        bloodGlucoseBean.setData_source(data_source);
                                        bloodGlucoseBean.setMeasure_time(data.optLong("measure_time"));
                                        // optString returns an empty string for a missing key, and
                                        // Float.parseFloat rejects it with NumberFormatException.
                                        // A missing glucose value therefore leaves glucose_value
                                        // unset while the record is still added.
                                        try {
                                            bloodGlucoseBean.setGlucose_value(Float.parseFloat(data.optString("glucose_value")));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        bloodGlucoseBean.setLevel(data.optInt("level"));
                                        bloodGlucoseBean.setDevice_sn(device_sn);
                                        bloodGlucoseBean.setDevice_no(device_no);
                                        allDeviceDataBean.addBlood_glcose(bloodGlucoseBean);
                                        break;
                                    case 5:
//                                    体温
                                        TemperatureBeanImpl temperatureBean = new TemperatureBeanImpl();
                                        temperatureBean.setData_source(data_source);
                                        temperatureBean.setMeasure_time(data.optLong("measure_time"));

                                        try {
                                            temperatureBean.setTemperature(Float.parseFloat(data.optString("temperature")));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // The record's level value is stored as the temperature
                                        // bean's status.
                                        temperatureBean.setStatus(data.optInt("level"));
                                        temperatureBean.setDevice_sn(device_sn);
                                        temperatureBean.setDevice_no(device_no);
                                        allDeviceDataBean.addTtemperatureBean(temperatureBean);
                                        break;
                                    case 7:
//                                    身体秤
                                        SlimmingBeanImpl slimmingBean = new SlimmingBeanImpl();
                                        slimmingBean.setData_source(data_source);
                                        slimmingBean.setMeasure_time(data.optLong("measure_time"));
                                        // The six floats are parsed in one try block, so the first
                                        // unparsable field stops the rest. A bad fat_ratio leaves
                                        // fat_ratio, muscle, moisture and metabolism unset, while
                                        // bmi and bone_mass keep their parsed values.
                                        try {
                                            slimmingBean.setBmi(Float.parseFloat(data.optString("bmi")));
                                            slimmingBean.setBone_mass(Float.parseFloat(data.optString("bone_mass")));
                                            slimmingBean.setFat_ratio(Float.parseFloat(data.optString("fat_ratio")));
                                            slimmingBean.setMuscle(Float.parseFloat(data.optString("muscle")));
                                            slimmingBean.setMoisture(Float.parseFloat(data.optString("moisture")));
                                            slimmingBean.setMetabolism(Float.parseFloat(data.optString("metabolism")));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // fat_scale and weight sit outside that try and are read
                                        // with optInt and optDouble, which return 0 and NaN for
                                        // missing keys instead of throwing.
                                        slimmingBean.setFat_scale(data.optInt("fat_scale"));
                                        slimmingBean.setWeight(data.optDouble("weight"));
                                        slimmingBean.setDevice_sn(device_sn);
                                        slimmingBean.setDevice_no(device_no);
                                        allDeviceDataBean.addSlimming(slimmingBean);
                                        break;
                                    case 8:
//                                    心跳
                                        HeartBeanImpl heartBeanImpl = new HeartBeanImpl();
                                        heartBeanImpl.setData_source(data_source);
                                        heartBeanImpl.setMeasure_time(data.optLong("measure_time"));
                                        // Stand-alone heart records carry their rate under the key
                                        // heart, while blood-pressure and oxygen records use
                                        // heart_rate.
                                        heartBeanImpl.setHeart_rate(data.optInt("heart"));
                                        heartBeanImpl.setDevice_sn(device_sn);
                                        heartBeanImpl.setDevice_no(device_no);
                                        allDeviceDataBean.addHeart(heartBeanImpl);
                                        break;
                                    // Oxygen records, like blood pressure, also add a heart bean
                                    // built from their heart_rate and time.
                                    case 9:
                                        SPO2BeanImpl spo2Bean = new SPO2BeanImpl();
                                        spo2Bean.setData_source(data_source);
                                        spo2Bean.setMeasure_time(data.optLong("measure_time"));
                                        spo2Bean.setHeart_rate(data.optInt("heart_rate"));
                                        spo2Bean.setBlood_oxygen(data.optInt("blood_oxygen"));
                                        spo2Bean.setDevice_sn(device_sn);
                                        spo2Bean.setDevice_no(device_no);
                                        allDeviceDataBean.addSpo2(spo2Bean);

                                        HeartBeanImpl heart2 = new HeartBeanImpl();
                                        heart2.setData_source(data_source);
                                        heart2.setMeasure_time(data.optLong("measure_time"));
                                        heart2.setHeart_rate(data.optInt("heart_rate"));
                                        heart2.setDevice_sn(device_sn);
                                        heart2.setDevice_no(device_no);
                                        allDeviceDataBean.addHeart(heart2);

                                        break;
                                    default:
                                        break;

                                }
                            }
                        }
                        // Delivered even when no device had any records, as a list holding the one
                        // aggregate bean.
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList datas = new ArrayList<>();
                                datas.add(allDeviceDataBean);
                                superListener.onApiDataResponse(DataTypeEnum.DATA_ALL, datas);
                            }
                        }
                        break;
                    case 10026:
                        if (null != listener) {
                            MiaoDeviceListListener superListener = (MiaoDeviceListListener) listener;
                            if (null != superListener) {
                                // The bare data array is wrapped in a single-page object with
                                // page_no, page_size, total and total_page all 1, so it can be
                                // parsed into the same DeviceListBeanImpl as the 10004 reply.
                                JSONObject webJsonObject = new JSONObject();
                                webJsonObject.put("data", resultObj.getJSONArray("data"));
                                webJsonObject.put("page_no", 1);
                                webJsonObject.put("page_size", 1);
                                webJsonObject.put("total", 1);
                                webJsonObject.put("total_page", 1);
                                superListener.onDeviceLisResponse(gson.fromJson(String.valueOf(webJsonObject), DeviceListBeanImpl.class));
                            }
                        }
                        break;
                    case 10024:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList spo2Beans = (ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<SPO2BeanImpl>>() {
                                }.getType());
                                Collections.sort(spo2Beans, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByMeasureTime((Spo2Bean) o1, (Spo2Bean) o2);
                                    }

                                    private int compareByMeasureTime(Spo2Bean b1, Spo2Bean b2) {
                                        return ("" + b1.getMeasure_time()).compareTo("" + b2.getMeasure_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_SPO2, spo2Beans);
                            }
                        }
                        break;
                    case 10021:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                JSONObject webJsonObject = resultObj.getJSONObject("data");
                                // Heart records arrive nested as data.data. When the inner key is
                                // missing, the listener gets an empty list instead of an error.
                                if (webJsonObject.has("data")) {
                                    ArrayList heartBeans = (ArrayList) gson.fromJson(webJsonObject.getJSONArray("data").toString(), new TypeToken<List<HeartBeanImpl>>() {
                                    }.getType());
                                    Collections.sort(heartBeans, new Comparator() {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareByMeasureTime((HeartBean) o1, (HeartBean) o2);
                                        }

                                        private int compareByMeasureTime(HeartBean b1, HeartBean b2) {
                                            return ("" + b1.getMeasure_time()).compareTo("" + b2.getMeasure_time());
                                        }
                                    });
                                    superListener.onApiDataResponse(DataTypeEnum.DATA_HEART, heartBeans);
                                } else {
                                    ArrayList heartBeans = new ArrayList<>();
                                    superListener.onApiDataResponse(DataTypeEnum.DATA_HEART, heartBeans);
                                }
                            }
                        }
                        break;
                    case 10042:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList proBeanArray = (ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<SleepBeanProImpl>>() {
                                }.getType());
                                Collections.sort(proBeanArray, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByDateTime((SleepProBean) o1, (SleepProBean) o2);
                                    }

                                    private int compareByDateTime(SleepProBean b1, SleepProBean b2) {
                                        return ("" + b1.getDate_time()).compareTo("" + b2.getDate_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_SLEEP_PRO, proBeanArray);
                            }
                        }
                        break;
                    case 10046:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                JSONObject webJsonObject = resultObj.getJSONObject("data");
                                // Fetal records use the same nested layout and empty-list fallback
                                // as the 10021 heart branch.
                                if (webJsonObject.has("data")) {
                                    ArrayList fetalBeans = (ArrayList) gson.fromJson(webJsonObject.getJSONArray("data").toString(), new TypeToken<List<FetalBeanImpl>>() {
                                    }.getType());
                                    Collections.sort(fetalBeans, new Comparator() {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareByMeasureTime((FetalHeartBean) o1, (FetalHeartBean) o2);
                                        }

                                        private int compareByMeasureTime(FetalHeartBean b1, FetalHeartBean b2) {
                                            return ("" + b1.getMeasure_time()).compareTo("" + b2.getMeasure_time());
                                        }
                                    });
                                    superListener.onApiDataResponse(DataTypeEnum.DATA_FETAL_HR, fetalBeans);
                                } else {
                                    ArrayList fetalBeans = new ArrayList<>();
                                    superListener.onApiDataResponse(DataTypeEnum.DATA_FETAL_HR, fetalBeans);
                                }
                            }
                        }
                        break;
                    case 10039:
                        if (null != listener) {
                            MiaoQueryApiHeartDataListener superListener = (MiaoQueryApiHeartDataListener) listener;
                            if (null != superListener) {
                                JSONObject webJsonObject = resultObj.getJSONObject("data");
                                // With no inner data key, the heart-page listener receives no call
                                // at all, while 10021 and 10046 send an empty list.
                                if (webJsonObject.has("data")) {
                                    superListener.onApiDataResponse(gson.fromJson(String.valueOf(webJsonObject), HeartListBeanImpl.class));
                                }
                            }
                        }
                        break;
                    case 10038:
                        JSONObject unbindJsonObject = resultObj.getJSONObject("data");
                        // The unbind-all outcome is read from summary_rst. A missing key makes
                        // getInt throw, and the failure goes to the 10038 branch of onError2.
                        final int unbindAllResult = unbindJsonObject.getInt("summary_rst");
                        if (null != listener) {
                            MiaoUnBindAllListener superListener = (MiaoUnBindAllListener) listener;
                            if (null != superListener) {
                                superListener.onUnBindResponse(unbindAllResult);
                            }
                        }
                        break;
                    case 10040:
                        if (null != listener) {
                            MiaoDeviceDetailListener superListener = (MiaoDeviceDetailListener) listener;
                            if (null != superListener) {
                                superListener.onDeviceDelResponse(gson.fromJson(String.valueOf(resultObj.getJSONObject("data")), DeviceDetailBeanImpl.class));
                            }
                        }
                        break;
                    case 10049:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList ecgArray = (ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<ECGBeanImpl>>() {
                                }.getType());
                                Collections.sort(ecgArray, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByBeginTime((ECGBean) o1, (ECGBean) o2);
                                    }

                                    private int compareByBeginTime(ECGBean b1, ECGBean b2) {
                                        return ("" + b1.getBegin_time()).compareTo("" + b2.getBegin_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_ECG_DATA, ecgArray);
                            }
                        }
                        break;
                    case 10047:
                        // optInt yields 0 when status is absent, so a missing status is reported
                        // as a result of 0. 10005 and 10008 report an error in that case.
                        int dataSouce = resultObj.getJSONObject("data").optInt("status");
                        if (null != dataSourceListener) {
                            dataSourceListener.onSetDataSourceResult(dataSouce);
                        }
                        break;
                    case 10044:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                ArrayList urinalysisBeans = (ArrayList) gson.fromJson(resultObj.getJSONArray("data").toString(), new TypeToken<List<UrinalysisBeanImpl>>() {
                                }.getType());
                                Collections.sort(urinalysisBeans, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByMeasureTime((UrinalysisBean) o1, (UrinalysisBean) o2);
                                    }

                                    private int compareByMeasureTime(UrinalysisBean b1, UrinalysisBean b2) {
                                        return ("" + b1.getMeasure_time()).compareTo("" + b2.getMeasure_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_URINALYSIS, urinalysisBeans);
                            }
                        }
                        break;
                    case 10051:
                        if (null != listener) {
                            MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                            if (null != superListener) {
                                // Blood-fat records sit one level deeper, in data.data, and both
                                // levels must exist: getJSONObject and getJSONArray throw if
                                // either is missing.
                                ArrayList beans = (ArrayList) gson.fromJson(resultObj.getJSONObject("data").getJSONArray("data").toString(), new TypeToken<List<BTBeanImpl>>() {
                                }.getType());
                                Collections.sort(beans, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByMeasureTime((BTBean) o1, (BTBean) o2);
                                    }

                                    private int compareByMeasureTime(BTBean b1, BTBean b2) {
                                        return ("" + b1.getMeasure_time()).compareTo("" + b2.getMeasure_time());
                                    }
                                });
                                superListener.onApiDataResponse(DataTypeEnum.DATA_BT_DATA, beans);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A non-200 reply keeps its server status as the error code and must have a msg
                // key. Without one, getString throws and the catch reports code 2 instead.
                onError2(requestCode, flag, status, resultObj.getString("msg"), listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // 把当前行号附在错误信息里
            Throwable throwable = new Throwable();
            StackTraceElement stackTraceElements[] = throwable.getStackTrace();

            onError2(requestCode, flag, 2, "http:" + stackTraceElements[0].getLineNumber() + ":" + e.toString(), listener);
        }
    }

    @Override
    public void onError2(int requestCode, int flag, int errCode, String errMsg, Object listener) {
        switch (requestCode) {
            case 10001:
                initListener.onError(errCode, errMsg);
                break;
            case 10002:
                if (null != registerListener) {
                    registerListener.onError(errCode, errMsg);
                }
                break;
            case 10003:
                if (null != listener) {
                    MiaoDeviceTypeListener superListener = (MiaoDeviceTypeListener) listener;
                    if (null != superListener) {
                        superListener.onError(errCode, errMsg);
                    }
                }
                break;
            case 10004:
                if (null != listener) {
                    MiaoDeviceListListener superListener = (MiaoDeviceListListener) listener;
                    if (null != superListener) {
                        superListener.onError(errCode, errMsg);
                    }
                }
                break;
            case 10005:
                if (null != listener) {
                    MiaoCheckBindListener superListener = (MiaoCheckBindListener) listener;
                    if (null != superListener) {
                        superListener.onError(errCode, errMsg);
                    }
                }
                break;
            case 10006:
                if (null != userDeviceListListener) {
                    userDeviceListListener.onError(errCode, errMsg);
                }
                break;
            case 10007:
                if (null != bindListener) {
                    bindListener.onError(errCode, errMsg);
                }
                break;
            case 10008:
                if (null != unbindListener) {
                    unbindListener.onError(errCode, errMsg);
                }
                break;
            case 10009:
                break;
            case 10010:
            case 10011:
            case 10015:
            case 10013:
            case 10017:
            case 10019:
            case 10025:
            case 10021:
            case 10024:
            case 10042:
            case 10046:
            case 10049:
            case 10044:
            // Every query built by fetchApiDeviceData shares this branch, so each failure reaches
            // the listener that was sent with that query.
            case 10051: {
                if (null != listener) {
                    MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                    if (null != superListener) {
                        superListener.onError(errCode, errMsg);
                    }
                }
            }
            break;
            case 10026:
                if (null != listener) {
                    MiaoDeviceListListener superListener = (MiaoDeviceListListener) listener;
                    if (null != superListener) {
                        superListener.onError(errCode, errMsg);
                    }
                }

                break;
            case 10039:
                if (null != listener) {
                    MiaoQueryApiHeartDataListener superListener = (MiaoQueryApiHeartDataListener) listener;
                    if (null != superListener) {
                        superListener.onError(errCode, errMsg);
                    }
                }
                break;
            case 10040:
                if (null != listener) {
                    MiaoDeviceDetailListener superListener = (MiaoDeviceDetailListener) listener;
                    if (null != superListener) {
                        superListener.onError(errCode, errMsg);
                    }
                }
                break;
            case 10038:
                if (null != listener) {
                    MiaoUnBindAllListener superListener = (MiaoUnBindAllListener) listener;
                    if (null != superListener) {
                        superListener.onError(errCode, errMsg);
                    }
                }
                break;
            // This branch uses the listener argument, while the success branch reads
            // dataSourceListener; setDeviceDataSource passes the field's value as that argument.
            case 10047:
                if (null != listener) {
                    MiaoSetDataSourceListener superListener = (MiaoSetDataSourceListener) listener;
                    if (null != superListener) {
                        superListener.onError(errCode, errMsg);
                    }
                }
                break;
            // Any other code, including the upload request types, casts the argument to
            // MiaoQueryApiDataListener. A null argument means no callback, and a listener of
            // another interface makes the cast throw ClassCastException.
            default: {
                MiaoQueryApiDataListener superListener = (MiaoQueryApiDataListener) listener;
                if (null != superListener) {
                    superListener.onError(errCode, errMsg);
                }
            }
            break;
        }
    }

    private void checkOpenKey(String value) {
        context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE).getString("miao_open_app_id", "");
        context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE).getString("miao_open_secret", "");
        String openKey = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE).getString("open_key", "");
        BleLog.info(tag, "open_key===========" + (TextUtils.isEmpty(openKey) ? "" : "******"));
        TextUtils.isEmpty(openKey);
    }

    @Override
    public void onRetry(int requestCode, int responseCode, int errCode, int retryCount) {

    }
}
