/*
 * Presenter for a device detail screen. Each contract method calls the matching model request and
 * adds the resulting subscription to mRxManage. On a usable reply it either posts the payload
 * under a string tag or calls the inherited deviceUpgrade callback. Firmware upgrade runs on a
 * separate path. initUiUpgrade picks a module factory from DeviceUpgradeManager by ID and stores
 * it in a static field shared by every presenter instance. startDeviceUpgrade and stopUpgrade then
 * use that field, so initUiUpgrade must run first. Request failures are only printed, except in
 * firewareConfirmSuccess, which also shows the message to the user.
 */
package com.calsalio.device.logic.detail;

import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.util.List;

import rx.functions.Action1;

/**
 * @desc : device detail present
 */

public class DeviceDetailPresent extends DeviceDetailContract.Presenter {
    // 设备升级工厂接口
    private static IModuleUpgradeFactory moduleUpgradeFactory;

    @Override
    public void addRoom(String roomName, String houseId) {
        // Only a reply with code 0 counts as success, and its string payload is posted under
        // ADDROOM. A null reply or any other code is dropped without notice.
        mRxManage.add(mModel.addRoom(roomName, houseId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> data) {
                if (data != null && data.getCode() == 0) {
                    mRxManage.post("ADDROOM", data.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Like every error handler here except the one in firewareConfirmSuccess, this
                // only prints the throwable, and the view gets no notice.
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * 区分模块升级功能专位提供的函数 不属于mvp 的功能。
     * @param context
     * @param mUiUpgrade
     * @param moduleID
     * @throws Exception
     */
    public void initUiUpgrade(Context context, IDeviceUpgrade mUiUpgrade, int moduleID) throws Exception {
        // The callback is checked before the lookup, so a null callback fails without touching the
        // shared static factory field.
        if(mUiUpgrade == null)
            throw new IllegalArgumentException("callback is null.");

        // The lookup result replaces the static field even when it is null. After a failed lookup,
        // startDeviceUpgrade throws and stopUpgrade does nothing until a later successful init.
        moduleUpgradeFactory =  DeviceUpgradeManager.getInstance().getModule(moduleID);
        if(moduleUpgradeFactory == null)
            throw new IllegalArgumentException("moduleUpgradeFactory is null.");

        // The factory receives this presenter along with the UI callback.
        moduleUpgradeFactory.initUiUpgrade( context, mUiUpgrade, this);
    }

    public void startDeviceUpgrade(DeviceBean deviceInfoBean, FirmwareUpdateBean firewareUpdateBean) throws Exception{
        if (deviceInfoBean == null)
            throw new IllegalArgumentException("deviceBean is null.");

        // A null firmware bean is rejected only when no factory is set, and it then gets the
        // firmware message instead of the factory one. With a factory present, a null bean is
        // passed on to it unchanged.
        if (moduleUpgradeFactory == null && firewareUpdateBean==null ) {
            throw new IllegalArgumentException("firewareUpdateBean is null.");
        }

        if (moduleUpgradeFactory == null)
            throw new IllegalArgumentException("moduleUpgradeFactory is null.");
        moduleUpgradeFactory.startDeviceUpgrade(deviceInfoBean, firewareUpdateBean);
    }

    /**
     *  释放model
     */
    public void stopUpgrade() {
        // With no factory set this does nothing. The field is not cleared after release, so a
        // later startDeviceUpgrade still reaches the same released factory.
        if(moduleUpgradeFactory!= null){
            moduleUpgradeFactory.release();
        }
    }

    @Override
    public void unbind(String deviceId) {
        // Success uses the same code-0 rule as addRoom and also shows a success tip.
        mRxManage.add(mModel.unbind(deviceId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult data) {
                if (data != null && data.getCode() == 0) {
                    mRxManage.post("unbind", data.getData());
                    mView.tips("解除成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void unsharebind(String deviceId, String userId) {
        // Removes the binding for the given user. The outcome is posted under the same unbind tag
        // as unbind, so one listener receives both.
        mRxManage.add(mModel.unsharebind(deviceId, userId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult data) {
                if (data != null && data.getCode() == 0) {
                    mRxManage.post("unbind", data.getData());
                    mView.tips("解除成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        // The reply is only read. No code check, event or view update follows, so callers learn
        // nothing of the outcome from this presenter.
        mRxManage.add(mModel.confirmUpdate(deviceId, deviceVersionType, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult data) {
                if (data != null) {
                    data.getData();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void deleteRoom(String roomId) {
        mRxManage.add(mModel.deleteRoom(roomId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> data) {
                if (data != null && data.getCode() == 0) {
                    mRxManage.post("DELETEROOM", data.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void update(String deviceId, String deviceName, final String roomId) {
        // On success the posted payload is the code itself, so UPDATEDEVICE listeners always
        // receive 0. The final roomId is not used by the callbacks.
        mRxManage.add(mModel.update(deviceId, deviceName, roomId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult data) {
                if (data != null && data.getCode() == 0) {
                    mRxManage.post("UPDATEDEVICE", data.getCode());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void getRoomList(String familyId, String houseId) {
        // Unlike the code-0 handlers, success here means a non-null payload whatever the code, so
        // an empty list is still posted.
        mRxManage.add(mModel.getRoomList(familyId, houseId).subscribe(new Action1<ApiResult<List<RoomBean>>>() {
            @Override
            public void call(ApiResult<List<RoomBean>> data) {
                if (data != null && data.getData() != null) {
                    mRxManage.post("GETROOMLIST", data.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void getDeviceInfo(String deviceId) {
        // Success uses the same non-null payload rule as getRoomList, with the code not checked.
        mRxManage.add(mModel.getDeviceInfo(deviceId).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> data) {
                if (data != null && data.getData() != null) {
                    mRxManage.post("GETDEVICEINFO", data.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void checkFirewareVerion(String deviceId) {
        // Posts under CHECKFIREWAREVERION. upgradeWiFiCheck uses the same tag, so listeners cannot
        // tell the two checks apart by tag.
        mRxManage.add(mModel.checkFirewareVerion(deviceId).subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
            @Override
            public void call(ApiResult<FirmwareUpdateBean> data) {
                if (data != null && data.getData() != null) {
                    mRxManage.post("CHECKFIREWAREVERION", data.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void firewareUpdateProgress(String deviceId, String deviceVersionType) {
        mRxManage.add(mModel.firewareUpdateProgress(deviceId, deviceVersionType).subscribe(new Action1<ApiResult<FirewareUpdateProgressBean>>() {
            @Override
            public void call(ApiResult<FirewareUpdateProgressBean> data) {
                if (data != null && data.getData() != null) {
                    // Progress goes straight to the upgrade callback instead of through mRxManage.
                    // With no callback set, the reply is discarded.
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeProgress(data.getData().getProgress());
                    }
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void firewareConfirmSuccess(String deviceId, String deviceVersionType) {
        mRxManage.add(mModel.firewareConfirmSuccess(deviceId, deviceVersionType).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult data) {
                // Success means a non-null payload whatever the code. A null reply or payload
                // fails the upgrade with a generic result error exception.
                if (data != null && data.getData() != null) {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeSuccess();
                    }
                } else {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeFailed(new Exception("result error"));
                    }
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                // The throwable message is shown to the view before the upgrade is failed with the
                // same throwable.
                mView.tips(throwable.getMessage());
                if (deviceUpgrade != null) {
                    deviceUpgrade.upgradeFailed(throwable);
                }
            }
        }));
    }

    @Override
    public void upgradeWiFiCheck(String deviceId) {
        mRxManage.add(mModel.upgradeWiFiCheck(deviceId).subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
            @Override
            public void call(ApiResult<FirmwareUpdateBean> data) {
                if (data != null && data.getData() != null) {
                    mRxManage.post("CHECKFIREWAREVERION", data.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    public void upgradeWiFiConfirm(String deviceId, String deviceVersionId) {
        // As in confirmUpdate, the reply is read and discarded with no event or tip.
        mRxManage.add(mModel.upgradeWiFiConfirm(deviceId, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult data) {
                if (data != null) {
                    data.getData();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }
}
