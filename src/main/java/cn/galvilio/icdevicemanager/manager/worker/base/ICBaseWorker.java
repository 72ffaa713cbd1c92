/*
 * Holds one device's worker state and turns its calls into messages for the device manager. The
 * lifecycle methods set the running, stopped and suspended flags. The BLE hooks arrive from the
 * manager and by default forward to another name or do nothing. Reports, writes and link requests
 * all pass to the Delegate given to init, and before init they are dropped without error. Several
 * fields and methods are aliases, so either name reaches the same state.
 */
package cn.galvilio.icdevicemanager.manager.worker.base;

import java.util.List;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

/**
 * Base of the per-model workers. The device manager creates a worker for one device, gives it the
 * device, its kind and the user, feeds it the BLE events through the on* hooks and hears what it
 * reports, writes and asks for through the {@link Delegate}.
 */
public abstract class ICBaseWorker {

    /** What a worker hands to the device manager. */
    public interface Delegate {
        void onUploadEvent(ICBaseWorker worker, ICWUploadEvent event);

        void onWriteData(ICBaseWorker worker, ICBlePWriteDataModel model);

        void onSettingCallBack(ICBaseWorker worker, Integer settingId, ICConstant.ICSettingCallBackCode code);

        /** A link request: "connect", "disconnect", "scan", "stopScan", "discoverServices", "discoverCharacteristics", "notify". */
        void onLinkRequest(ICBaseWorker worker, String request, Object... args);
    }

    /** The kind of device the worker drives. */
    public static class ICDeviceInfo {
        /**
         * deviceType and type are separate fields with the same default; setting one does not
         * change the other.
         */
        public ICConstant.ICDeviceType deviceType = ICConstant.ICDeviceType.ICDeviceTypeFatScale;
        public ICConstant.ICDeviceType type = ICConstant.ICDeviceType.ICDeviceTypeFatScale;
        public ICConstant.ICDeviceCommunicationType communicationType = ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect;
    }

    /** The worker's log tag. */
    public static class ICLogTag {
        public final String tag;

        /**
         * Package-private, so tags are only made here from the worker's class name.
         */
        ICLogTag(String tag) {
            this.tag = tag;
        }

        public String getName() {
            return tag;
        }

        public String getTag() {
            return tag;
        }
    }

    /** A write waiting in a worker's queue, with the setting request it answers. */
    public static class ICBleWriteDataObject {
        public byte[] data;
        public String serviceUuid;
        public String characteristicUuid;
        public ICBlePWriteDataModel.ICBlePWriteDataType type;
        public Integer requestId;
        public List<byte[]> dataList;
        public int index;
    }

    /**
     * Null until init supplies the device.
     */
    public ICDevice device;
    /**
     * Starts as an empty user so the formulas have an object before init. init and
     * onUserInfoChanged replace userInfo and config together; assigning only one of them breaks
     * the alias.
     */
    public ICUserInfo userInfo = new ICUserInfo();
    /** The user the formulas use; the same object as userInfo. */
    public ICUserInfo config = userInfo;
    public ICDeviceInfo deviceInfo = new ICDeviceInfo();
    /**
     * Like config, this names the same object as deviceInfo only as long as both are replaced
     * together, as init does.
     */
    public ICDeviceInfo deviceConfig = deviceInfo;
    /**
     * getClass() runs on the runtime subclass, so a worker class X logs under the tag "X".
     */
    public final ICLogTag tag = new ICLogTag(getClass().getSimpleName());
    public final ICLogTag logger = tag;
    /** The workers reach the user and the callbacks through these names; all are this worker. */
    public final ICBaseWorker manager = this;
    public final ICBaseWorker settings = this;
    public final ICBaseWorker worker = this;
    public final ICBaseWorker deviceContext = this;
    /**
     * Set by start and startWork, and cleared by stop, onStop, finishWork, cleanUp and
     * cancelAllTasks; resetWork rescans only while it is true.
     */
    public boolean running;
    public boolean connected;
    /**
     * Set by onSuspend and not cleared anywhere in this class, so resetWork stops rescanning until
     * something clears it.
     */
    public boolean suspended;
    public boolean stopped;
    /**
     * Set by disconnect; in this class only resetWork clears it.
     */
    public boolean disconnecting;
    /**
     * Null before init, which is why every outgoing call checks it.
     */
    private Delegate delegate;

