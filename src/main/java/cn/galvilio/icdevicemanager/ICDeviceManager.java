/*
 * Connects scale devices by MAC address and passes data both ways between each device's worker and
 * the Android GATT stack. addDevice creates a worker, stores it in links under the upper-case MAC
 * and starts it. The worker then drives the connection by calling onLinkRequest ("connect",
 * "discoverServices", "discoverCharacteristics", "notify") and sends packets through onWriteData.
 * Each GATT callback is moved to the main thread and handed back to that worker. Worker events
 * come back through onUploadEvent and are sorted by type into delegate calls. initMgrWithConfig
 * must succeed before devices can be added or removed.
 */
package cn.galvilio.icdevicemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleWoker;
import cn.galvilio.icdevicemanager.model.data.ICCoordData;
import cn.galvilio.icdevicemanager.model.data.ICKitchenScaleData;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.data.ICWeightHistoryData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICDeviceManagerConfig;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.upload.ICWUUploadDataExModel;

/**
 * The scale SDK's entry: it keeps the user, one worker per added device (the connecting scale
 * worker), and carries out the workers' link requests over a GATT connection to the device's MAC.
 * GATT events go back to the worker; the worker's decoded readings go to the delegate, on the
 * main thread.
 */
public class ICDeviceManager implements ICBaseWorker.Delegate {
    private static final String TAG = "ICDeviceManager";
    /**
     * Descriptor written in the "notify" request to turn a characteristic's notifications on or
     * off on the device.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The single manager every caller of shared() receives; its links and user are shared by all
     * of them.
     */
    private static final ICDeviceManager INSTANCE = new ICDeviceManager();

    /** One added device: its worker and its GATT link. */
    private class Link extends BluetoothGattCallback {
        final ICDevice device;
        final ICBaseWorker worker;
        /**
         * Null until a "connect" request opens it, and set back to null by close; the helpers
         * treat null as not connected.
         */
        BluetoothGatt gatt;

