/*
 * Builds and sends the device REST requests. Most methods fill a HetParamsMerge builder with
 * request fields and flags, take its string map, and hand that map to a Retrofit service along
 * with the same path string. Each method then composes the resulting RxJava Observable with an
 * RxSchedulers transformer. Paths come from DeviceBizConfigPath constants or are assembled per
 * call, either from apiVersion or from AppDelegate's version plus AppNetDelegate's device prefix.
 * uploadBleDataParts is the exception: it builds multipart parts instead of a map. The one shared
 * instance from getInstance holds the service that every request method goes through.
 */
package com.calsalio.slznapp.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltezo.yunmi.YunmiService;
import com.meltezo.yunmi.ProtocolSender;
import com.meltezo.yunmi.SendCallback;
import com.calsalio.basic.AppDelegate;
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
import com.calsalio.slznapp.model.NewDeviceListBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 设备api
 * 主要封装设备共性api
 */
public class DeviceApi {
    /**
     * Shared instance; volatile so the double-checked creation in getInstance publishes a fully
     * built object to other threads.
     */
    private static volatile DeviceApi instance;
    /**
     * Retrofit proxy used by every request method; it is null until initService runs, and an
     * instance made with new rather than getInstance never gets one.
     */
    private DeviceApiService service;
    /**
     * Read once when the class loads, from AppNetDelegate.getHttpVersionV5x(), and not re-read
     * afterwards; paths here use it as "/" + apiVersion + "/app/api/...", and being static it is
     * shared with any subclass.
     */
    protected static String apiVersion = AppNetDelegate.getHttpVersionV5x();

