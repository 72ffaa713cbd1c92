/*
 * Base class for receivers of Bluetooth device events that moves each event onto the Android main
 * thread before calling the matching abstract hook. Background code calls the public update
 * methods. Each one posts a Runnable to a Handler bound to the main looper, and the subclass's
 * on-method then runs there. The stop flag set by setUpdateViewStatus suppresses only data and
 * JSON updates; error, power, ready and status events are still delivered.
 */
package com.calsalio.device.logic.control.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.manager.BleStatusEnum;

public abstract class OnUpdateBleDataInView {
    /**
     * Bound to the main looper when the object is constructed, so the instance can be created on
     * any thread and the hooks still run on the UI thread.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    private boolean bStopUpdateView = false;   //界面释放时为true

    protected abstract void onDeviceOffline();

    protected abstract void onDeviceOk(String mac);

    protected abstract void onDeviceOnline();

    protected abstract void onDeviceReconnect();


    protected abstract void onDeviceError(String warmInfo);


    protected abstract void onPowerChange(int power);

    protected abstract void onUpdateData(int protocolType, final byte[] data);


    /**
     * Has an empty body, so overriding it is optional, and it is not routed through the
     * main-thread handler.
     */
    public void onProtocolReady(String propertyJson) {
    }

    protected abstract void onUpdateJson(int protocolType, final String jsonData);

    public void setUpdateViewStatus(boolean isStop) {
        this.bStopUpdateView = isStop;
    }

    public void updateData(int protocolType, final byte[] data) {
        // The flag is read when the update arrives, not when the Runnable runs, so an update
        // posted just before the view stops still reaches onUpdateData. The same array reference
        // is handed over without a copy.
        if (bStopUpdateView) {
            return;
        }

        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateData(protocolType, data);
            }
        });

    }


    public void updateDeviceError(final String errorJson) {

        if (errorJson != null) {//不能不带参数
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceError(errorJson);
                }
            });
        }
    }

    public void updateDevicePower(final int power) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onPowerChange(power);
            }
        });
    }

    public void updateDeviceReady(final String mac) {

        if (mac != null) {//不能不带参数
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOk(mac);
                }
            });
        }
    }

    public void updateDeviceStatus(final BleStatusEnum status) {

        // Only OFFLINE, ONLINE and RECONNECT are mapped to hooks; a null status posts nothing.
        if (status == BleStatusEnum.OFFLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOffline();
                }
            });
        } else if (status == BleStatusEnum.ONLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOnline();
                }
            });
        } else if (status == BleStatusEnum.RECONNECT) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceReconnect();
                }
            });
        }
    }

    public void updateJson(int protocolType, final String jsonData) {
        if (bStopUpdateView) {
            return;
        }

        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateJson(protocolType, jsonData);
            }
        });

    }

}
