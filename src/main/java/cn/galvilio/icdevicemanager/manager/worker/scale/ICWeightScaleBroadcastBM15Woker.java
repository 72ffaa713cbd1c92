/*
 * Turns a weight scale's BLE advertisements into weight uploads without opening a link. start
 * reports Connected and begins scanning, onScanDevice passes each advertisement payload to the
 * protocol parser, and handlePacket decodes it and drives a small state machine. The fields
 * weightData, holding and uploaded carry one weighing across packets. Intermediate readings are
 * uploaded with finished false. A finished record goes out in one of three ways: when a positive
 * adc packet arrives, when a state 0 packet follows a held reading, or five seconds after the last
 * state 1 packet through the timer.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.List;
import java.util.Map;

public class ICWeightScaleBroadcastBM15Woker extends ICBaseWorker {
    /**
     * Parser for the broadcast packet format; it is created only in start, so onScanDevice must
     * not run before start.
     */
    private ICBleProtocol protocol;
    /**
     * Last temperature decoded from a perfect packet. It is always a whole number because the map
     * value is cast to int, and it is copied into every finished record.
     */
    private double temperature;
    /**
     * Measurement being built across packets. State 0, 1 or 2 handling creates it when it is null,
     * and it is set to null after a positive adc upload or finishUpload. startUploadTimer and
     * finishUpload need it to be non-null.
     */
    private ICWeightData weightData;
    /**
     * True once a state 1 packet, or a state 2 packet with adc of 0 or less, has been taken as the
     * held weight. After that, state 1 packets only restart the timer and such state 2 packets are
     * ignored.
     */
    private boolean holding;
    /**
     * True after the finished record has been sent. startUploadTimer and finishUpload return early
     * while it is set, and only a state 0 packet clears it.
     */
    private boolean uploaded;
    /**
     * Pending five-second upload; it is null when none is scheduled.
     */
    private ICTimer timer;
    @Override
    public void start() {
        // Resets the flags so a restarted worker carries no held or already-uploaded state;
        // weightData is left as it was.
        uploaded = false;
        holding = false;
        temperature = 0;
        protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScaleBM15);
        // Connected is reported at once because data arrives only through scan results.
        uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        startScan();
    }

    @Override
    public void stop() {
        // Stopping the timer before super.stop keeps a pending upload from firing after the worker
        // has stopped.
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        super.stop();
    }

    /* Uploads the stable result after 5 s unless the timer is cancelled first. */
    public boolean startUploadTimer() {
        // Returns false once the finished record is out; otherwise any pending timer is replaced.
        // Each call therefore pushes the upload back a full five seconds: state 1 packets arriving
        // every second keep it from firing until they stop.
        if (uploaded) {
            return false;
        }
        cancelUploadTimer();

        // The snapshot is taken now, so the record uploaded on timeout holds the weight at
        // scheduling time even if later packets change weightData.
        final ICWeightData data = weightData.copy();
        data.finished = true;
        data.temperature = temperature;
        Integer bf = this.userInfo.height;
        data.bmi = ICAlgorithmManager.calcBmi(weightData.weightKg, bf, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
        // Timestamp in whole seconds since the epoch.
        data.timestamp = System.currentTimeMillis() / 1000;

        timer = ICTimer.create(5 * 1000, new ICTimer.ICTimerCallBack() {
            @Override
            public void onTimeout() {
                // Clearing the field lets a later startUploadTimer or cancelUploadTimer see that
                // no upload is pending.
                if (timer != null) {
                    timer.stop();
                    timer = null;
                }
                // Setting uploaded stops a later state 0 packet or finishUpload from sending the
                // result again.
                uploaded = true;
                uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, data);
            }

        });
        timer.start();
        return true;
    }

    /**
     * Sends the finished record at once instead of waiting for the timer. It cancels any pending
     * timer, builds the same snapshot as startUploadTimer, marks the record uploaded, and drops
     * weightData so the next packet begins a new record. It does nothing once uploaded is set.
     */
    public void finishUpload() {
        if (uploaded) {
            return;
        }
        cancelUploadTimer();
        final ICWeightData data = weightData.copy();
        data.finished = true;
        data.temperature = temperature;
        Integer bf = this.userInfo.height;
        data.bmi = ICAlgorithmManager.calcBmi(weightData.weightKg, bf, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
        data.timestamp = System.currentTimeMillis() / 1000;

        uploaded = true;
        uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, data);
        weightData = null;
    }

    /**
     * Does nothing when no timer is pending; once it returns, the scheduled snapshot is never
     * uploaded.
     */
    public void cancelUploadTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    private void handlePacket(ICBleProtocolPacketData data, String requestName) {
        // Only perfect packets change state. Error and verify-error packets are logged, and
        // imperfect ones are dropped.
        if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logError(device.getMacAddr(), "packet data error");
        } else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // Decodes from offset 0 and uses only the first map; an empty result is logged as hex
            // and the packet is dropped.
            List<Map<String, Object>> list = protocol.decodeData(data.data, 0);
            if (!(list.size() > 0)) {
                ICLoggerHandler.logError(device.getMacAddr(), "decode failed:%s", ICCommon.toHexString(data.data));
                return;
            }
            Map<String, Object> decodeDataDic = list.get(0);
            Integer packageType = (Integer) decodeDataDic.get("package_type");
            ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.toJsonString(list));
            Integer state = (Integer) decodeDataDic.get("state");
            // Values are cast straight from the map. A missing key throws NullPointerException
            // when unboxed, and a value of another boxed type throws ClassCastException.
            double w_kg = (double) decodeDataDic.get("weight_kg");
            double w_lb = (double) decodeDataDic.get("weight_lb");
            Integer w_st = (Integer) decodeDataDic.get("weight_st");

            double w_st_lb = (double) decodeDataDic.get("weight_st_lb");
            // Casting the Object to int means the temp value must be an Integer; it is then
            // widened to double.
            temperature = (int) decodeDataDic.get("temp");
            Integer adc = (Integer) decodeDataDic.get("adc");
            Integer precision = (Integer) decodeDataDic.get("precision");
            Integer w_g = (Integer) decodeDataDic.get("weight_g");
            Integer kgDivision = (Integer) decodeDataDic.get("kg_scale_division");
            Integer lbDivision = (Integer) decodeDataDic.get("lb_scale_division");
            // Only package_type 1 is handled; other types, and states other than 0 to 2, change
            // nothing except temperature.
            if (packageType == 1 && state == 0) {
                // A held reading followed by a state 0 packet ends that weighing. The pending
                // timer is dropped and, if nothing has gone out yet, a finished copy of weightData
                // is sent.
                if (holding) {
                    cancelUploadTimer();
                    if (uploaded == false) {
                        weightData.finished = true;
                        weightData.bmi = ICAlgorithmManager.calcBmi(weightData.weightKg, userInfo.height, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        weightData.temperature = temperature;
                        weightData.timestamp = System.currentTimeMillis() / 1000;
                        uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                    }
                }
                // Clearing both flags lets the next state 1 packet start a new held reading and a
                // new finished upload.
                uploaded = false;
                holding = false;
                if (weightData == null) {
                    weightData = new ICWeightData();
                    weightData.type = userInfo.bfaType;
                }
                // Only a change above 0.0001 kg is reported. Going from 60.0 to 60.00005 sends
                // nothing, while 60.0 to 60.1 updates every weight field and uploads an unfinished
                // copy. A new record starts at 0 kg, so any nonzero first reading is sent.
                if (Math.abs(w_kg - weightData.weightKg) > 0.0001f) {
                    weightData.lbDivision = lbDivision;
                    weightData.kgDivision = kgDivision;
                    weightData.weightG = w_g;
                    weightData.weightKg = w_kg;
                    weightData.weightLb = w_lb;

                    weightData.precision = precision;
                    weightData.precisionLb = precision;
                    weightData.precisionKg = precision;

                    weightData.weightKg = w_kg;
                    weightData.weightLb = w_lb;
                    weightData.weightSt = w_st;
                    weightData.weightStLb = w_st_lb;

                    weightData.temperature = temperature;
                    weightData.timestamp = System.currentTimeMillis() / 1000;
                    weightData.finished = false;
                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                }
            } else if (packageType == 1 && state == 1) {
                // While holding, a state 1 packet only restarts the timer. The finished upload
                // then waits until these packets stop for five seconds, or until a state 0 or
                // state 2 packet arrives.
                if (holding) {
                    startUploadTimer();
                    return;
                }

                if (weightData == null) {
                    weightData = new ICWeightData();
                    weightData.type = userInfo.bfaType;
                }
                // This line is reached only with holding false, so !holding makes weightChange
                // true, and the first state 1 packet of a weighing is always uploaded.
                boolean weightChange = !holding | (Math.abs(w_kg - weightData.weightKg) > 0.0001f);
                holding = true;
                if (weightChange) {
                    weightData.kgDivision = kgDivision;
                    weightData.lbDivision = lbDivision;
                    weightData.weightG = w_g;
                    weightData.weightKg = w_kg;
                    weightData.weightLb = w_lb;

                    weightData.precision = precision;
                    weightData.precisionLb = precision;
                    weightData.precisionKg = precision;

                    weightData.weightSt = w_st;
                    weightData.weightStLb = w_st_lb;

                    // The unfinished copy goes out first; the timer then schedules the finished
                    // snapshot five seconds later.
                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                    startUploadTimer();
                }
            } else if (packageType == 1 && state == 2) {
                // A positive adc completes the record, but only when a weight was recorded
                // earlier.
                if (adc > 0) {
                    if (weightData != null) {
                        // Cancelling the timer and setting uploaded ensures the pending snapshot,
                        // which has no body-composition values, is never sent.
                        cancelUploadTimer();
                        Integer unit = userInfo.unit.ordinal();
                        Integer t = userInfo.height;
                        Integer sex = userInfo.sex.ordinal();
                        double weightKg = weightData.weightKg;
                        weightData.bmi = ICAlgorithmManager.calcBmi(weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        weightData.finished = true;
                        weightData.temperature = temperature;
                        weightData.timestamp = System.currentTimeMillis() / 1000;

                        uploaded = true;

                        weightData.adc = adc.intValue();

                        weightData.bmi = ICAlgorithmManager.calcBmi(weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        // Every formula gets the same inputs: adc, 0, the sex ordinal, age,
                        // height, the bfaType and userType ordinals, and the weight already held
                        // in weightData rather than this packet's weight_kg.
                        weightData.bodyFat = ICAlgorithmManager.calcBodyFat(adc, 0, sex, userInfo.age, weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        weightData.muscleMass = ICAlgorithmManager.calcMuscleMass(adc, 0, sex, userInfo.age, weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        weightData.boneMass = ICAlgorithmManager.calcBoneMass(adc, 0, sex, userInfo.age, weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        weightData.waterRate = ICAlgorithmManager.calcWaterRate(adc, 0, sex, userInfo.age, weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        weightData.visceralFat = ICAlgorithmManager.calcVisceralFat(adc, 0, sex, userInfo.age, weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        weightData.protein = ICAlgorithmManager.calcProtein(adc, 0, sex, userInfo.age, weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        weightData.bmr = ICAlgorithmManager.calcBmr(adc, 0, sex, userInfo.age, weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        // intValue keeps only the whole part of the result before it is stored.
                        weightData.bodyAge = ICAlgorithmManager.calcBodyAge(adc, 0, sex, userInfo.age, weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal()).intValue();
                        weightData.skeletalMuscle = ICAlgorithmManager.calcSkeletalMuscle(adc, 0, sex, userInfo.age, weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());
                        weightData.subcutaneousFat = ICAlgorithmManager.calcSubcutaneousFat(adc, 0, sex, userInfo.age, weightKg, t, userInfo.bfaType.ordinal(), userInfo.userType.ordinal());

                        uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                        // After this, holding and uploaded stay true, so nothing more is sent
                        // until a state 0 packet starts a new record.
                        weightData = null;
                    } else {
                        // A positive adc with no recorded weight is only logged.
                        ICLoggerHandler.logInfo(device.getMacAddr(), "imp...");
                    }
                } else if (holding == false) {
                    // With adc of 0 or less and no held reading, this packet acts like a first
                    // state 1 packet: it takes the weight and starts the timer.
                    if (weightData == null) {
                        weightData = new ICWeightData();
                        weightData.type = userInfo.bfaType;
                    }
                    holding = true;
                    weightData.kgDivision = kgDivision;
                    weightData.lbDivision = lbDivision;
                    weightData.weightG = w_g;
                    weightData.weightKg = w_kg;
                    weightData.weightLb = w_lb;

                    weightData.precision = precision;
                    weightData.precisionLb = precision;
                    weightData.precisionKg = precision;

                    weightData.weightSt = w_st;
                    weightData.weightStLb = w_st_lb;

                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                    startUploadTimer();
                }
            }
        } else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
            // incomplete packets are ignored
        } else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logError(device.getMacAddr(), "verify data error");
        }
    }

    @Override
    public void disconnect() {
        // With no link to close, this only stops scanning and reports the disconnect; weightData,
        // holding and uploaded keep their values.
        disconnecting = true;
        stopScan();
        notifyDisconnected();
    }

    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        // Any adapter state change, whatever its value, is reported as a disconnect.
        notifyDisconnected();
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel deviceModel) {
        // Scan results without advertisement data are skipped. Every other result is parsed and
        // handled, so a repeated broadcast is processed again, and the 0.0001 kg check in
        // handlePacket decides whether it uploads anything.
        if (deviceModel.advData != null) {
            ICBleProtocolPacketData packetData = protocol.parsePacket(deviceModel.advData);
            handlePacket(packetData, "A");
        }
    }
}
