/*
 * Base class that delivers device events from any thread to UI code on the Android main thread.
 * Each public update method posts a Runnable to a main-looper Handler, which then calls the
 * matching abstract hook in the subclass. After setUpdateViewStatus(true), config, run and warning
 * updates are dropped at the call. Device errors, status changes and thrown errors are still
 * posted.
 */
package com.calsalio.device.logic.control.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.log.Logc;

public abstract class OnUpdateInView {

    private Handler mDelivery = new Handler(Looper.getMainLooper());
    private boolean bStopUpdateView = false;   //true 表示界面已销毁,不再刷新
    /**
     * runjson触发
     */
    protected abstract void onUpdateRun(String info);
    protected abstract void onDeviceError(String warning);
    protected abstract void onUpdateWarm(String warmInfo);
    protected abstract void onDeviceOnline();
    protected abstract void onDeviceOffline();
    protected abstract void onUpdateConfig(String configInfo);

    /**
     * 主线程错误输出
     *
     * @param error
     */
    protected void onError(Throwable error) {
        // The default handling only prints the stack trace and skips a null error; subclasses
        // override it to show errors in the UI.
        if (error != null) {
            error.printStackTrace();
        }
    }

    public void onNoThisDeviceError(final String warmInfo) {

        //此处需要发送到主线程
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onDeviceError(warmInfo);
            }
        });

    }

    /**
     * Empty hook that is not posted to the main thread; callers that want status changes on the UI
     * thread use updateDeviceStatus.
     */
    public void onDeviceStatus(final DeviceStatusEnum status) {
    }

    /**
     * 设置是否停止刷新界面
     *
     * @param bStopUpdate
     */
    public void setUpdateViewStatus(boolean bStopUpdate) {
        bStopUpdateView = bStopUpdate;
    }

    /**
     * 配置数据回调到主线程
     *
     * @param jsonData
     */
    public void updateConfig(final String jsonData) {
        if (bStopUpdateView) {
            return;
        }
        //此处需要发送到主线程
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateConfig(jsonData);
            }
        });
    }

    /**
     * 刷新
     *
     * @param status
     */
    public void updateDeviceStatus(final DeviceStatusEnum status) {
        // Logged on the calling thread before any filtering, so every status appears in the log,
        // including ones that post nothing.
        Logc.warn(" uu. updateDeviceStatus:" + status);
        // Only OFFLINE and SERVER_ONLINE reach hooks; any other value, or null, is logged and
        // ignored.
        if (status == DeviceStatusEnum.OFFLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    Logc.warn(" 大循环离线 updateDeviceStatus:" + String.valueOf(status));
                    onDeviceOffline();
                }
            });
        } else if (status == DeviceStatusEnum.SERVER_ONLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOnline();
                }
            });
        }
    }

    /**
     * 收到错误回调。处理界面发送到错误情况
     *
     * @param error
     */
    public void updateError(final Throwable error) {
        // Posted even when the view is stopped. With a null error the default onError does
        // nothing.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onError(error);
            }
        });
    }

    /**
     * 运行数据回调到主线程
     *
     * @param jsonData
     */
    public void updateRun(final String jsonData) {
        if (bStopUpdateView) {
            return;
        }
        //此处需要发送到主线程
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateRun(jsonData);
            }
        });
    }

    public void updateWarm(final String warmJson) {
        if (bStopUpdateView) {
            return;
        }

        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateWarm(warmJson);
            }
        });
    }


}
