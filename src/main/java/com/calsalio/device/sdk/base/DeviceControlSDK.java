/*
 * Base for device controllers: subclasses supply the transport through onSend, readiness through
 * isDeviceAlready, and setup and teardown through onInit and onRelease. onCreate loads the
 * device's protocol through DeviceControlApi and hands the result, or a failure with null data, to
 * onInit before telling the optional protocol listener. Outgoing commands pass through a
 * SenderRule, which defers any command that comes within a second of the previous call. A
 * main-looper Handler times the pause in view updates that sendAndDelayUpdateUI requests, and
 * onDestroy cancels that timer before release.
 */
package com.calsalio.device.sdk.base;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.sdk.api.DeviceControlApi;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.callback.IDeviceControl;
import com.calsalio.device.sdk.callback.ISendRule;
import com.calsalio.device.sdk.callback.OnDeviceDataListener;
import com.calsalio.device.sdk.callback.OnProtocolLoadListener;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.device.sdk.util.SenderRule;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 设备控制接口
 */
public abstract class DeviceControlSDK<T, K> implements IDeviceControl<T, K> {

    // 是否使用Udp
    protected boolean isUdp = false;
    /**
     * Throttles send; it is built in the constructor, so every subclass's commands share the same
     * one-second window.
     */
    private SenderRule senderRule;
    protected OnDeviceDataListener onDeviceDataListener;
    protected DeviceControlApi deviceApi;
    protected DeviceBean bean;

    /**
     * Posts on the main thread and holds only updateViewFlagRunnable, which onDestroy removes.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    private int intervalUpdateViewDelay = 5 * 1000;// 停止更新5s

    public DeviceControlSDK(DeviceBean bean) {
        this.bean = bean;
        // The callback casts back to T unchecked because SenderRule carries the data as Object;
        // only values passed to send reach it.
        senderRule = new SenderRule(new ISendRule() {
            @Override
            public void onSendData(Object data, OnSendListener listener) {
                onSend((T) data, listener);
            }
        });
    }

    protected abstract void onInit(K extra, DeviceJsonBean deviceJsonBean, boolean isSuccess);

    protected abstract boolean isDeviceAlready();

    protected abstract void onRelease();

    protected abstract void onSend(T data, OnSendListener listener);

    @Override
    public boolean isDeviceReady() {
        return isDeviceAlready();
    }

    @Override
    public void onCreate(final K extra, OnDeviceDataListener onDeviceDataListener, final OnProtocolLoadListener protocolListener) {
        this.onDeviceDataListener = onDeviceDataListener;
        deviceApi = new DeviceControlApi(onDeviceDataListener);
        // Success calls onInit with the loaded bean and true, and failure calls it with null and
        // false; in both cases onInit runs before the protocol listener, which may be null.
        deviceApi.getProtocolData(bean, new Action1<DeviceJsonBean>() {
            @Override
            public void call(DeviceJsonBean deviceBean) {
                onInit(extra, deviceBean, true);
                if (protocolListener != null) {
                    protocolListener.onLoadSucess(deviceBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onInit(extra, null, false);
                if (protocolListener != null) {
                    protocolListener.onLoadFailed(throwable);
                }
            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });
    }

    @Override
    public void onDestroy() {
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        onRelease();
    }

    @Override
    public void onResume() {
        if (bean != null) {
            // Only the server-online and offline states trigger a callback; any other status
            // leaves the listener untouched.
            if (bean.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
                if (onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceOnLine();
                }
            } else if (bean.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {

                if (onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceOffLine();
                }
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void send(T t, OnSendListener listener) {
        senderRule.notifyData(t, listener);
    }

    @Override
    public void sendAndDelayUpdateUI(T t, OnSendListener listener) {
        // Requires onCreate first, since onDeviceDataListener is set there. Each call reposts the
        // five-second timer: calls at 0 s and 3 s keep updates stopped until 8 s. SenderRule may
        // still defer the send itself by up to a second.
        onDeviceDataListener.setStopUpdate(true);
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
        send(t, listener);
    }

    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            onDeviceDataListener.setStopUpdate(false);
        }
    };
}
