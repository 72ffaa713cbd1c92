package com.meltezo.lexin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.SearchCallback;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerHealthWalking;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerRunningStatus;
import com.calrovia.ble.bean.PedometerSleepData;
import com.calrovia.ble.bean.WeightAppendData;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.lexin.database.DatabaseManager;
import com.meltezo.lexin.database.SleepData;
import com.meltezo.lexin.module.LeXinControlWeightModel;
import com.meltezo.lexin.utils.TimeUtils;

/**
 * Joins LeXinBleDeviceManager to the LifeSense BLE SDK (LsBleManager): scans for the LeXin pedometer, scale or
 * blood-pressure monitor, connects it as the SDK's measure device, and hands what the SDK receives to the manager's
 * scan, connection and data callbacks (pedometer record and battery, running and brisk-walk status, latest heart
 * rate, scale weight with its body composition, blood pressure). Sleep records are kept in the sleep database for
 * analysis.
 */
public class LeXinBlePresenter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private LeXinBleDeviceManager manager;
    /** The scale user's profile the control page last sent (gender, age, height). */
    private LeXinControlWeightModel weightModel;
    /** The weight of the last scale reading; its body composition arrives after it. */
    private double lastWeight;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (manager.scanCallback != null) {
                manager.scanCallback.scanTimeout();
            }
        }
    };

    private final SearchCallback searchCallback = new SearchCallback() {
        @Override
        public void onSearchResult(String address, String name) {
            if (manager.scanCallback != null) {
                manager.scanCallback.onDeviceFound(new BleScanDevice(name, address));
            }
        }
    };

    final ReceiveDataCallback receiveCallback = new ReceiveDataCallback() {
        @Override
        public void onConnectStateChanged(DeviceConnectState deviceState, String macAddress) {
            State state;
            if (deviceState == DeviceConnectState.CONNECTED_SUCCESS) {
                state = State.CONNECT_SUCCESS;
            } else if (deviceState == DeviceConnectState.CONNECTING) {
                state = State.CONNECT_PROCESS;
            } else if (deviceState == DeviceConnectState.CONNECTED_FAILED) {
                state = State.CONNECT_FAILURE;
            } else if (deviceState == DeviceConnectState.DISCONNECTED) {
                state = State.DISCONNECT;
            } else {
                return;
            }
            if (manager.connectionCallback != null) {
                manager.connectionCallback.onConnectionState(state);
            }
        }

        @Override
        public void onPedometerData(PedometerData data) {
            manager.dataCallback.updateElectricity(data.getBatteryPercent());
            manager.dataCallback.updatePedometerData(data.getWalkSteps(), Math.round(data.getExamount()),
                    TimeUtils.formatTime(data.getUtc()), data.getCalories(), data.getDistance());
        }

        @Override
        public void onWeightDataA3(WeightData_A3 data) {
            lastWeight = data.getWeight();
        }

        @Override
        public void onBloodPressureData(BloodPressureData data) {
            manager.dataCallback.updateBloodPressure(data);
        }

        @Override
        public void onPacketReceived(Object dataObject, PacketProfile packetType, String macAddress) {
            if (dataObject instanceof WeightAppendData) {
                manager.dataCallback.updateWeightData((WeightAppendData) dataObject, lastWeight);
            } else if (dataObject instanceof PedometerRunningStatus) {
                manager.dataCallback.updateRunningStatus((PedometerRunningStatus) dataObject);
            } else if (dataObject instanceof PedometerHealthWalking) {
                manager.dataCallback.updateHealthWalking((PedometerHealthWalking) dataObject);
            } else if (dataObject instanceof PedometerHeartRateData) {
                // rates sampled deltaUtc apart from utc: the last one is the latest heart rate
                PedometerHeartRateData rates = (PedometerHeartRateData) dataObject;
                int last = rates.getHeartRates().size() - 1;
                if (last >= 0) {
                    manager.dataCallback.updateHeartRate(
                            TimeUtils.formatTime(rates.getUtc() + (long) rates.getDeltaUtc() * last),
                            (Integer) rates.getHeartRates().get(last));
                }
            } else if (dataObject instanceof PedometerSleepData) {
                DatabaseManager.saveSleepData(context, new SleepData((PedometerSleepData) dataObject));
            }
        }
    };

    public void init(Context context, LeXinBleDeviceManager manager) {
        this.context = context;
        this.manager = manager;
        LsBleManager.getInstance().initialize(context);
    }

    /** Searches for scanTime ms, then reports the scan's end to the manager unless stopped before. */
    public void startScan(int scanTime, Context context) {
        handler.removeCallbacks(scanTimeout);
        if (!LsBleManager.getInstance().searchLsDevice(searchCallback)) {
            Logc.debug("ble====: LeXin search not started");
        }
        handler.postDelayed(scanTimeout, scanTime);
    }

    public void stopScan() {
        handler.removeCallbacks(scanTimeout);
        LsBleManager.getInstance().stopSearch();
    }

    /** Makes the device at mac the SDK's measure device and receives its data; the state comes back by callback. */
    public void connectDevice(String mac, Context context) {
        LsBleManager ls = LsBleManager.getInstance();
        ls.stopDataReceiveService();
        LsDeviceInfo device = new LsDeviceInfo();
        device.setMacAddress(mac);
        ls.addMeasureDevice(device);
        ls.startDataReceiveService(receiveCallback);
    }

    public void disconnect(String mac) {
        LsBleManager.getInstance().stopDataReceiveService();
        if (mac != null) {
            LsBleManager.getInstance().deleteMeasureDevice(mac);
        }
    }

    public void release() {
        stopScan();
        LsBleManager.getInstance().stopDataReceiveService();
        handler.removeCallbacksAndMessages(null);
    }

    public void setWeightModel(LeXinControlWeightModel model) {
        weightModel = model;
        Logc.debug("ble====: LeXin scale user " + model);
    }
}
