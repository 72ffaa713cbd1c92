/*
 * Wraps a Retrofit service for device-detail requests: adding, listing and deleting rooms, device
 * info, unbinding, removing a share, updating a device, and firmware upgrade check, confirm,
 * progress and success. Callers get the single instance through getApi, which also rebuilds
 * apiService on every call. Each method builds a path from a version prefix plus an endpoint and
 * fills a HetParamsMerge with the request fields. It sets that same path on the merge along with
 * HTTPS, signing, access-token and timestamp flags, then passes the path and merged parameters to
 * the matching DeviceDetailApi method. The result is composed with an RxSchedulers transformer
 * before it is returned.
 */
package com.calsalio.device.logic.detail;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;

import java.util.List;

import rx.Observable;

/**
 * 设备操作、设备详情
 *
 */

public class DetailApi {
    /**
     * Lazily created singleton; volatile so the double-checked read in getApi sees a fully
     * constructed instance.
     */
    private static volatile DetailApi api;
    /**
     * Evaluated once, when the instance is built, so later changes to the delegate values do not
     * reach it; the two strings are joined with no separator, and the methods add only a leading
     * slash.
     */
    protected String apiPrefixDevice = AppNetDelegate.getHttpVersion() + AppNetDelegate.getHttpPrefixDevice();



    /**
     * Set only by createapi, which getApi runs on every call.
     */
    private DeviceDetailApi apiService;

    public static DetailApi getApi() {

        if (api == null) {
            synchronized (DetailApi.class) {
                if (api == null) {
                    api = new DetailApi();
                }
            }
        }
        // Runs on every call, not just the first, so each getApi call swaps a freshly created
        // service into the shared instance.
        api.createapi();

        return api;
    }

/**********************   房间管理      start  ******************************/
    private void createapi() {
        // The tag carries the runtime class name, com.calsalio.device.logic.detail.DetailApi for
        // this class, and is handed to RetrofitManager when the service is created.
        OkHttpTag apiTag = new OkHttpTag(this.getClass().getName());
        apiService = RetrofitManager.getRetrofit(apiTag)
                .create(DeviceDetailApi.class);
    }
    public Observable<String> addRoom(String roomName, String houseId) {

        // Room endpoints take their version from AppDelegate rather than from apiPrefixDevice.
        String url = "/" + AppDelegate.getHttpVersion() + "/user/room/add";
        HetParamsMerge merge = new HetParamsMerge();
        // A null or empty room name or house id is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(roomName)) {
            merge.add("roomName", roomName);
        }

        if (!TextUtils.isEmpty(houseId)) {
            merge.add("houseId", houseId);
        }

        return apiService
                .addRoom(url, merge.setPath(url).isHttps(true)
                        .sign(true).accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }


