/*
 * Builds and sends the app's device-control HTTP requests and exposes each one as an RxJava
 * Observable. Every request method first picks a path: a DeviceBizConfigPath constant, a path from
 * AppNetDelegate.getApiConfig, or one built from AppNetDelegate.getHttpVersionV5x(). It then fills
 * a HetParamsMerge with its fields and option flags and passes the resulting map to the matching
 * DeviceService method. Results are composed with RxSchedulers.io_main(), or with _io_main() where
 * the service's ApiResult wrapper becomes the bare payload type. Two static maps hold
 * isOfflineSend values per device and per product, and getRunFromNewApiResult pulls the properties
 * entry out of a getRunNew result.
 */
package com.calsalio.device.logic.control;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.tortanex.sdk.blev5x.protocol.ProtocolResponse;

import com.meltezo.yunmi.YunmiService;
import com.meltezo.yunmi.ProtocolSender;
import com.meltezo.yunmi.SendCallback;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;
import com.calsalio.sdk.LibraryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Instances come from getApi(). The constructor is implicit and apiService stays null until
 * createapi() has run, so the instance methods rely on an object obtained through getApi().
 */
public class DeviceApi {

    /**
     * Keyed by productId. It is written by setProductOfflineSend and read by
     * getProductOfflineSend. Being static, its entries are shared by every caller for the life of
     * the process.
     */
    protected static final Map<String, String> offlineSendMapProduct = new HashMap<String, String>();
    /**
     * Keyed by deviceId. A value stored here takes precedence in the isOfflineSend field of both
     * setOfflineConfig overloads.
     */
    protected static final Map<String, String> offlineSendMapDevice = new HashMap<String, String>();
    /**
     * Retrofit proxy for DeviceService, reassigned on every getApi() call.
     */
    private DeviceService apiService;
    /**
     * Declared volatile so that the unsynchronized null test in getApi() sees a fully constructed
     * instance written by another thread.
     */
    private static volatile DeviceApi api;

    /**
     * Lazily creates the single instance with double-checked locking on the class object.
     */
    public static DeviceApi getApi() {
        if (api == null)
            synchronized (DeviceApi.class) {
                if (api == null)
                    api = new DeviceApi();
            }
        // Runs on every call and outside the lock, so each getApi() rebuilds apiService from
        // RetrofitManager. Holders of the shared instance use whichever service was assigned last.
        api.createapi();
        return api;
    }

    private void createapi() {
        // The OkHttpTag carries this class's fully qualified name into
        // RetrofitManager.getRetrofit.
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(DeviceService.class);
    }

    public Observable<ApiResult<String>> del(String userId, String deviceId) {
        String path = DeviceBizConfigPath.DeviceControl.DEL;
        // Each HetParamsMerge chain adds the business fields, then the path and the isHttps, sign,
        // accessToken and timeStamp flags. getParams() returns the map that Retrofit sends as form
        // fields or as query parameters, depending on the DeviceService annotation.
        return apiService.del(path,
                new HetParamsMerge()
                        .add("userId", userId)
                        .add("deviceId", deviceId)
                        .setPath(path)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }


    /**
     * Sent as a GET with the parameters in the query string and sign(false).
     */
    public Observable<ApiResult<Object>> getConfig(String deviceId) {
        String path = DeviceBizConfigPath.DeviceControl.GETCONFIG;
        return apiService.getConfig(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true).timeStamp(true).getParams()
        ).compose(RxSchedulers.io_main());
    }