        Link(ICDevice device, ICBaseWorker worker) {
            this.device = device;
            this.worker = worker;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, final int newState) {
            // GATT callbacks arrive on a Bluetooth binder thread, so each one is posted to the
            // main thread before the worker is touched.
            post(new Runnable() {
                @Override
                public void run() {
                    // Every state other than connected, including connecting and disconnecting, is
                    // reported to the worker as disconnected; the status code is not passed on.
                    ICConstant.ICDeviceConnectState state = newState == BluetoothProfile.STATE_CONNECTED
                            ? ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected
                            : ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;
                    worker.onConnectStateChanged(state, null);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Only the service UUIDs are passed on; the worker asks for a service's
                    // characteristics later with a "discoverCharacteristics" request.
                    List<String> services = new ArrayList<>();
                    for (BluetoothGattService service : g.getServices()) {
                        services.add(service.getUuid().toString());
                    }
                    worker.onServicesDiscovered(services, null);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final byte[] value) {
            post(new Runnable() {
                @Override
                public void run() {
                    worker.onDataReceived(value, characteristic.getService().getUuid().toString(), model(characteristic), null);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // On older platforms the value is read from the characteristic at callback time,
            // before the post to the main thread.
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic characteristic, int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The write status is not passed on, so the worker hears of every completed
                    // write, failed or not.
                    worker.onDataWritten(characteristic.getService().getUuid().toString(), model(characteristic), null);
                }
            });
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the upper-case MAC, so "aa:bb:cc:dd:ee:ff" and "AA:BB:CC:DD:EE:FF" refer to the
     * same link.
     */
    private final Map<String, Link> links = new HashMap<>();
    private ICDeviceManagerDelegate delegate;
    private ICDeviceManagerConfig config;
    private ICUserInfo userInfo = new ICUserInfo();
    /**
     * Set only by initMgrWithConfig; while it is false, addDevice and removeDevice answer with the
     * not-initialised code.
     */
    private boolean initialised;

    public static ICDeviceManager shared() {
        return INSTANCE;
    }

    public void setDelegate(ICDeviceManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /** Starts the manager; the delegate hears whether it could (a context is needed) and the Bluetooth state. */
    public void initMgrWithConfig(ICDeviceManagerConfig config) {
        // A later call replaces the config, and the "connect" request uses the context of the
        // config in place at that time.
        this.config = config;
        initialised = config != null && config.context != null;
        final boolean ok = initialised;
        // When called on the main thread, post runs this at once, so setDelegate must come first
        // or the delegate hears nothing.
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onInitFinish(ok);
                    delegate.onBleState(bleState());
                }
            }
        });
    }

    /** The user every worker computes for; running workers are told of the change. */
    public void updateUserInfo(ICUserInfo info) {
        ICUserInfo old = userInfo;
        userInfo = info;
        for (Link link : links.values()) {
            // The field is set before onUserInfoChanged, so the worker already sees the new user
            // when it compares old and new. Devices added later get this user through init.
            link.worker.userInfo = info;
            link.worker.onUserInfoChanged(old, info);
        }
    }

    public void addDevice(ICDevice device, ICConstant.ICAddDeviceCallBack callBack) {
        ICConstant.ICAddDeviceCallBackCode code;
        if (!initialised) {
            code = ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndSDKNotInit;
        } else if (device == null || !BluetoothAdapter.checkBluetoothAddress(upper(device.getMacAddr()))) {
            code = ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndDeviceParamError;
        } else if (links.containsKey(upper(device.getMacAddr()))) {
            code = ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndExist;
        } else {
            // Every device, whatever its type, gets the connecting weight-scale worker.
            ICBaseWorker worker = new ICWeightScaleWoker();
            worker.init(device, userInfo, new ICBaseWorker.ICDeviceInfo(), this);
            // The link is stored before start() so that any link request the worker makes from
            // start finds its link through linkOf.
            links.put(upper(device.getMacAddr()), new Link(device, worker));
            worker.start();
            code = ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess;
        }
        if (callBack != null) {
            // The callback runs on the caller's thread, after the worker has been started.
            callBack.onCallBack(device, code);
        }
    }

    public void removeDevice(ICDevice device, ICConstant.ICRemoveDeviceCallBack callBack) {
        ICConstant.ICRemoveDeviceCallBackCode code;
        if (!initialised) {
            code = ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndSDKNotInit;
        } else if (device == null || TextUtils.isEmpty(device.getMacAddr())) {
            code = ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndDeviceParamError;
        } else {
            // The link leaves the map before stop(), so any request or event the worker sends
            // while stopping finds no link and is dropped. close then disconnects directly.
            Link link = links.remove(upper(device.getMacAddr()));
            if (link == null) {
                code = ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndNotExist;
            } else {
                link.worker.stop();
                close(link);
                code = ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess;
            }
        }
        if (callBack != null) {
            callBack.onCallBack(device, code);
        }
    }

    // ---- worker delegate ----

    @Override
    public void onUploadEvent(ICBaseWorker worker, final ICWUploadEvent event) {
        final Link link = linkOf(worker);
        // Events from a removed worker, or those arriving while no delegate is set, are dropped.
        if (link == null || delegate == null) {
            return;
        }
        final ICDevice device = link.device;
        // Event types not listed here are ignored.
        switch (event.type) {
            case ICWUploadEventTypeConnected:
                delegate.onDeviceConnectionChanged(device, ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
                break;
            case ICWUploadEventTypeDisConnected:
                delegate.onDeviceConnectionChanged(device, ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected);
                break;
            case ICWUploadEventTypeUploadData:
                deliver(device, event.data);
                break;
            case ICWUploadEventTypeUploadDataEx:
                if (event.data instanceof ICWUUploadDataExModel) {
                    ICWUUploadDataExModel ex = (ICWUUploadDataExModel) event.data;
                    delegate.onReceiveMeasureStepData(device, ex.step, ex.data);
                }
                break;
        }
    }

    /**
     * Dispatches on the runtime type of the payload: the first matching class wins, and an object
     * of any other type is dropped.
     */
    private void deliver(ICDevice device, Object data) {
        if (data instanceof ICWeightData) {
            delegate.onReceiveWeightData(device, (ICWeightData) data);
        } else if (data instanceof ICWeightCenterData) {
            delegate.onReceiveWeightCenterData(device, (ICWeightCenterData) data);
        } else if (data instanceof ICWeightHistoryData) {
            delegate.onReceiveWeightHistoryData(device, (ICWeightHistoryData) data);
        } else if (data instanceof ICRulerData) {
            delegate.onReceiveRulerData(device, (ICRulerData) data);
        } else if (data instanceof ICKitchenScaleData) {
            delegate.onReceiveKitchenScaleData(device, (ICKitchenScaleData) data);
        } else if (data instanceof ICCoordData) {
            delegate.onReceiveCoordData(device, (ICCoordData) data);
        } else if (data instanceof ICConstant.ICWeightUnit) {
            delegate.onReceiveWeightUnitChanged(device, (ICConstant.ICWeightUnit) data);
        } else if (data instanceof ICConstant.ICKitchenScaleUnit) {
            delegate.onReceiveKitchenScaleUnitChanged(device, (ICConstant.ICKitchenScaleUnit) data);
        } else if (data instanceof ICConstant.ICRulerUnit) {
            delegate.onReceiveRulerUnitChanged(device, (ICConstant.ICRulerUnit) data);
        } else if (data instanceof ICConstant.ICRulerMeasureMode) {
            delegate.onReceiveRulerMeasureModeChanged(device, (ICConstant.ICRulerMeasureMode) data);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onWriteData(ICBaseWorker worker, ICBlePWriteDataModel model) {
        Link link = linkOf(worker);
        // The characteristic is looked up among the services the connection has discovered, so
        // writes before discovery, or to a UUID the device lacks, are only logged.
        BluetoothGattCharacteristic characteristic = link == null ? null : characteristic(link, model.serviceUuid, model.characteristicUuid);
        if (characteristic == null) {
            Log.w(TAG, "write to a characteristic the device does not have: " + model.characteristicUuid);
            return;
        }
        // A model of type write-without-response gets WRITE_TYPE_NO_RESPONSE; every other type
        // gets the default write with response.
        characteristic.setWriteType(model.type == ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(model.data);
        // The result comes back later through onCharacteristicWrite.
        link.gatt.writeCharacteristic(characteristic);
    }

    @Override
    public void onSettingCallBack(ICBaseWorker worker, Integer settingId, ICConstant.ICSettingCallBackCode code) {
        // Setting results are only logged; the delegate does not hear of them.
        Log.i(TAG, "setting " + settingId + ": " + code);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onLinkRequest(ICBaseWorker worker, String request, Object... args) {
        final Link link = linkOf(worker);
        if (link == null) {
            return;
        }
        switch (request) {
            case "connect":
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Without an adapter or a context the request is dropped and the worker gets no
                // connection-state callback.
                if (adapter == null || config == null || config.context == null) {
                    return;
                }
                // Any earlier connection of this link is closed first, so a link holds at most one
                // BluetoothGatt.
                close(link);
                BluetoothDevice remote = adapter.getRemoteDevice(upper(link.device.getMacAddr()));
                // autoConnect false asks for a direct connection now. The link itself receives the
                // callbacks, so the outcome reaches the worker through onConnectionStateChange.
                link.gatt = remote.connectGatt(config.context, false, link);
                break;
            case "disconnect":
                if (link.gatt != null) {
                    link.gatt.disconnect();
                }
                break;
            case "discoverServices":
                if (link.gatt != null) {
                    link.gatt.discoverServices();
                }
                break;
            case "discoverCharacteristics":
                // args[0] is the service UUID string. The characteristics come from the services
                // already discovered on the connection.
                final String serviceUuid = (String) args[0];
                final List<ICBleCharacteristicModel> models = new ArrayList<>();
                BluetoothGattService service = link.gatt == null ? null : link.gatt.getService(UUID.fromString(serviceUuid));
                if (service != null) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        models.add(model(c));
                    }
                }
                // The reply is sent even when the service is missing, as an empty list. On the
                // main thread, post runs it at once, inside this request.
                post(new Runnable() {
                    @Override
                    public void run() {
                        link.worker.onCharacteristicsDiscovered(serviceUuid, models, null);
                    }
                });
                break;
            case "notify":
                // args are the enable flag, the service UUID and the characteristic UUID; a
                // characteristic not found makes the request do nothing.
                boolean enable = (Boolean) args[0];
                BluetoothGattCharacteristic c = characteristic(link, (String) args[1], (String) args[2]);
                if (c != null) {
                    // setCharacteristicNotification only enables delivery on the phone; the
                    // descriptor write below turns notifications on at the device. Without the
                    // descriptor, only the phone-side part is done.
                    link.gatt.setCharacteristicNotification(c, enable);
                    BluetoothGattDescriptor cccd = c.getDescriptor(CCCD);
                    if (cccd != null) {
                        cccd.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        link.gatt.writeDescriptor(cccd);
                    }
                }
                break;
            default:
                // "scan", "stopScan", "finish": a connecting worker reaches its device by MAC, so
                // there is nothing to scan for.
                break;
        }
    }

    // ---- helpers ----

    private Link linkOf(ICBaseWorker worker) {
        // Workers are matched by identity, scanning every link, so a worker is found only while
        // its link is in the map.
        for (Link link : links.values()) {
            if (link.worker == worker) {
                return link;
            }
        }
        return null;
    }

    private BluetoothGattCharacteristic characteristic(Link link, String serviceUuid, String characteristicUuid) {
        // No connection or a missing UUID gives null, and callers treat that as "not available".
        if (link.gatt == null || serviceUuid == null || characteristicUuid == null) {
            return null;
        }
        BluetoothGattService service = link.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    /**
     * Only the UUID and the properties bitmask are copied into the model the worker receives.
     */
    private static ICBleCharacteristicModel model(BluetoothGattCharacteristic characteristic) {
        ICBleCharacteristicModel model = new ICBleCharacteristicModel();
        model.uuid = characteristic.getUuid().toString();
        model.properties = characteristic.getProperties();
        return model;
    }

    private void close(Link link) {
        if (link.gatt != null) {
            // disconnect ends the link and close releases the GATT client; clearing the field
            // makes later requests see no connection.
            link.gatt.disconnect();
            link.gatt.close();
            link.gatt = null;
        }
    }

    private ICConstant.ICBleState bleState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return ICConstant.ICBleState.ICBleStateUnsupported;
        }
        // A present but switched-off adapter is reported as powered off; no adapter at all is
        // reported as unsupported.
        return adapter.isEnabled() ? ICConstant.ICBleState.ICBleStatePoweredOn : ICConstant.ICBleState.ICBleStatePoweredOff;
    }

    private void post(Runnable r) {
        // On the main thread the task runs inline, so it happens before this call returns; from
        // any other thread it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private static String upper(String mac) {
        // Null is passed through, so the callers' checks still see null.
        return mac == null ? null : mac.toUpperCase();
    }
}