    /**
     * Must run before start and before any outgoing call, since reports reach the manager only
     * through this delegate. It also repoints config and deviceConfig so they keep naming the same
     * objects as userInfo and deviceInfo.
     */
    public void init(ICDevice device, ICUserInfo userInfo, ICDeviceInfo deviceInfo, Delegate delegate) {
        this.device = device;
        this.userInfo = userInfo;
        this.config = userInfo;
        this.deviceInfo = deviceInfo;
        this.deviceConfig = deviceInfo;
        this.delegate = delegate;
    }

    // ---- lifecycle, called by the manager ----

    public void start() {
        // The flags are set before onStart, so an override already sees running true and stopped
        // false.
        running = true;
        stopped = false;
        onStart();
    }

    public void stop() {
        // running is cleared here before onStop, so a subclass overriding onStop without calling
        // super still ends up not running.
        running = false;
        stopped = true;
        onStop();
    }

    public void onStart() {
    }

    public void onStop() {
        running = false;
    }

    public void onSuspend() {
        suspended = true;
    }

    /** Begins listening to the device: scanning for its advertisements. */
    public void startWork() {
        running = true;
        // Only requests a scan; connecting is left to later steps.
        startScan();
    }

    public void stopWork() {
        stopScan();
    }

    /** Clears the link state; a running, not suspended worker listens again. */
    public void resetWork() {
        // Both link flags are cleared before a possible rescan, so a new link starts from a clean
        // state.
        connected = false;
        disconnecting = false;
        if (running && !suspended) {
            startScan();
        }
    }

    /** The worker is done with the device: it stops listening and tells the manager. */
    public void finishWork() {
        running = false;
        // The scan stop is requested before "finish", so the manager receives the two requests in
        // that order.
        stopScan();
        request("finish");
    }

    public void cleanUp() {
        running = false;
    }

    public void cancelAllTasks() {
        running = false;
    }

    public void resetMeasurement() {
    }

    // ---- hooks, fed by the manager from the BLE layer ----

    public void onBleStateChanged(ICConstant.ICBleState state) {
    }

    // Each hook hands on to the other name some workers override, so one call from the manager
    // reaches every worker.
    public void onScanDevice(ICBleUScanDeviceModel model) {
        onScanResult(model);
    }

    public void onScanResult(ICBleUScanDeviceModel model) {
        onScanDeviceFound(model);
    }

    public void onScanDeviceFound(ICBleUScanDeviceModel model) {
    }

    public void onConnectStateChanged(ICConstant.ICDeviceConnectState state, Exception error) {
        onDeviceConnectStateChanged(state, error);
    }

    public void onDeviceConnectStateChanged(ICConstant.ICDeviceConnectState state, Exception error) {
        // Any state other than Connected clears the flag without calling a hook; only Connected
        // reaches onConnected.
        connected = state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected;
        if (connected) {
            onConnected();
        }
    }

    public void onConnected() {
    }

    public void onServicesDiscovered(List<String> services, Exception error) {
    }

    public void onCharacteristicsDiscovered(String service, List<ICBleCharacteristicModel> characteristics, Exception error) {
        // Forwards to the three-argument overload, not the one taking a list of service names.
        onServicesDiscovered(service, characteristics, error);
    }

    public void onServicesDiscovered(String service, List<ICBleCharacteristicModel> characteristics, Exception error) {
    }

    public void onEnableFailed(List<String> uuids, Exception error) {
    }

    public void onDataReceived(byte[] data, String service, ICBleCharacteristicModel characteristic, Exception error) {
        onCharacteristicValueChanged(data, service, characteristic, error);
    }

    public void onCharacteristicValueChanged(byte[] data, String service, ICBleCharacteristicModel characteristic, Exception error) {
    }

    public void onDataWritten(String service, ICBleCharacteristicModel characteristic, Exception error) {
    }

    public void onUserInfoChanged(ICUserInfo oldUserInfo, ICUserInfo newUserInfo) {
        // Repoints both names at the new user, so the formulas use it from the next reading on.
        this.userInfo = newUserInfo;
        this.config = newUserInfo;
    }

