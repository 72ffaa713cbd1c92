/*
 * Declares the calls the app can make on the health SDK, from account registration through the
 * device catalogue, binding, BLE and port measuring, server queries, steps and Wi-Fi lookup. Calls
 * that take a listener report through it, and every listener used here has onError(int code,
 * String msg) beside its success callback. getWifiList, getSign and checkDeviceConnect return
 * their result directly. DataTypeEnum arguments pick a kind of health data by its functional-type
 * code.
 */
package cn.jalvovio.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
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
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * The health SDK as the app uses it: account, device catalogue, binding, BLE measuring, uploads,
 * steps and stored data. MiaoApplication.getMiaoHealthManager() hands it out.
 */
public interface MiaoHealth {
    /**
     * The listener's onSuccess means the identity was registered and an open token obtained.
     */
    void registerUserIdentity(String userIdentity, MiaoRegisterListener listener);

    void fetchDeviceTypeList(MiaoDeviceTypeListener listener);

    void fetchDeviceList(long date, int deviceStatus, MiaoDeviceListListener listener);

    /**
     * Passing DATA_ALL, code 0, asks for every kind of data.
     */
    void fetchDeviceListByFunction(DataTypeEnum dataType, int deviceStatus, MiaoDeviceListListener listener);

    void fetchDeviceDetail(String deviceSn, MiaoDeviceDetailListener listener);

    void fetchSearchDevice(long date, String param, MiaoDeviceListListener listener);

    /**
     * The result is a BindDeviceListBean carrying page number, page size, total and total pages.
     */
    void fetchUserDeviceList(DataTypeEnum functionalModule, int pageNum, MiaoUserDeviceListListener listener);

    void setDeviceDataSource(String macAddress, String deviceType, DataTypeEnum functionalModule, int dataSource, MiaoSetDataSourceListener listener);

    void checkDevice(String deviceNo, String userIdentity, MiaoCheckBindListener listener);

    void bindDevice(String deviceSn, String deviceNo, MiaoBindListener listener);

    void unbindDevice(String deviceSn, String deviceNo, MiaoUnBindListener listener);

    void unbindAllDevice(MiaoUnBindAllListener listener);

    void sendSleepProData(String deviceSn, String deviceNo, SleepBeanProImpl sleepBean);

    void getCurrentSteps(MiaoLocalDataListener listener);

    void initStepManager(Context mContext);

    List<HashMap<String, String>> getWifiList();

    /**
     * The listener gets the device number through onScanDeviceNo, or an error code and message.
     */
    void scanDevice_no(String apSSid, String wacSN, String isHttpMode, ScanDeviceNoListener scanDeviceNoListener);

    String getSign(JSONObject param);

    /**
     * deviceId is a catalogue device id, the hex text that DeviceType.getType reads back to a
     * connect type; each found device reaches the listener as a string map.
     */
    void scanBLEDevice(String deviceId, String deviceSn, long scanTime, MiaoScanBleListener listener);

    int checkDeviceConnect(String device_id);

    /**
     * The listener gets link state changes, device messages and readings; each reading comes with
     * the DataTypeEnum that tells which DataBean it is.
     */
    void fetchBLEConnect(String deviceId, String deviceSn, String deviceNo, HashMap options, int urinalysisDevType, Activity activity, View v, MiaoConnectBleListener listener);

    void initRuiKangEcgDevice(String deviceId, Activity activity, View v);

    void stopScanBLEDevice();

    void disConnectAll();

    /**
     * Readings of the chosen functional module come back as a raw ArrayList tagged with its
     * DataTypeEnum.
     */
    void fetchApiDeviceData(String baseUrl, String path, long startTime, long endTime, DataTypeEnum functionalModule, MiaoQueryApiDataListener listener);

    /**
     * Heart-rate readings are paged: pageNum and pageSize choose the page, which arrives as a
     * HeartListBean.
     */
    void fetchApiDeviceHeartData(String baseUrl, String path, long startTime, long endTime, int pageNum, int pageSize, MiaoQueryApiHeartDataListener listener);

    void startPortMeasure(Context context, String deviceId, String deviceNo, String deviceSn, HashMap options, MiaoConnectPortListener connectPortListener);

    void stopPortMeasure(int deviceType);

    void fetchHeartRate(String deviceId, String deviceSn, String deviceNo, HashMap options, MiaoConnectBleListener listener);
}