    public Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(
            String deviceId) {
        String path = DeviceBizConfigPath.DeviceControl.GETDEVICEAUTHUSER;
        return apiService.getDeviceAuthUser(path,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }


    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        String path = DeviceBizConfigPath.DeviceControl.GETDEVICEINFO;
        // appType is fixed to "1" here, as it is in getDeviceList and getProtocolListByProductId.
        return apiService.getDeviceInfo(path,
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("deviceId", deviceId)
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }


    public Observable<List<DeviceBean>> getDeviceList() {
        String path = DeviceBizConfigPath.DeviceControl.GETBIND;
        // Uses _io_main() because DeviceService.getDeviceList yields ApiResult<List<DeviceBean>>
        // while this method returns List<DeviceBean>, so this transformer has to turn the wrapped
        // result into its payload.
        return apiService.getDeviceList(path,
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("version", "1.1")
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers._io_main());
    }


    public Observable<ApiResult<Object>> getErrorData(String deviceId) {

        String path = DeviceBizConfigPath.DeviceControl.GETERRORDATA;

        return apiService.getErrorData(path,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * Posts productId to a versioned path; if getHttpVersionV5x() returned "v5", the path would be
     * "/v5/app/api/product/physicalModel/get". This is the only request here that sets
     * needAppId(true), and its response is parsed straight into ProtocolResponse with no ApiResult
     * wrapper.
     */
    public Observable<ProtocolResponse> getPhysicalModel(int productId) {
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/product/physicalModel/get";
        return apiService.getPhysicalModel(path,
                new HetParamsMerge()
                        .setPath(path)
                        .needAppId(true)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .add("productId", String.valueOf(productId))
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * Returns the raw response body as a String. type is sent as text through String.valueOf, so a
     * type of 2 goes out as "2".
     */
    public Observable<String> getProtocolListByProductId(String productId,
                                                         String protocolDate, int type) {
        String path = DeviceBizConfigPath.DeviceControl.GETPROTOCOLLISTBYPRODUCTID;
        return apiService.getProtocolListByProductId(path,
                new HetParamsMerge()
                        .add("productId", productId)
                        .add("protocolDate", protocolDate)
                        .add("appType", "1")
                        .add("type", String.valueOf(type))
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }


    public Observable<ApiResult<Object>> getRun(String deviceId) {
        String path = DeviceBizConfigPath.DeviceControl.GETRUN;
        return apiService.getRun(path,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * Versioned-path counterpart of getRun, sent as a POST form instead of a GET.
     * getRunFromNewApiResult reads the properties entry from its result data.
     */
    public Observable<ApiResult<Object>> getRunNew(String deviceId) {
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/data/get";
        return apiService.getRunNew(path,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(
            String account, String deviceId) {
        String path = DeviceBizConfigPath.DeviceControl.GETUSERBYACCOUNT;
        // When a server-supplied ApiConfig exists for this key, it replaces the path and also
        // changes which fields are sent.
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("user/getUserByAccount");
        if (null != apiConfig)
            path = apiConfig.getPath();
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("account", account)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true).timeStamp(true);
        // deviceId is sent only with the default path. With a configured path, the request carries
        // account alone plus the flags.
        if (null == apiConfig) {
            hetParamsMerge.add("deviceId", deviceId);
        }
        return apiService.getUserByAccount(path, hetParamsMerge
                .getParams()
        ).compose(RxSchedulers.io_main());
    }


    public Observable<ApiResult<String>> invite(String account, String deviceId) {
        String path = DeviceBizConfigPath.DeviceControl.INVITE;

        // As in getUserByAccount, a configured ApiConfig overrides the default INVITE path.
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("device/auth/invite");
        if (null != apiConfig)
            path = apiConfig.getPath();
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("account", account)
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true);
        // Only a configured API marked as GET switches to inviteByGet, with signget(true) and
        // query parameters. With no config, or a config that is not GET, the request goes out as a
        // POST form through invite.
        if (null != apiConfig && apiConfig.isGet()) {
            hetParamsMerge.signget(true);
            return apiService.inviteByGet(path, hetParamsMerge
                    .getParams()
            ).compose(RxSchedulers.io_main());
        }

        return apiService.invite(path, hetParamsMerge
                .getParams()
        ).compose(RxSchedulers.io_main());
    }


    public Observable<ApiResult<String>> setConfig(String deviceId,
                                                   String source, String json) {
        String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        return apiService.setConfig(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("source", source)
                .add("json", json)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true)
                .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * Versioned-path variant. Unlike setConfig, the source argument does not go into the request;
     * only deviceId and json are added.
     */
    public Observable<ApiResult<String>> setConfigNew(String deviceId,
                                                      String source, String json) {
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/config/set";
        return apiService.setConfigNew(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("json", json)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true)
                .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 设置离线云端指令，isOfflineSend 取该设备已记录的值，未记录时为 "0"
     *
     * @param deviceId 设备唯一标识
     * @param source   指令来源码
     * @param json     指令内容，Json类型
     */
    public Observable<ApiResult<String>> setOfflineConfig(String deviceId,
                                                          String source, String json) {
        String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;

        // Returns null when nothing was recorded through setDeviceOfflineSend for this deviceId,
        // in which case "0" is sent.
        String offlineSend = getDeviceOfflineSend(deviceId);
        return apiService.setConfig(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("source", source)
                .add("json", json)
                .add("isOfflineSend", offlineSend != null ? offlineSend : "0")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true)
                .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * Sends the payload as a string in form fields; the byte[] overload below sends a multipart
     * body instead.
     */
    public Observable<ApiResult<String>> uploadBleData(String deviceId,
                                                       String data) {
        String path = DeviceBizConfigPath.DeviceControl.UPLOADBLEDATA;
        return apiService.uploadBleData(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("data", data)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true).timeStamp(true)
                .getParams()
        ).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<String>> uploadBleData(String deviceId,
                                                       byte[] data, int dataType) {
        String url = DeviceBizConfigPath.DeviceControl.UPLOADBLEDATA2;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // Parts are added with addPart and addBytes instead of add(), and neither setPath nor
        // isHttps is set for this request.
        hetParamsMerge.addPart("deviceId", deviceId);
        hetParamsMerge.addPart("dataType", dataType + "");
        hetParamsMerge.addBytes("file", data);
        // The flags are set after the parts. buildParts() then supplies the part list for the
        // @Multipart overload of DeviceService.uploadBleData.
        hetParamsMerge.accessToken(true).sign(true).timeStamp(true);
        return apiService.uploadBleData(url, hetParamsMerge.buildParts())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 设置云端指令，productId 未使用
     */
    public Observable<ApiResult<String>> setConfig(int productId, String deviceId,
                                                   String source, String json) {
        ProtocolSender protocolSender = LibraryService.getService(ProtocolSender.class);
        if (null != protocolSender) {
            protocolSender.setCallback(new SendCallback() {
                @Override
                public void onError(int code, Exception e) {

                }

                @Override
                public void onSuccess(String result) {

                }
            });
        }
        LibraryService.getService(YunmiService.class);
        // The HTTP request built from here on is the same as in the three-argument setConfig.
        String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        return apiService.setConfig(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("source", source)
                .add("json", json)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true)
                .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 设置离线云端指令，已记录该设备的值时优先使用记录值
     *
     * @param deviceId      设备唯一标识
     * @param source        指令来源码
     * @param isOfflineSend 是否离线发送
     * @param json          指令内容，Json类型
     */
    public Observable<ApiResult<String>> setOfflineConfig(String deviceId,
                                                          String source, String isOfflineSend, String json) {

        String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        // For example, after setDeviceOfflineSend("d1", "1"), a call for "d1" with isOfflineSend
        // "0" still sends "1". For a device with nothing recorded, the argument is sent as given.
        String offlineSend = getDeviceOfflineSend(deviceId);
        return apiService.setConfig(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("source", source)
                .add("json", json)
                .add("isOfflineSend", offlineSend != null ? offlineSend : isOfflineSend)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true)
                .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * Overwrites any earlier value for the same deviceId. Being a HashMap, it also accepts null as
     * a key or value.
     */
    public static void setDeviceOfflineSend(String deviceId, String isOfflineSend) {
        offlineSendMapDevice.put(deviceId, isOfflineSend);
    }

    /**
     * Same storage rule as setDeviceOfflineSend, applied to productIds.
     */
    public static void setProductOfflineSend(String productId, String isOfflineSend) {
        offlineSendMapProduct.put(productId, isOfflineSend);
    }

    /**
     * Returns null both for a deviceId that was never recorded and for one recorded with a null
     * value.
     */
    @Nullable
    public static String getDeviceOfflineSend(String deviceId) {
        return offlineSendMapDevice.get(deviceId);
    }

    @Nullable
    public static String getProductOfflineSend(String productId) {
        return offlineSendMapProduct.get(productId);
    }

    /**
     * 获取数字值
     */
    public Observable<DigitalBean> getDeviceConfig(String name) {
        // A GET made with accessToken(false) and signget(false). Like getDeviceList, it uses
        // _io_main(), which here turns the service's ApiResult<DigitalBean> into the DigitalBean
        // returned.
        String path = DeviceBizConfigPath.DeviceControl.GET_DIGITAL_PATH;

        return apiService.getDigitalValue(path,
                new HetParamsMerge()
                        .add("name", name)
                        .setPath(path)
                        .isHttps(true)
                        .signget(false)
                        .accessToken(false).timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers._io_main());
    }

    /**
     * Expects the data field of a getRunNew result as Gson deserialized it into Object, where a
     * JSON array becomes an ArrayList and each JSON object a LinkedTreeMap.
     */
    @Nullable
    public static String getRunFromNewApiResult(Object data) {
        // data 字段 {"tslType":"properties","data":xxx}
        if (data instanceof ArrayList) {
            ArrayList dataList = (ArrayList) data;
            // Scans the list in order and stops at the first element whose tslType is the string
            // "properties". Elements that are not maps, and tslType values that are not strings,
            // are skipped.
            for (Object obj : dataList) {
                if (obj instanceof LinkedTreeMap) {
                    LinkedTreeMap object = (LinkedTreeMap) obj;
                    Object runType = object.get("tslType");
                    if (runType instanceof String) {
                        if (TextUtils.equals((String) runType, "properties")) {
                            // Re-serializes only the inner data value. For example,
                            // [{"tslType":"events","data":{}},{"tslType":"properties","data":{"mode":"auto"}}]
                            // yields {"mode":"auto"}. If the matching element has no data key,
                            // Gson turns the null into the text "null".
                            return new Gson().toJson(object.get("data"));
                        }
                    }
                }
            }
        }
        // Reached when data is not an ArrayList, is empty, or holds no properties entry.
        return null;
    }
}
