/*
 * Talks to a ruler over a BLE connection and turns its carriage-return-terminated text records
 * into ruler readings. start() creates the stream buffer and the protocol decoder before it
 * connects. After service discovery, the worker enables notifications and reports itself
 * connected. onDataReceived keeps any unfinished trailing record in streamBuffer across
 * notifications and passes only complete records to decodeRulerData. decodeRulerData compares each
 * record with the last reading uploaded, held in rulerData, and uploads only when the stabilized
 * state or the cm value changes. Unit changes reported by the device are written into the user
 * info and published as separate events.
 */
package cn.galvilio.icdevicemanager.manager.worker.ruler;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICStreamBuffer;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICRulerGemWorker extends ICBaseWorker {
    /**
     * The service UUID is matched case-insensitively against the uuid passed to
     * onServicesDiscovered and onDataReceived. The write and notify UUIDs are used only for writes
     * and for enabling notifications.
     */
    private static final String serviceUuid = "0783B03E-8535-B5A0-7140-A304D2495CB7";
    private static final String writeCharacteristicUuid = "0783B03E-8535-B5A0-7140-A304D2495CBA";
    private static final String notifyCharacteristicUuid = "0783B03E-8535-B5A0-7140-A304D2495CB8";

    //状态
    private boolean running;
    private boolean connected;

    //timer
    private ICTimer timer;

    //data
    private ICBleProtocol protocol;
    /**
     * Holds the last reading that was uploaded. It is created lazily by the first type-0 record
     * and kept for the rest of the session as the reference for change detection.
     */
    private ICRulerData rulerData;
    /**
     * Holds the bytes of a record whose terminating carriage return has not arrived yet, so the
     * record can be completed by a later notification.
     */
    private ICStreamBuffer streamBuffer;

    @Override
    public void start() {
        running = true;
        connected = false;
        // Both the buffer and the protocol must exist before connect(), because the data callbacks
        // use them without a null check.
        streamBuffer = ICStreamBuffer.create(64);
        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerRulerGem);

        connect();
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
     * Each decoded map is one record, and only type 0 (a measurement) is acted on. A unit change
     * is published as its own map with type 2, before the reading that carried it.
     */
    private void decodeRulerData(byte[] data, String deviceId) {
        List<Map<String, Object>> decode = this.protocol.decodeData(data, 0);
        for (Map<String, Object> obj : decode) {
            ICLoggerHandler.logInfo(worker.device.getMacAddr(), "decode data:%s", ICCommon.toJson(obj));
            Integer type = (Integer) obj.get("type");
            if(type == 0){
                int light = (Integer) obj.get("state");
                Double in = (Double) obj.get("inch");
                Double cm = (Double) obj.get("cm");
                Integer ruler = (Integer) obj.get("mm");
                //计算逻辑
                Integer unit = (Integer) obj.get("unit");
                Integer modeType = (Integer) obj.get("mode");
                if (this.rulerData == null) {
                    this.rulerData = new ICRulerData();
                }
                // A state of 1 marks the reading as finished, that is, stabilized. Any other value
                // means the reading is still changing.
                boolean isFinish = light == 1;
                ICConstant.ICRulerUnit unitType = ICConstant.ICRulerUnit.ICRulerUnitInch;
                // Unit 0 selects centimetres; every other value selects inches.
                if (unit == 0) {
                    unitType = ICConstant.ICRulerUnit.ICRulerUnitCM;
                } else {
                    unitType = ICConstant.ICRulerUnit.ICRulerUnitInch;
                }
                if (worker.userInfo.rulerUnit != unitType) {
                    worker.userInfo.rulerUnit = unitType;
                    Map<String, Object> un = new HashMap<>();
                    un.put("type", 2);
                    un.put("unit", unitType);
                    worker.uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, un);
                }

                // Once stable, a repeat of the same cm value is dropped. Later records decoded from
                // this batch are still handled.
                if (rulerData.isStabilized && Math.abs(cm - rulerData.distanceCM) < 0.001f) {
                    continue;
                }
                //发送数据
                boolean shouldSendData = false;
                // Upload when the stabilized flag flips or cm moves by more than 0.001. For
                // example, a stored 12.3 unstabilized followed by 12.3 with state 1 is uploaded
                // because the flag changed. A further 12.3 after that is skipped by the continue
                // above.
                if (rulerData.isStabilized != isFinish) {
                    shouldSendData = true;
                }
                if (Math.abs(cm - rulerData.distanceCM) > 0.001f) {
                    shouldSendData = true;
                }
                if (shouldSendData) {
                    this.rulerData.isStabilized = isFinish;
                    this.rulerData.distanceInch = in;
                    this.rulerData.distanceCM = cm;
                    // The integer distance is cm times 100, truncated, so 12.5 cm gives 1250.
                    this.rulerData.distance = (int)(cm * 100);
                    this.rulerData.unit = worker.userInfo.rulerUnit;
                    this.rulerData.mode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
                    // Precision, measure mode and body part are fixed values for this device, not
                    // taken from the record.
                    this.rulerData.precisionInch = 2;
                    this.rulerData.precisionCM = 1;
                    this.rulerData.partsType = ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder;
                    // The timestamp is in whole seconds since the epoch.
                    this.rulerData.time = System.currentTimeMillis() / 1000;
                    if (shouldSendData) {
                        // The event receives rulerData.copy(), not the field itself, which later
                        // records keep mutating.
                        worker.uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, rulerData.copy());
                    }
                }

            }else if(type == 1){

            }
        }
        // The hex of the whole reassembled batch is logged when the decoder yields no records at
        // all.
        if (decode.size() == 0) {
            ICLoggerHandler.logError(worker.device.getMacAddr(), "decode failed:%s", ICCommon.bytesToHex(data));
        }
    }

    /**
     * Encodes the unit as protocol command 3 and sends the first packet as a write without
     * response.
     */
    private void updateUnit(ICConstant.ICRulerUnit unit) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update weight unit:%s", unit);
        Map<String, Object> data = new HashMap<>();
        data.put("unit", unit.getValue());
        byte[] packets = this.protocol.encodeData(data, 3).get(0);
        writeData(packets,
                ICRulerGemWorker.serviceUuid,
                ICRulerGemWorker.writeCharacteristicUuid,
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse
        );
    }
    /**
     * Encodes the body-part type as protocol command 2. Like updateUnit, it sends a write without
     * response.
     */
    private void updateBodyPartsType(ICConstant.ICRulerBodyPartsType type) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update body parts type type:%s", type);
        Map<String, Object> data = new HashMap<>();
        data.put("type", type.getValue());
        byte[] packets = this.protocol.encodeData(data, 2).get(0);
        writeData(packets,
                ICRulerGemWorker.serviceUuid,
                ICRulerGemWorker.writeCharacteristicUuid,
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse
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
        discoverCharacteristics(ICRulerGemWorker.serviceUuid);
    }

    @Override
    public void onServicesDiscovered(String uuid, List<ICBleCharacteristicModel> characteristics, Exception exception) {
        // The connected event is reported right after notifications are requested, without waiting
        // for that request to finish.
        if (uuid.equalsIgnoreCase(ICRulerGemWorker.serviceUuid)) {
            setNotify(true, ICRulerGemWorker.serviceUuid, ICRulerGemWorker.notifyCharacteristicUuid);
            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    @Override
    public void onDataReceived(byte[] data, String uuid, ICBleCharacteristicModel characteristic, Exception exception) {
        // Example: the buffer holds "A\rB" after the append, so "A\r" is decoded and "B" is kept.
        // The next chunk "C\r" then gives "BC\r", which is decoded whole. Empty items from
        // consecutive carriage returns are dropped.
        if (uuid.equalsIgnoreCase(ICRulerGemWorker.serviceUuid)) {
            this.streamBuffer.appendBytes(data);
            String ret = new String(this.streamBuffer.getData());
            List<String> dataArray = new ArrayList<>();

            //避免结果为一堆回车或者字符串为空
            String[] arr = ret.split("\r");
            // split drops trailing empty strings, so a buffer of only carriage returns gives a
            // length of 0. Both early returns leave the buffer uncleared; the kept carriage
            // returns become empty items that a later pass filters out.
            if(arr.length == 0){
                return;
            }
            for(String item : arr){
                if(item.length() > 0){
                    dataArray.add(item);
                }
            }
            if(dataArray.isEmpty()){
                return;
            }

            // Rebuilds every item except the last, giving each item exactly one terminating
            // carriage return.
            ICStreamBuffer protoBuffer = ICStreamBuffer.create(64);
            for(int i = 0;i < dataArray.size()-1;i++){
                protoBuffer.appendBytes(dataArray.get(i).getBytes());
                protoBuffer.appendByte((byte)'\r');
            }
            this.streamBuffer.clear();
            String lastItem = dataArray.get(dataArray.size()-1);
            // ret is not empty here, because dataArray has at least one non-empty item. The last
            // character shows whether the final item was terminated.
            char lastChar = ret.charAt(ret.length()-1);
            if(lastChar != '\r'){
                //ruler数据不全
                this.streamBuffer.appendBytes(lastItem.getBytes());
            }else{
                protoBuffer.appendBytes(lastItem.getBytes());
                protoBuffer.appendByte((byte)'\r');
            }
            decodeRulerData(protoBuffer.getData(), characteristic.uuid);
        }
    }

    @Override
    public void onSettingPublish(Integer settingId, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {
        // This device answers every setting request with "function not supported".
        worker.settingCallback(settingId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
    }
}