    public void onSettingPublish(Integer settingId, ICSettingPublishEvent.ICSettingPublishCode code, Object param) {
        onSettingPublished(settingId, code, param);
    }

    public void onSettingPublished(Integer settingId, ICSettingPublishEvent.ICSettingPublishCode code, Object param) {
        // By default every setting is answered as not supported; a real answer needs a subclass to
        // override onSettingPublished or onSettingPublish.
        settingCallBack(settingId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
    }

    // ---- reports and requests to the manager ----

    public void postEvent(ICWUploadEvent.ICWUploadEventType type, Object data) {
        if (delegate != null) {
            // Each report is wrapped in a new ICWUploadEvent that carries the type and payload as
            // given.
            delegate.onUploadEvent(this, new ICWUploadEvent(type, data));
        }
    }

    public void uploadEvent(ICWUploadEvent.ICWUploadEventType type, Object data) {
        postEvent(type, data);
    }

    public void settingCallBack(Integer settingId, ICConstant.ICSettingCallBackCode code) {
        if (delegate != null) {
            delegate.onSettingCallBack(this, settingId, code);
        }
    }

    public void settingCallback(Integer settingId, ICConstant.ICSettingCallBackCode code) {
        settingCallBack(settingId, code);
    }

    public void onSettingCallBack(Integer settingId, ICConstant.ICSettingCallBackCode code) {
        settingCallBack(settingId, code);
    }

    public void writeData(byte[] data, String serviceUuid, String characteristicUuid, ICBlePWriteDataModel.ICBlePWriteDataType type) {
        // The model is built even without a delegate; it is simply not sent.
        ICBlePWriteDataModel model = new ICBlePWriteDataModel();
        model.data = data;
        model.serviceUuid = serviceUuid;
        model.characteristicUuid = characteristicUuid;
        model.type = type;
        if (delegate != null) {
            delegate.onWriteData(this, model);
        }
    }

    public void writeCharacteristic(byte[] data, String serviceUuid, String characteristicUuid, ICBlePWriteDataModel.ICBlePWriteDataType type) {
        writeData(data, serviceUuid, characteristicUuid, type);
    }

    public void setNotify(boolean enable, String serviceUuid, String characteristicUuid) {
        request("notify", enable, serviceUuid, characteristicUuid);
    }

    public void configureNotify(boolean enable, String serviceUuid, String characteristicUuid) {
        setNotify(enable, serviceUuid, characteristicUuid);
    }

    public void subscribeService(String serviceUuid) {
        discoverCharacteristics(serviceUuid);
    }

    public void connect() {
        request("connect");
    }

    public void connectDevice() {
        connect();
    }

    public void disconnect() {
        // The flag is set before the request, so it is already true if the manager reports the
        // disconnect during the call.
        disconnecting = true;
        request("disconnect");
    }

    public void disconnectDevice() {
        disconnect();
    }

    public void resetConnection() {
        // connect is requested right after disconnect without waiting for it to complete, and
        // disconnecting stays true afterwards.
        disconnect();
        connect();
    }

    public void notifyDisconnected() {
        // These two report the link and set the flag, but they do not call onConnected or the
        // connect-state hooks.
        connected = false;
        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
    }

    public void onDeviceConnected() {
        connected = true;
        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
    }

    public void discoverServices() {
        request("discoverServices");
    }

    public void discoverCharacteristics(String serviceUuid) {
        request("discoverCharacteristics", serviceUuid);
    }

    public void startScan() {
        request("scan");
    }

    public void stopScan() {
        request("stopScan");
    }

    public void startBroadcastScan() {
        startScan();
    }

    public void stopBroadcastScan() {
        stopScan();
    }

    public void startBroadcast() {
        startScan();
    }

    public void stopBroadcast() {
        stopScan();
    }

    /**
     * args travel as the varargs array: setNotify(true, s, c) sends "notify" with the array [true,
     * s, c].
     */
    private void request(String request, Object... args) {
        if (delegate != null) {
            delegate.onLinkRequest(this, request, args);
        }
    }
}
