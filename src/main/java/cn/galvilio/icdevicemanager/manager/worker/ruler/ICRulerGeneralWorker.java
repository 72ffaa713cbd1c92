/*
 * Handles a ruler that reports either over a GATT connection or through advertisement data. Both
 * paths turn bytes into a packet with protocol.parsePacket and share handlePacket. Packets with
 * package_type 0xa0 are live readings, uploaded when they change. Any other package type finalizes
 * the pending reading as stabilized, uploads it and then discards it. The unit and mode reported
 * by the device update the user info and are published as separate events. In the other direction,
 * connection setup, user-info changes and setting requests write the unit or the measure mode to
 * the device.
 */
package cn.galvilio.icdevicemanager.manager.worker.ruler;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICRulerGeneralWorker extends ICBaseWorker {
    /**
     * These UUIDs are written in the 128-bit Bluetooth base form. They are used only on the
     * connected path; broadcast devices are read from advertisements instead.
     */
    private static final String serviceUuid = "0000FEB0-0000-1000-8000-00805F9B34FB";
    private static final String writeCharacteristicUuid = "0000FEB1-0000-1000-8000-00805F9B34FB";
    private static final String notifyCharacteristicUuid = "0000FEB2-0000-1000-8000-00805F9B34FB";

    //状态
    private boolean running;
    private boolean connected;

    //timer
    private ICTimer timer;

    //data
    private ICBleProtocol protocol;
    /**
     * Holds the pending reading, refreshed by each live packet. It is null before the first live
     * packet and after each stable upload.
     */
    private ICRulerData rulerData;

    @Override
    public void start() {
        running = true;
        connected = false;
        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRulerGeneral);

        // A broadcast device is reported connected at once and then read by scanning its
        // advertisements. No GATT connection is made.
        if(worker.deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast){
            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);

            startBroadcastScan();
        }else{
            connect();
        }

    }

    @Override
    public void stop() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        super.stop();
    }

    /**
     * Only a perfect packet is decoded. Error and verify-error packets are logged, and imperfect
     * packets are not acted on.
     */
    private void handlePacket(ICBleProtocolPacketData packetData, String deviceId) {
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logError(device.getMacAddr(), "packet data error");
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            int index = 0;
            // Only the first decoded map is used, even when the decoder returns more than one.
            List<Map<String, Object>> datas = this.protocol.decodeData(packetData.data, 0);
            if (datas.size() > 0) {
                Map<String, Object> decoded = datas.get(index);
                Integer packageType = (Integer) decoded.get("package_type");
                ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.toJson(datas));
                //计算逻辑
                Integer package_type = (Integer) decoded.get("package_type");
                Integer length_src = (Integer) decoded.get("length_src");
                double length_cm = (Double) decoded.get("length_cm");
                double length_in = (Double) decoded.get("length_in");
                Integer point_in = (Integer) decoded.get("point_in");
                Integer point_cm = (Integer) decoded.get("point_cm");
                Integer type = (Integer) decoded.get("type");
                Integer unit_flag = (Integer) decoded.get("unit");

                // Unit flag 1 selects centimetres and 3 selects inches. Any other value falls back
                // to centimetres.
                ICConstant.ICRulerUnit cmd_unit = ICConstant.ICRulerUnit.ICRulerUnitCM;
                if(unit_flag == 1){
                    cmd_unit = ICConstant.ICRulerUnit.ICRulerUnitCM;
                }else if (unit_flag == 3){
                    cmd_unit = ICConstant.ICRulerUnit.ICRulerUnitInch;
                }

                ICConstant.ICRulerMeasureMode mode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
                // Type 1 selects girth; every other value selects length.
                if(type == 1){
                    mode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeGirth;
                }

                boolean shouldUpload = false;
                // A mode or unit change is stored in the user info and published, with type 3 for
                // mode and type 2 for unit. The change also forces the next live reading to be
                // uploaded even if its distance is unchanged.
                if(mode != worker.userInfo.rulerMode){
                    // update setting
                    worker.userInfo.rulerMode = mode;
                    shouldUpload = true;

                    Map<String, Object> dic = new HashMap<>();
                    dic.put("type", 3);
                    dic.put("mode", mode);
                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, dic);
                }

                if(cmd_unit != worker.userInfo.rulerUnit){
                    // update setting
                    worker.userInfo.rulerUnit = cmd_unit;
                    shouldUpload = true;

                    Map<String, Object> dic = new HashMap<>();
                    dic.put("type", 2);
                    dic.put("unit", cmd_unit);
                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, dic);
                }

                // 0xa0 marks a live reading. Every other package type is handled as the stable
                // result.
                if(packageType == 0xa0){
                    if (this.rulerData == null) {
                        this.rulerData = new ICRulerData();
                    }

                    if(!shouldUpload){
                        // Change detection compares the raw integer length. For example, a stored
                        // 1200 followed by 1200, with no setting change, is not uploaded, though
                        // the fields below are still refreshed.
                        if(this.rulerData.distance != length_src){
                            shouldUpload = true;
                        }
                    }
                    // Live readings are always marked unstabilized; only the stable branch sets
                    // the flag to true.
                    this.rulerData.isStabilized = false;
                    this.rulerData.partsType = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
                    this.rulerData.precisionCM = point_cm;
                    this.rulerData.precisionInch = point_in;
                    this.rulerData.distanceCM = length_cm;
                    this.rulerData.distanceInch = length_in;
                    this.rulerData.distance = length_src;
                    this.rulerData.mode = mode;
                    this.rulerData.time = System.currentTimeMillis() / 1000;

                    if (shouldUpload) {
                        uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, rulerData.copy());
                    }
                }else{
                    // 稳定数据
                    if(this.rulerData != null){
                        // This runs only after a live packet has created rulerData, so a stable
                        // packet arriving first is ignored.
                        this.rulerData.isStabilized = true;
                        this.rulerData.partsType = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
                        this.rulerData.precisionCM = point_cm;
                        this.rulerData.precisionInch = point_in;
                        this.rulerData.distanceCM = length_cm;
                        this.rulerData.distanceInch = length_in;
                        this.rulerData.distance = length_src;
                        this.rulerData.mode = mode;
                        this.rulerData.time = System.currentTimeMillis() / 1000;
                        
                        uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, rulerData.copy());
                        // Clearing the reading means a repeated stable packet uploads nothing
                        // until another live packet arrives.
                        this.rulerData = null;
                    }
                }
            } else {
                // The decoder returned no records for a packet that parsed as perfect.
                ICLoggerHandler.logError(device.getMacAddr(), "decode failed:%s", ICCommon.bytesToHex(packetData.data));
            }
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logError(device.getMacAddr(), "verify data error");
        }
    }

    /**
     * Encodes the unit as protocol command 3 and sends it as a write with response.
     */
    private void updateUnit(ICConstant.ICRulerUnit unit) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update weight unit:%s", unit);
        Map<String, Object> data = new HashMap<>();
        data.put("unit", unit.getValue());
        byte[] packet = this.protocol.encodeData(data, 3).get(0);
        writeData(packet,
                ICRulerGeneralWorker.serviceUuid,
                ICRulerGeneralWorker.writeCharacteristicUuid,
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse
        );
    }


    /**
     * Encodes the measure mode as protocol command 2, with its value under the key "type", and
     * sends it as a write with response.
     */
    private void updateMeasureMode(ICConstant.ICRulerMeasureMode type) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update mode :%s", type);
        Map<String, Object> data = new HashMap<>();
        data.put("type", type.getValue());
        byte[] packet = this.protocol.encodeData(data, 2).get(0);
        writeData(packet,
                ICRulerGeneralWorker.serviceUuid,
                ICRulerGeneralWorker.writeCharacteristicUuid,
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse
        );
    }


    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        // Any change in the Bluetooth adapter state tears the worker down through cleanUp().
        cleanUp();
    }

    @Override
    public void onConnectStateChanged(ICConstant.ICDeviceConnectState connectState, Exception exception) {
        // A connection goes on to service discovery. Any other state stops the timer, cleans up
        // and reports a disconnect.
        if (connectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
            connected = false;
            cleanUp();
            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onEnableFailed(List<String> uuids, Exception exception) {
        // When enabling notifications fails, the worker retries by discovering the characteristics
        // of the service again.
        discoverCharacteristics(ICRulerGeneralWorker.serviceUuid);
    }

    @Override
    public void onServicesDiscovered(String uuid, List<ICBleCharacteristicModel> characteristics, Exception exception) {
        if (uuid.equalsIgnoreCase(ICRulerGeneralWorker.serviceUuid)) {
            // After requesting notifications, the worker pushes the user's current unit and forces
            // length mode. It then reports connected.
            setNotify(true, ICRulerGeneralWorker.serviceUuid, ICRulerGeneralWorker.notifyCharacteristicUuid);
            updateUnit(userInfo.rulerUnit);
            updateMeasureMode(ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength);
            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    @Override
    public void onDataReceived(byte[] data, String uuid, ICBleCharacteristicModel characteristic, Exception exception) {
        if (uuid.equalsIgnoreCase(ICRulerGeneralWorker.serviceUuid)) {
            // Each notification is parsed as a packet on its own; nothing is buffered across
            // notifications.
            ICBleProtocolPacketData packetData = this.protocol.parsePacket(data);
            this.handlePacket(packetData, characteristic.uuid);
        }
    }

    @Override
    public void onUserInfoChanged(ICUserInfo oldUserInfo, ICUserInfo newUserInfo) {
        // Only one setting is written per change. If the unit and the mode both differ, only the
        // unit is sent.
        super.onUserInfoChanged(oldUserInfo,newUserInfo);
        if(oldUserInfo.rulerUnit !=  newUserInfo.rulerUnit){
            updateUnit(newUserInfo.rulerUnit);
        }else if(oldUserInfo.rulerMode !=  newUserInfo.rulerMode){
            updateMeasureMode(newUserInfo.rulerMode);
        }
    }

    @Override
    public void onSettingPublish(Integer settingId, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {
        // A unit request is stored in userInfo before it is written. A mode request is only
        // written to the device. Success is reported for every code, including codes neither
        // branch handles.
        if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerUnit){
            ICConstant.ICRulerUnit unit = (ICConstant.ICRulerUnit) data;
            userInfo.rulerUnit = unit;

            updateUnit(userInfo.rulerUnit);
        }else if(code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetRulerMode){
            ICConstant.ICRulerMeasureMode unit = (ICConstant.ICRulerMeasureMode) data;
            updateMeasureMode(unit);
        }
        worker.settingCallback(settingId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
    }

    @Override
    public void startScan(){
        // In broadcast mode this marks the worker stopped, ends the advertisement scan and cleans
        // up instead of starting a scan.
        if(deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast){
            stopped = true;
            stopBroadcastScan();
            cleanUp();
        }else{
            super.startScan();
        }
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel device){
        // Advertisement payloads go through the same parsePacket and handlePacket path as
        // notifications, with "A" as the device id. Scan results without advertisement data are
        // ignored.
        if(device.advData != null){
            ICBleProtocolPacketData packetData = this.protocol.parsePacket(device.advData);
            this.handlePacket(packetData, "A");
        }

    }
}