    /**
     * Names the OkHttpTag after the runtime class, so a subclass gets its own tag, then asks
     * RetrofitManager for a Retrofit to create the DeviceApiService proxy.
     */
    private void initService(){
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        service = RetrofitManager.getRetrofit(okHttpTag).create(DeviceApiService.class);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner one stops two threads that both passed the outer test from creating two objects.
     */
    public static DeviceApi getInstance(){
        if(instance == null){
            synchronized (DeviceApi.class){
                if(instance == null){
                    instance = new DeviceApi();
                }
            }
        }
        // Runs outside the lock on every call, not just the first, so each getInstance builds a
        // fresh service and stores it in the shared instance.
        instance.initService();
        return instance;
    }

    /***
     * 删除设备
     *  @param userId 用户Id
     * @param deviceId 设备Id
     * @return
     */
    public Observable<ApiResult<String>> deleteDevice(String userId, String deviceId){
        // Along with the config writes, inviteUser, the unbind calls and uploadBleDataParts, this
        // request turns signing on; every get method in this class turns it off.
        String path = DeviceBizConfigPath.DeviceControl.DEL;
        final Map<String, String> params = new HetParamsMerge()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // The path string given to setPath is also the request address passed to the service.
        return service.del(path, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 获取设备配置信息
     * @param deviceId 设备id
     * @return
     */
    public Observable<ApiResult<Object>> getDeviceConfig(String deviceId){
        String path = DeviceBizConfigPath.DeviceControl.GETCONFIG;
        final Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // The payload stays an untyped Object, so callers must read the config shape themselves.
        return service.getConfig(path, params).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    /**
     * 获取设备被授权用户信息列表
     * @param deviceId 设备id
     * @return
     */
    public Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUsers(String deviceId){
        String path = DeviceBizConfigPath.DeviceControl.GETDEVICEAUTHUSER;
        // A non-null device prefix, even an empty one, replaces the constant. For instance,
        // version "v1" with prefix "/dev" gives "/v1/dev/device/auth/getDeviceAuthUser". The
        // prefix is joined with no separator, so it needs its own leading slash. inviteUser tests
        // with TextUtils.isEmpty instead, so an empty prefix keeps the constant there.
        if(AppNetDelegate.getHttpPrefixDevice() != null){
            path = "/"+ AppDelegate.getHttpVersion()+ AppNetDelegate.getHttpPrefixDevice()
                    +"/device/auth/getDeviceAuthUser";
        }
        final Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getDeviceAuthUser(path, params).compose(RxSchedulers.<ApiResult<List<DeviceAuthUserBean>>>io_main());
    }
    /**
     * 获取设备数字化信息
     * @param productId 产品编码
     * @return
     */
    public Observable<DigitalBean> getDigitalInfo(String productId){
        String path = DeviceBizConfigPath.DeviceControl.GET_DIGITAL_PATH;
        // The product code is sent under the key "name". This is one of only two requests here
        // with accessToken(false); the other is setPushStatus.
        final Map<String, String> params = new HetParamsMerge()
                .add("name", productId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams();
        // The response is a bare DigitalBean rather than an ApiResult wrapper.
        return service.getDigitalValue(path, params).compose(RxSchedulers.<DigitalBean>_io_main());
    }

    /**
     * 获取设备信息
     * @param deviceId 设备id
     * @return
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId){
        String path = DeviceBizConfigPath.DeviceControl.GETDEVICEINFO;
        // appType is always the fixed string "1" here, as it is in the bound-device and
        // protocol-list requests.
        final Map<String, String> params = new HetParamsMerge()
                .add("appType", "1")
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getDeviceInfo(path, params).compose(RxSchedulers.<ApiResult<DeviceBean>>io_main());
    }

    /**
     * 获取已绑定设备
     * @return
     */
    public Observable<List<DeviceBean>> getBoundDevices(){
        String path = DeviceBizConfigPath.DeviceControl.GETBIND;
        // Sends version "1.1" to the DeviceBizConfigPath constant and gets back a bare list, not
        // an ApiResult.
        final Map<String, String> params = new HetParamsMerge()
                .add("appType", "1")
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getDeviceList(path, params).compose(RxSchedulers.<List<DeviceBean>>_io_main());
    }

    /**
     * 获取已绑定设备
     * @return
     */
    public Observable<ApiResult<NewDeviceListBean>> getBindDevicePage(int pageIndex){
        // Same apiVersion-based getBind path as getBindDevicesByRoom, but this one sends pageIndex
        // and no version field. For example, pageIndex 2 is sent as "2".
        String path = "/"+apiVersion+"/app/api/device/getBind";
        final Map<String, String> params = new HetParamsMerge()
                .add("appType", "1")
                .add("pageIndex", String.valueOf(pageIndex))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getNewDeviceList(path, params).compose(RxSchedulers.<ApiResult<NewDeviceListBean>>io_main());
    }

    /**
     * 根据房间获取device列表
     * @param roomId
     * @return
     */
    public Observable<ApiResult<NewDeviceListBean>> getBindDevicesByRoom(int roomId){
        // Adds version "1.2" and roomId as a decimal string, e.g. 7 becomes "7", on the same
        // getBind path that getBindDevicePage uses.
        String path = "/"+apiVersion+"/app/api/device/getBind";
        final Map<String, String> params = new HetParamsMerge()
                .add("appType", "1")
                .add("version", "1.2")
                .add("roomId", String.valueOf(roomId))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getNewDeviceList(path, params).compose(RxSchedulers.<ApiResult<NewDeviceListBean>>io_main());
    }

    /**
     * 获取所有已绑定设备
     * @return
     */
    public Observable<ApiResult<NewDeviceListBean>> getBindDevices(){
        // Returns only the result for page 1; later pages need getBindDevicePage with a higher
        // index.
        return getBindDevicePage(1);
    }

    /**
     * 获取设备故障数据
     * @param deviceId 设备id
     * @return
     */
    public Observable<ApiResult<Object>> getErrorData(String deviceId){
        String path = DeviceBizConfigPath.DeviceControl.GETERRORDATA;
        final Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // Like getDeviceConfig, the error payload is returned as an untyped Object.
        return service.getErrorData(path, params).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    /**
     * 获取物模型协议
     * @return
     */
    public Observable<String> getPhysicalModel(String productCode){
        // Uses the same service method as getProtocolList, since the address is a parameter; only
        // the path, built from apiVersion, and the single productId field differ.
        String path = "/"+apiVersion+"/app/api/product/physicalModel/get";
        final Map<String, String> params = new HetParamsMerge()
                .add("productId", productCode)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getProtocolListByProductId(path, params).compose(RxSchedulers.<String>io_main());
    }

    /**
     * 获取协议列表
     * @param productCode 编码
     * @param protocolDate 日期
     * @param type 类型
     * @return
     */
    public Observable<String> getProtocolList(String productCode,String protocolDate,int type){
        String path = DeviceBizConfigPath.DeviceControl.GETPROTOCOLLISTBYPRODUCTID;
        // protocolDate is passed as given, and type is turned into a decimal string, e.g. 2
        // becomes "2".
        final Map<String, String> params = new HetParamsMerge()
                .add("productId", productCode)
                .add("protocolDate", protocolDate)
                .add("appType", "1")
                .add("type",String.valueOf(type))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getProtocolListByProductId(path, params).compose(RxSchedulers.<String>io_main());
    }

    /**
     * 获取实时数据
     * @param deviceId
     * @return
     */
    public Observable<ApiResult<Object>> getRunData(String deviceId){
        // The path is built from apiVersion rather than a DeviceBizConfigPath constant.
        String path = "/"+apiVersion+"/app/api/device/data/get";
        final Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getRun(path, params).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    /**
     * 通过手机号获取相应用户信息
     * @param phone 用户账号 手机号或邮箱
     * @param deviceId 设备id
     * @return
     */
    public Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(String phone,String deviceId){
        String path = DeviceBizConfigPath.DeviceControl.GETUSERBYACCOUNT;
        // The account value is sent unchanged under "account", together with the device it is
        // looked up for.
        final Map<String, String> params = new HetParamsMerge()
                .add("account", phone)
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getUserByAccount(path, params).compose(RxSchedulers.<ApiResult<DeviceShareUserBean>>io_main());
    }

    /**
     * 邀请用户信息
     * @param phone 用户账号 手机号或邮箱
     * @param deviceId 设备id
     * @return
     */
    public Observable<ApiResult<String>> inviteUser(String phone,String deviceId){
        String path = DeviceBizConfigPath.DeviceControl.INVITE;
        // A null or empty device prefix keeps the DeviceBizConfigPath constant; any other prefix
        // builds "/" + version + prefix + "/device/auth/invite".
        if(!TextUtils.isEmpty(AppNetDelegate.getHttpPrefixDevice())){
            path = "/"+ AppDelegate.getHttpVersion()+ AppNetDelegate.getHttpPrefixDevice()
                    +"/device/auth/invite";
        }
        final Map<String, String> params = new HetParamsMerge()
                .add("account", phone)
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.invite(path, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 设置设备参数
     * @param productId 产品编码
     * @param deviceId 设备id
     * @param json 参数Json对象字符串
     * @return
     */
    public Observable<ApiResult<String>> setDeviceConfig(int productId,String deviceId,String source,String json){
        // When LibraryService has a ProtocolSender, it gets a SendCallback whose two methods do
        // nothing. When it has none, the HTTP request below is still sent.
        ProtocolSender gateApi = LibraryService.getService(ProtocolSender.class);
        if(null != gateApi){
            // 回调结果不做处理
            gateApi.setCallback(new SendCallback() {
                @Override
                public void onSuccess(String data) {
                }
                @Override
                public void onError(int errorCode, Exception e) {
                }
            });
        }
        LibraryService.getService(YunmiService.class);
        // Posts to SETCONFIG without an isOfflineSend field. The Online and Offline variants use
        // the same path but add that field.
        String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        final Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("source", source)
                .add("json", json)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.setConfig(path, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }
    /**
     * 设置设备参数
     * @param deviceId 设备id
     * @param json 参数Json对象字符串
     * @return
     */
    public Observable<ApiResult<String>> setDeviceConfigJson(String deviceId,String source,String json){
        // Sends the same three fields as setDeviceConfig, but to an apiVersion-based path and with
        // no ProtocolSender step.
        String path = "/"+apiVersion+"/app/api/device/config/set";
        final Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("source", source)
                .add("json", json)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.setConfig(path, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 设置设备推送状态
     * @param deviceId 设备id
     * @param status 推送状态
     * @return
     */
    public Observable<ApiResult> setPushStatus(@NonNull String deviceId,int status,@Nullable String config){
        String path = "/"+apiVersion+"/app/api/device/push/set";
        // status is turned into a decimal string, and config may be null, as its annotation
        // allows.
        final Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("status", String.valueOf(status))
                .add("config", config)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams();
        return service.getDigitalValue(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }
    /**
     * 设置设备参数
     * @param deviceId 设备id
     * @param json 参数Json对象字符串
     * @return
     */
    public Observable<ApiResult<String>> setDeviceConfigOnline(String deviceId, String source, String json){
        String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        // Fixes isOfflineSend to "0"; everything else matches setDeviceConfig's request.
        final Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("source", source)
                .add("json", json)
                .add("isOfflineSend", "0")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.setConfig(path, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 设置设备参数
     * @param deviceId 设备id
     * @param json 参数Json对象字符串
     * @return
     */
    public Observable<ApiResult<String>> setDeviceConfigOffline(String deviceId, String source, String
                                                                        isOfflineSend,String json){
        String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        // The caller's isOfflineSend string is sent as given, with no check of its value here.
        final Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("source", source)
                .add("json", json)
                .add("isOfflineSend", isOfflineSend)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.setConfig(path, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }
    /**
     * 解绑设备
     *
     * @param deviceId 设备id
     * @return
     */
    public Observable<String> unbindDevice(String deviceId) {
        // The path comes from the DevDetail group of DeviceBizConfigPath, and the reply is a plain
        // String.
        String path = DeviceBizConfigPath.DevDetail.DEV_UNBIND;
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.unbind(path, params).compose(RxSchedulers.<String>_io_main());
    }

    /**
     * 解绑设备
     * @param deviceId 设备id
     * @return
     */
    public Observable<String> unbindDeviceLegacy(String deviceId) {
        // Sends the same signed deviceId-only request as unbindDevice, but to the apiVersion-based
        // "/device/unbind" path.
        String path = "/" + apiVersion + "/app/api/device/unbind";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.unbind(path, params).compose(RxSchedulers.<String>_io_main());
    }

    /**
     * 上传ble数据
     * @param deviceId 设备id
     * @param ble 蓝牙指令数据
     * @return
     */
    public Observable<ApiResult<String>> uploadBleData(String deviceId, String ble){
        String path = DeviceBizConfigPath.DeviceControl.UPLOADBLEDATA;
        // The BLE string goes under "data" in an unsigned form, unlike uploadBleDataParts, which
        // signs.
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("data", ble)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.uploadBleData(path, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 上传ble数据
     * @param devId 设备id
     * @param datas 蓝牙数据
     * @return
     */
    public Observable<ApiResult<String>> uploadBleDataParts(String devId, byte[] datas, int dataType){
        String path = DeviceBizConfigPath.DeviceControl.UPLOADBLEDATA2;
        // Builds multipart parts instead of a map: the text fields go in with addPart, the raw
        // bytes go in as the "file" part, and dataType becomes text by concatenation (e.g. 3
        // becomes "3"). This builder never calls setPath or isHttps.
        HetParamsMerge params = new HetParamsMerge()
                .addPart("deviceId", devId)
                .addPart("dataType", dataType+"")
                .addBytes("file", datas)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);
        // buildParts replaces getParams, and the parts go through the same uploadBleData service
        // method as the string upload.
        return service.uploadBleData(path, params.buildParts()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }


}
