/*
 * Device detail screens split into MVP roles. The View shows results and messages. The Presenter
 * is driven by the screen and by upgrade modules. The Model wraps each server call as an
 * Observable. Presenter methods return nothing, so results reach the caller only through the View
 * or through the IDeviceUpgrade the presenter holds.
 */
package com.calsalio.device.logic.detail;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;

import java.util.List;

import rx.Observable;

/**
 * The device detail MVP: the server calls (Model), what the screens show (View) and the presenter.
 */
public interface DeviceDetailContract {

    /**
     * Room, device-info and firmware-check calls give typed data. The raw ApiResult on
     * confirmUpdate, unbind, unsharebind, update, firewareConfirmSuccess and upgradeWiFiConfirm
     * leaves their data untyped.
     */
    interface Model extends BaseModel {
        Observable<ApiResult<String>> addRoom(String roomName, String houseId);
        Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId);
        Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId);
        Observable<ApiResult<String>> deleteRoom(String roomId);
        Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId);
        Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionId);
        Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId);
        Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId);
        Observable<ApiResult> unbind(String deviceId);
        Observable<ApiResult> unsharebind(String deviceId, String userId);
        Observable<ApiResult> update(String deviceId, String deviceName, String roomId);
        Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String deviceId);
        Observable<ApiResult> upgradeWiFiConfirm(String deviceId, String deviceVersionId);
    }

    interface View extends BaseView {
        void tips(String msg);
    }

    /**
     * Each abstract method shares its name and argument count with a Model call, but returns void.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        /** the upgrade screen's progress display, while an upgrade runs */
        protected IDeviceUpgrade deviceUpgrade;

        /**
         * WiFiModuleUpgrade.initUiUpgrade installs a wrapper here. The wrapper passes each report
         * on to the screen and, at progress 100, stops its polling and calls
         * firewareConfirmSuccess. Setting another value afterwards drops that hook, so progress
         * 100 would no longer end the polling.
         */
        public void setDeviceUpgrade(IDeviceUpgrade deviceUpgrade) {
            this.deviceUpgrade = deviceUpgrade;
        }

        public abstract void addRoom(String roomName, String houseId);
        public abstract void unbind(String deviceId);
        public abstract void unsharebind(String deviceId, String userId);
        public abstract void confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId);
        public abstract void deleteRoom(String roomId);
        public abstract void update(String deviceId, String deviceName, String roomId);
        public abstract void getRoomList(String familyId, String houseId);
        public abstract void getDeviceInfo(String deviceId);
        public abstract void checkFirewareVerion(String deviceId);
        /**
         * WiFiModuleUpgrade calls this every PROGRESS_INTERVAL ms with the firmware's new version
         * id as the second argument.
         */
        public abstract void firewareUpdateProgress(String deviceId, String deviceVersionType);
        /**
         * Called once by WiFiModuleUpgrade's wrapper when progress reaches 100, with the same
         * device id and version id it polled with.
         */
        public abstract void firewareConfirmSuccess(String deviceId, String deviceVersionType);
        public abstract void upgradeWiFiCheck(String deviceId);
        public abstract void upgradeWiFiConfirm(String deviceId, String deviceVersionId);
    }
}