    /**
     * Both filters are optional and omitted when empty; unlike addRoom and deleteRoom, this
     * request is built with sign(false).
     */
    public Observable<List<RoomBean>> getRoomList(String familyId,String houseId){
        String url = "/" + AppDelegate.getHttpVersion() + "/user/room/list";
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(familyId)) {
            merge.add("familyId", familyId);
        }
        if (!TextUtils.isEmpty(houseId)) {
            merge.add("houseId", houseId);
        }
        return apiService
                .getRoomList(url, merge.setPath(url).isHttps(true)
                        .sign(false).accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> deleteRoom(String roomId){
        String url = "/" + AppDelegate.getHttpVersion() + "/user/room/delete";
        HetParamsMerge merge = new HetParamsMerge();
        // With an empty roomId the request goes out with no roomId field at all.
        if (!TextUtils.isEmpty(roomId)) {
            merge.add("roomId", roomId);
        }
        return apiService
                .deleteRoom(url, merge.setPath(url).isHttps(true)
                        .sign(true).accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }
/**********************   房间管理      ended  ******************************/


    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        // Path built on apiPrefixDevice; always sends version 1.1 and appType 1 with deviceId, and
        // uses signget instead of sign.
        String url = "/" + apiPrefixDevice + "/device/getDeviceInfo";
        return apiService.getDeviceInfo(url, new HetParamsMerge()
                .add("deviceId", deviceId).add("version", "1.1")
                .add("appType","1")
                .setPath(url).isHttps(true).signget(true).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<DeviceBean> getDeviceInfoNew(String deviceId) {
        // V5x path variant with no version field and sign(false); deviceId and appType 1 are still
        // sent.
        String url = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/getDeviceInfo";
        return apiService.getDeviceInfoNew(url, new HetParamsMerge()
                .add("deviceId", deviceId).add("appType", "1")
                .setPath(url).isHttps(true).sign(false).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> unbind(final String deviceId) {
        // deviceId is added without an emptiness check, unlike the room methods.
        String url = "/" + apiPrefixDevice + "/device/unbind";
        return apiService.unbind(url,
                new HetParamsMerge().add("deviceId", deviceId).setPath(url)
                        .isHttps(true).sign(true).accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> unbindNew(final String deviceId) {
        // Same request as unbind, sent to the V5x app path.
        String url = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/unbind";
        return apiService.unbindNew(url,
                new HetParamsMerge().add("deviceId", deviceId).setPath(url)
                        .isHttps(true).sign(true).accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> unsharebind(final String deviceId,
                                          final String authUserId) {
        // deviceId is always sent; userId is added only when authUserId is non-empty.
        String url = "/" + apiPrefixDevice + "/device/auth/del";
        HetParamsMerge merge = new HetParamsMerge().add("deviceId", deviceId);
        if (!TextUtils.isEmpty(authUserId)) {
            merge.add("userId", authUserId);
        }
        return apiService.del(url,
                merge.setPath(url)
                        .isHttps(true).sign(true).accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> update(String deviceId, String deviceName,
                                     String roomId) {

        String url = "/" + apiPrefixDevice + "/device/update";
        // All three fields are added without emptiness checks.
        HetParamsMerge params = new HetParamsMerge().add("deviceId", deviceId)
                .add("deviceName", deviceName).add("roomId", roomId);
        return apiService
                .update(url, params.setPath(url).isHttps(true).sign(true)
                        .accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<FirmwareUpdateBean> checkFirewareVerionNew(String deviceId) {
        // V5x firmware check; the checkFirewareVerion methods below send the same deviceId to the
        // apiPrefixDevice path.
        String url = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/firmware/upgrade/device/check";
        return apiService.checkFirewareVerionNew(url, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(url).isHttps(true).sign(true).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId) {
        String url = "/" + apiPrefixDevice + "/device/upgrade/check";
        return apiService.checkFirewareVerion(url, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(url).isHttps(true).sign(true).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * Sends deviceId, deviceVersionType and deviceVersionId to the V5x confirm path and, unlike
     * most methods here, composes with RxSchedulers.io_main() rather than _io_main() and yields
     * ApiResult.
     */
    public Observable<ApiResult> confirmUpdate(String deviceId,String deviceVersionType,String deviceVersionId) {
        String url = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/firmware/upgrade/device/confirm";
        return apiService.checkFirewareVerion(url, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionType", deviceVersionType)
                .add("deviceVersionId", deviceVersionId)
                .setPath(url).isHttps(true).sign(true).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult> confirmUpdateV1(String deviceId,String deviceVersionType,String deviceVersionId) {
        // Builds its path from AppDelegate's version; parameters and composer match confirmUpdate.
        String url = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/confirm";
        return apiService.checkFirewareVerion(url, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionType", deviceVersionType)
                .add("deviceVersionId", deviceVersionId)
                .setPath(url).isHttps(true).sign(true).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }

    public Observable<FirewareUpdateProgressBean> firewareUpdateProgress(String deviceId,String deviceVersionType) {
        // Each call builds one progress request for deviceId and deviceVersionType; nothing here
        // repeats it.
        String url = "/" + apiPrefixDevice + "/device/upgrade/progress";
        return apiService.firewareUpdateProgress(url, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionType",deviceVersionType)
                .setPath(url).isHttps(true).sign(true).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> firewareConfirmSuccess(String deviceId,String deviceVersionId) {
        // Sends deviceId and deviceVersionId to the confirmSuccess path under apiPrefixDevice.
        String url = "/" + apiPrefixDevice + "/device/upgrade/confirmSuccess";
        return apiService.firewareConfirmSuccess(url, new HetParamsMerge()
                .add("deviceId", deviceId).add("deviceVersionId",deviceVersionId)
                .setPath(url).isHttps(true).sign(true).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }



    /**
     * Overload of checkFirewareVerion(String) that uses the same path and adds a version field.
     */
    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId,String version) {
        String url = "/" + apiPrefixDevice + "/device/upgrade/check";
        return apiService.checkFirewareVerion(url, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version",version)
                .setPath(url).isHttps(true).sign(true).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }


}
