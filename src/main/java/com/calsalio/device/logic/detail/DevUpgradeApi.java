/*
 * Builds and sends the device-detail HTTP requests: adding, deleting and listing rooms, device
 * update, unbinding, device info, and firmware and WiFi upgrade check, confirm and progress. Every
 * method follows one pattern. Non-empty arguments go into a fresh HetParamsMerge, then the path
 * and the https, sign, accessToken and timeStamp flags are set, and the parameter map is read out.
 * A Gson TypeToken describes the expected ApiResult shape, and a new HeTHttpApi sends the request
 * to AppGlobalHost.getHost(). Requests share no state; the only shared state is the lazily created
 * singleton.
 */
package com.calsalio.device.logic.detail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class DevUpgradeApi {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads only a fully
     * constructed instance.
     */
    private static volatile DevUpgradeApi instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DevUpgradeApi() {
    }

    /**
     * The first null check, outside the lock, skips locking once the instance exists. The second
     * check, inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static DevUpgradeApi getInstance() {
        if (null == instance) {
            synchronized (DevUpgradeApi.class) {
                if (null == instance) {
                    instance = new DevUpgradeApi();
                }
            }
        }
        return instance;
    }

    /**
     * 删除房间
     */
    public Observable<ApiResult<String>> deleteRoom(String roomId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_DEL;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        // A null or empty roomId is left out rather than sent blank; the request is still sent
        // without it.
        if (!TextUtils.isEmpty(roomId)) {
            paramsMerge.add("roomId", roomId);
        }
        // The map is read only after all add calls, so it holds every parameter added; this
        // request asks for sign(true).
        Map<String, String> params = paramsMerge.setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // The anonymous TypeToken subclass keeps the generic ApiResult<String> type that erasure
        // would otherwise drop, so the response can be parsed into it.
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        return new HeTHttpApi()
                .get(AppGlobalHost.getHost(), path, params, type);
    }

    /**
     * 添加房间
     */
    public Observable<ApiResult<String>> addRoom(String roomName, String houseId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_ADD;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        // roomName and houseId are each added only when non-empty; if both are empty, the request
        // carries neither.
        if (!TextUtils.isEmpty(roomName)) {
            paramsMerge.add("roomName", roomName);
        }
        if (!TextUtils.isEmpty(houseId)) {
            paramsMerge.add("houseId", houseId);
        }
        Map<String, String> params = paramsMerge.setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        return new HeTHttpApi()
                .get(AppGlobalHost.getHost(), path, params, type);
    }

    /**
     * 房间列表
     */
    public Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_LIST;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(familyId)) {
            paramsMerge.add("familyId", familyId);
        }
        if (!TextUtils.isEmpty(houseId)) {
            paramsMerge.add("houseId", houseId);
        }
        // Unlike the add and delete requests, the room list is built with sign(false).
        Map<String, String> params = paramsMerge.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<List<RoomBean>>>() {
        }.getType();
        return new HeTHttpApi()
                .get(AppGlobalHost.getHost(), path, params, type);
    }

    /**
     * 设备更新
     */
    public Observable<ApiResult> update(String deviceId, String deviceName, String roomId) {
        {
            // Sent as a POST with sign(true); each of the three arguments is included only when
            // non-empty.
            String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE;
            HetParamsMerge paramsMerge = new HetParamsMerge();
            if (!TextUtils.isEmpty(deviceId)) {
                paramsMerge.add("deviceId", deviceId);
            }
            if (!TextUtils.isEmpty(deviceName)) {
                paramsMerge.add("deviceName", deviceName);
            }
            if (!TextUtils.isEmpty(roomId)) {
                paramsMerge.add("roomId", roomId);
            }
            Map<String, String> params = paramsMerge.setPath(path)
                    .isHttps(true)
                    .sign(true)
                    .accessToken(true)
                    .timeStamp(true)
                    .getParams();
            // A raw ApiResult token gives no generic data type, so the response payload is not
            // bound to a specific bean.
            Type type = new TypeToken<ApiResult>() {
            }.getType();
            return new HeTHttpApi()
                    .post(AppGlobalHost.getHost(), path, params, type);
        }
    }

    /**
     * 删 或者 退
     */
    public Observable<ApiResult> unbind(String deviceId) {
        // A single deviceId is the only caller-supplied parameter; the request is a signed POST.
        String path = DeviceBizConfigPath.DevDetail.DEV_UNBIND;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            paramsMerge.add("deviceId", deviceId);
        }
        Map<String, String> params = paramsMerge.setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        return new HeTHttpApi()
                .post(AppGlobalHost.getHost(), path, params, type);
    }

    /**
     * 设备类型实时状态
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_DETAIL;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            paramsMerge.add("deviceId", deviceId);
        }
        // add returns the merge, so the chain can continue; the fixed values version "1.1" and
        // appType "1" are sent even when deviceId is empty.
        Map<String, String> params = paramsMerge.add("version", "1.1")
                .add("appType", "1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<DeviceBean>>() {
        }.getType();
        return new HeTHttpApi()
                .get(AppGlobalHost.getHost(), path, params, type);
    }

    /**
     * 1.固件升级确认,添加urlPath,用于区分是旧版本(v2),还是新版本(v5)
     *
     * @param deviceVersionType 0 为新版固件升级
     * @param deviceVersionId   升级版本id
     */
    public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, final String deviceVersionId) {
        // The path is built on each call from AppNetDelegate.getHttpVersionV5x(); if that returned
        // "v5", urlPath would be "/v5/app/api/firmware/upgrade/device/confirm".
        String urlPath = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/firmware/upgrade/device/confirm";
        return confirmUpdate(urlPath, deviceId, deviceVersionType, deviceVersionId);
    }

    /**
     * 1.固件升级确认,添加urlPath,用于区分是旧版本(v2),还是新版本(v5)
     *
     * @param deviceVersionType 0 为新版固件升级
     * @param deviceVersionId   升级版本id
     */
    public Observable<ApiResult> confirmUpdateV1(String deviceId, String deviceVersionType, final String deviceVersionId) {
        // Same parameters and flags as confirmUpdate; only the path differs, here a fixed
        // constant.
        String urlPath = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CONFIRM;
        return confirmUpdate(urlPath, deviceId, deviceVersionType, deviceVersionId);
    }

    /**
     * 向指定 urlPath 发送固件升级确认
     */
    private Observable<ApiResult> confirmUpdate(@NonNull final String urlPath, String deviceId, String deviceVersionType, final String deviceVersionId) {
        {
            // Both public confirm methods end here, so any change to parameters or flags affects
            // both paths.
            HetParamsMerge paramsMerge = new HetParamsMerge();
            if (!TextUtils.isEmpty(deviceId)) {
                paramsMerge.add("deviceId", deviceId);
            }
            // A "0" deviceVersionType is handled like an empty one and not sent; for example, "0"
            // sends nothing, while "1" sends deviceVersionType=1.
            if (!TextUtils.isEmpty(deviceVersionType) && !"0".equals(deviceVersionType)) {
                paramsMerge.add("deviceVersionType", deviceVersionType);
            }
            if (!TextUtils.isEmpty(deviceVersionId)) {
                paramsMerge.add("deviceVersionId", deviceVersionId);
            }
            // urlPath is used both for setPath and as the request path, so the caller's path
            // decides both.
            Map<String, String> params = paramsMerge.setPath(urlPath)
                    .isHttps(true)
                    .sign(false)
                    .accessToken(true)
                    .timeStamp(true)
                    .getParams();
            Type type = new TypeToken<ApiResult>() {
            }.getType();
            return new HeTHttpApi()
                    .post(AppGlobalHost.getHost(), urlPath, params, type);
        }
    }

    /**
     * 2.检测固件升级
     */
    public Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId) {
        // Checking for firmware is a GET whose data is parsed as a FirmwareUpdateBean.
        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CHECK;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            paramsMerge.add("deviceId", deviceId);
        }
        Map<String, String> params = paramsMerge.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<FirmwareUpdateBean>>() {
        }.getType();
        return new HeTHttpApi()
                .get(AppGlobalHost.getHost(), path, params, type);
    }

    /**
     * 3.固件升级成功确认
     */
    public Observable<ApiResult> firewareConfirmSuccess(String deviceId, final String deviceVersionId) {
        // Reports a successful upgrade by POST with deviceId and deviceVersionId, built with
        // sign(false).
        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CONFIRM_SUCCESS;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            paramsMerge.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(deviceVersionId)) {
            paramsMerge.add("deviceVersionId", deviceVersionId);
        }
        Map<String, String> params = paramsMerge.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        return new HeTHttpApi()
                .post(AppGlobalHost.getHost(), path, params, type);
    }

    /**
     * 4.固件升级进度
     */
    public Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, final String deviceVersionId) {
        // Progress is fetched by POST, and the data is parsed as a FirewareUpdateProgressBean.
        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_PROGRESS;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            paramsMerge.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(deviceVersionId)) {
            paramsMerge.add("deviceVersionId", deviceVersionId);
        }
        Map<String, String> params = paramsMerge.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<FirewareUpdateProgressBean>>() {
        }.getType();
        return new HeTHttpApi()
                .post(AppGlobalHost.getHost(), path, params, type);
    }

    /**
     * 删除分享用户的设备绑定
     */
    public Observable<ApiResult> unsharebind(String deviceId, String userId) {
        // The path comes from the DeviceControl group, not DevDetail, unlike the other requests
        // here.
        String path = DeviceBizConfigPath.DeviceControl.DEL;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            paramsMerge.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(userId)) {
            paramsMerge.add("userId", userId);
        }
        Map<String, String> params = paramsMerge.setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        return new HeTHttpApi()
                .post(AppGlobalHost.getHost(), path, params, type);
    }


    /**
     * wifi 设备一键升级状态查询
     */
    public Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String deviceId) {
        // A GET that returns the same FirmwareUpdateBean shape as checkFirewareVerion, at the WiFi
        // upgrade path.
        String urlPath = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_WIFI_CHECK;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            paramsMerge.add("deviceId", deviceId);
        }
        Map<String, String> params = paramsMerge.setPath(urlPath)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<FirmwareUpdateBean>>() {
        }.getType();
        return new HeTHttpApi()
                .get(AppGlobalHost.getHost(), urlPath, params, type);
    }

    /**
     * wifi 设备一键升级确认
     */
    public Observable<ApiResult> upgradeWiFiConfirm(String deviceId, String deviceVersionId) {
        // Unlike confirmUpdate, the WiFi confirm request never sends deviceVersionType, only
        // deviceId and deviceVersionId.
        String urlPath = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_WIFI_CONFIRM;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            paramsMerge.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(deviceVersionId)) {
            paramsMerge.add("deviceVersionId", deviceVersionId);
        }
        Map<String, String> params = paramsMerge.setPath(urlPath)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        return new HeTHttpApi()
                .post(AppGlobalHost.getHost(), urlPath, params, type);
    }
}
