/*
 * Runs one Bluetooth LE body-scale connection. It discovers a single service, enables
 * notifications and sends user, time and unit commands. It then turns decoded notification packets
 * into weight, balance and body-composition upload events. Incoming frames pass through
 * onDataReceived, which may hold back a 20-byte first half, into the protocol object for
 * reassembly; handlePacket then decodes complete packets and dispatches on each result's
 * package_type. Weight handling is a state machine over measuring, weightLocked, weightData,
 * stableWeightData, centerData and the timer: unstable readings reset it, a stable reading arms a
 * timer, and body data or the timer locks the result until the next unstable reading. When the
 * command characteristic supports writes, commands go through writeQueue and each waits for a 0xcc
 * feedback packet; otherwise packets are written directly, and all handlers rely on fields set up
 * by onStart.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICConfigManager;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICStreamBuffer;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-connection worker whose fields are reinitialized by onStart; the timer callbacks created in
 * handlePacket read and write the same fields as the packet handlers.
 */
public class ICWeightScaleWoker extends ICBaseWorker {

    /**
     * The only service this worker talks to: characteristic discovery is requested for it, and
     * notifications from any other service are ignored in onDataReceived.
     */
    private static final String serviceUuid = "0000FFB0-0000-1000-8000-00805F9B34FB";
    /**
     * Characteristic that every command packet is written to; its write property decides
     * writeQueued in onCharacteristicsDiscovered.
     */
    private static final String notifyCharUuid = "0000FFB1-0000-1000-8000-00805F9B34FB";
    /**
     * Characteristic on which notifications are enabled once the service's characteristics are
     * known.
     */
    private static final String writeCharUuid = "0000FFB2-0000-1000-8000-00805F9B34FB";
    private static final String extraCharUuid = "0000FFB3-0000-1000-8000-00805F9B34FB";


    /**
     * Created in onStart for the scale protocol version. addData collects incoming frames and
     * returns a packet with a status, decode turns a complete packet into result maps, and encode
     * turns a command map plus a command number into the list of packets to write.
     */
    private ICBleProtocol protocol;

    /**
     * Limits the point info request to one per start: set when the first weight packet arrives
     * before point info, and reset only in onStart.
     */
    private boolean pointInfoRequested;
    /**
     * First 20-byte half held back by onDataReceived until its second frame arrives; null when
     * nothing is waiting.
     */
    private byte[] pendingPacket;

    /**
     * FIFO of commands. Only the head is being sent, and it stays at the head after its last
     * packet until a 0xcc feedback packet or a failed write removes it.
     */
    private ArrayList<ICBleWriteDataObject> writeQueue;
    /**
     * Index into the head's dataList of the packet last written; callers set -1 right before
     * writeNext so its increment lands on 0 for a new head.
     */
    private Integer writeIndex;
    /**
     * True while a queued packet write is outstanding; enqueueWrite starts sending only when this
     * is false and the queue was empty.
     */
    private boolean writing;
    /**
     * Set by the first successful type 3 feedback; later type 3 feedback no longer raises the
     * connected event.
     */
    private boolean configured;
    /**
     * True when the command characteristic has the write property: commands are then queued and
     * confirmed by feedback, and the connected event waits for type 3 feedback. False means every
     * packet is written at once without response.
     */
    private boolean writeQueued;

    /**
     * Decimal counts taken from a 0x05 result: pointSrc describes the raw weight in 0x07 packets,
     * the others the digits kept for the kg, lb and st values derived from it.
     */
    private int pointSrc;
    private int pointSt;
    private int pointLb;
    private int pointKg;
    /**
     * Last 0x05 result; while it is null, 0x07 weight packets are skipped.
     */
    private Map<String, Object> pointInfo;

    /**
     * True from the first accepted stable reading until the next unstable reading or a disconnect;
     * further stable readings are ignored while it is set.
     */
    private boolean measuring;
    /**
     * Record built for the current measurement. It is set to null when a measurement is finished
     * and recreated on demand, with the user's algorithm type, by the next weight packet.
     */
    private ICWeightData weightData;
    /**
     * Balance record; balance packets are dropped while it or stableWeightData is null, and a
     * stable balance result clears it again.
     */
    private ICWeightCenterData centerData;
    /**
     * Points at the same object as weightData once a stable weight is taken; its kg and lb totals
     * are split into left and right by the balance handlers.
     */
    private ICWeightData stableWeightData;
    /**
     * Most recent temperature reported by the scale, copied into every stabilized upload; 0 until
     * a packet reports one.
     */
    private double lastTemperature;
    /**
     * True unless the scale sends a package type 16 result; it decides whether body composition is
     * computed here from the adc or taken from a type 1 result.
     */
    private boolean localCalc;
    /**
     * Pending lock timer. Every path that finishes or abandons a measurement stops and clears it,
     * so a stale callback does not upload an old weight into a new measurement.
     */
    private ICTimer timer;
    /**
     * Set once a final result has been uploaded. While true, 0x07 stable readings and 169, 202,
     * 170, 203 and 171 results are ignored; unstable readings and disconnect-free restarts via
     * onStart clear it.
     */
    private boolean weightLocked;

    @Override
    public void onStart() {
        // Every flag and the queue are reset before connecting, so callbacks from a new connection
        // see no half packet, no pending writes and local calculation enabled.
        pointInfoRequested = false;
        pendingPacket = null;
        weightLocked = false;
        writeQueued = false;
        writing = false;
        lastTemperature = 0;
        writeQueue = new ArrayList<>();
        writeIndex = 0;
        configured = false;
        measuring = false;
        localCalc = true;
        // The protocol object exists before connectDevice, so it is ready when the first
        // notification arrives.
        this.protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScale);
        connectDevice();
    }

    @Override
    public void onStop() {
        // Stopping the timer first keeps its callback from firing after the worker has stopped and
        // uploading a stale stabilized weight.
        if (this.timer != null) {
            this.timer.stop();
            this.timer = null;
        }
        // The base class stop runs only after the timer is gone.
        super.onStop();
    }

    private void splitPackets(List<byte[]> packets) {
        // Wraps one command's encoded packets as a queue entry; requestId is always 0 here, so
        // every setting callback raised from the queue reports request 0.
        ICBleWriteDataObject writeObject = new ICBleWriteDataObject();
        writeObject.requestId = 0;
        writeObject.dataList = packets;
        enqueueWrite(writeObject);
    }

    /**
     * Appends to the queue and writes the first packet of the new head with response only when the
     * queue was empty and no write is out. Example: empty queue, command with 2 packets → packet 0
     * is written now, packet 1 by writeNext when the write completes, and a second command queued
     * meanwhile waits for feedback on the first.
     */
    private void enqueueWrite(ICBleWriteDataObject dataObject) {
        // An empty command is logged and dropped without a setting callback and without touching
        // the queue.
        if (dataObject == null || dataObject.dataList.size() == 0) {
            ICLoggerHandler.logError(this.logger.tag, "write data is empty");
            return;
        }
        Integer originLength = writeQueue.size();
        writeQueue.add(dataObject);
        // Testing the length before the add tells whether this entry became the head; a busy or
        // non-empty queue leaves it to writeNext.
        if (!writing && originLength == 0) {
            writeIndex = 0;
            List<byte[]> datas = writeQueue.get(0).dataList;
            writing = true;
            writeData(datas.get(writeIndex), serviceUuid, notifyCharUuid,
                    ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * Called after each completed write and after the head is removed. It advances writeIndex and
     * writes the next packet of the head while one is left; after the last packet it resets the
     * index and sends nothing, so the head waits for feedback. Example: head of 2 packets, index 1
     * → 2 ≥ 2 → index 0, writing stays false.
     */
    private void writeNext() {
        // With an empty queue nothing is sent; clearing writing lets the next enqueueWrite start
        // sending directly.
        if (writeQueue.size() == 0) {
            writeIndex = 0;
            writing = false;
            return;
        }
        // The increment comes before the bounds check, so a caller's -1 selects packet 0 of the
        // new head.
        writeIndex++;
        writing = false;
        List<byte[]> datas = writeQueue.get(0).dataList;
        // Passing the end of the head's packets only resets the index; the head is removed
        // elsewhere, on feedback or a failed write.
        if (writeIndex >= datas.size()) {
            writeIndex = 0;
            datas = null;
        }
        if (datas != null) {
            writing = true;
            writeData(datas.get(writeIndex), serviceUuid, notifyCharUuid,
                    ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    // utils
    private int toScaledInt(int origin) {
        // Rescales a raw reading with pointSrc decimals to three decimals, the form stored in
        // weightG. Example: raw 6025 with pointSrc 2 → factor 10^(3-2) = 10 → 60250.
        double scale = Math.pow(10, 3 - pointSrc);
        // The cast truncates; with pointSrc above 3 the factor is below 1, e.g. raw 60254 with
        // pointSrc 4 → 6025.4 → 6025.
        return (int) (origin * scale);
    }

    private double toKg(Integer origin) {
        // Divides out pointSrc and multiplies by 10^pointKg so the digits to keep form the integer
        // part. Example: raw 6025, pointSrc 2, pointKg 1 → 60.25 → 602.5.
        double result = (double) origin / (Math.pow(10, pointSrc)) * (Math.pow(10, pointKg));
        // Rounds half up on the first fractional digit only, then scales back: 602.5 → digit 5 →
        // 603.5 → 603 → 60.3, while 602.4 → digit 4 → 602 → 60.2.
        result = (double) (int) (((result % 1) * 10) >= 5 ? result + 1 : result) / (Math.pow(10, pointKg));
        return result;
    }

    private double toLb(Integer origin) {
        // Multiplies by 22046 and divides by 10000 in int arithmetic before any scaling, then
        // truncates to pointLb decimals. Example: raw 6025, pointSrc 2, pointLb 1 → 132827150 /
        // 10000 = 13282 → 132.82 → 1328.2 → 1328 → 132.8.
        double result = (double) (int) ((double) (origin * 22046 / 10000) / Math.pow(10, pointSrc) * Math.pow(10, pointLb)) / (Math.pow(10, pointLb));
        return result;
    }

    private List splitStones(double kg) {
        // Splits a value into whole multiples of 14 and the remainder; the callers pass pound
        // values. Example: 132.8 → 9 and 132.8 - 126 = 6.8 (in double arithmetic, so the remainder
        // can carry tiny binary errors).
        int st = (int) (kg / 14);
        double lb = kg - st * 14;
        // The raw list holds an Integer at index 0 and a Double at index 1; every caller casts in
        // that order.
        ArrayList results = new ArrayList();
        results.add(st);
        results.add(lb);
        return results;
    }

    private double roundTo(double origin, int acc) {
        // Keeps acc decimals by truncation and rounds up only when the dropped part exceeds 0.9.
        // Example: 60.25 with acc 1 → 602.5 → 602 → 60.2, while 132.896 with acc 1 → 1328.96 →
        // 0.96 > 0.9 → 1329 → 132.9.
        origin *= Math.pow(10, acc);
        int temp = (int) origin;
        // 0.9f is a float widened to double for this comparison.
        if (origin - temp > 0.9f) {
            origin = temp + 1;
        } else {
            origin = temp;
        }
        origin /= Math.pow(10, acc);
        return origin;
    }

    // handle ble data
    private void handlePacket(ICBleProtocolPacketData packet, String uuid) {
        // Only perfect packets are decoded. Error and verify-error packets are logged, and an
        // imperfect packet is neither decoded nor logged.
        if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logError(this.logger.getTag(), "packet data error");
        } else if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // One packet can decode into several results, handled in order; a return inside the
            // loop skips the remaining results of this packet, while continue only skips the
            // current one.
            List<Map<String, Object>> results = protocol.decode(packet.data, Integer.valueOf(0));
            for (Map<String, Object> result : results) {
                Integer packageType = (Integer) result.get("package_type");
                // The whole result list is logged once for every result in it.
                ICLoggerHandler.logInfo(this.logger.getTag(), "decode data:%s", ICCommon.toJson(results));
                // 0xcc results are feedback for the command at the head of the queue; feedback
                // that arrives while the queue is empty is ignored.
                if (packageType == 0xcc) {
                    Integer fbType = (Integer) result.get("type");
                    Integer success = (Integer) result.get("state");
                    if (writeQueue.size() > 0) {
                        ICBleWriteDataObject writeObject = writeQueue.get(0);
                        // Only feedback types 2, 3 and 4 raise a setting callback; a state of 0
                        // reports failure and any other state success.
                        if (fbType == 2 || fbType == 3 || fbType == 4) {
                            ICConstant.ICSettingCallBackCode code = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
                            if (success == 0) {
                                code = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed;
                            }
                            // In queued mode the connected event is held back until the first
                            // successful type 3 feedback, which follows the time command sent
                            // during setup.
                            if (fbType == 3 && !configured && code == ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess) {
                                configured = true;
                                if (writeQueued) {
                                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
                                }
                            }
                            settingCallBack(writeObject.requestId, code);
                        }
                        // Any feedback type removes the head, not only 2 to 4; -1 makes writeNext
                        // start the next command at packet 0.
                        writeIndex = -1;
                        writeQueue.remove(0);
                        writeNext();
                        // Returning here means results decoded after the feedback in the same
                        // packet are not handled.
                        return;
                    }
                } else if (packageType == 0x05) {
                    // Point info fixes the digit counts used by toScaledInt, toKg and toLb and the
                    // precision fields for all later 0x07 readings.
                    pointInfo = result;
                    pointSrc = (Integer) result.get("point_src");
                    pointSt = (Integer) result.get("point_st");
                    pointLb = (Integer) result.get("point_lb");
                    pointKg = (Integer) result.get("point_kg");
                } else if (packageType == 0x07) {
                    // Without point info the raw weight cannot be scaled, so the reading is
                    // skipped; the request goes out at most once per start, and later readings
                    // keep being skipped until the 0x05 reply arrives.
                    if (pointInfo == null) {
                        if (!pointInfoRequested) {
                            requestPointInfo();
                            pointInfoRequested = true;
                        }
                        continue;
                    }

                    // state 1 is handled as unstable and states 2 and 3 as stable; any other state
                    // is ignored.
                    int state = (Integer) result.get("state");
                    int weight = (Integer) result.get("weight");
                    double temp = (Double) result.get("temp");

                    int hasTemperature = (Integer) result.get("has_temperature");
                    if (state == 1) {
                        // unstable weight
                        if (measuring) {
                            // An unstable reading ends a running measurement: the lock timer is
                            // cancelled and, unless a final result was already uploaded, the last
                            // weight goes out once more marked stabilized.
                            if (timer != null) {
                                timer.stop();
                                timer = null;
                            }
                            if (!weightLocked) {
                                weightData.isStabilized = true;
                                weightData.temperature = lastTemperature;
                                weightData.time = System.currentTimeMillis() / 1000;
                                uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                            }
                            // Dropping the record makes the lines below start a fresh one for the
                            // new measurement.
                            weightData = null;
                        }
                        // Every unstable reading clears the lock and the balance state, so later
                        // stable readings and balance packets start a new cycle.
                        weightLocked = false;
                        measuring = false;
                        centerData = null;
                        stableWeightData = null;
                        if (weightData == null) {
                            weightData = new ICWeightData();
                            weightData.algorithmType = userInfo.algorithmType;
                        }
                        // All units are derived from the same raw value; stones come from the
                        // pound value, not from kg.
                        int weightG = toScaledInt(weight);
                        double weightKg = toKg(weight);
                        double weightLb = toLb(weight);
                        Integer weightSt = 0;
                        List stones = splitStones(weightLb);
                        weightSt = (Integer) stones.get(0);
                        double weightStLb = (double) stones.get(1);

                        boolean updateFlag = false;

                        // An unstable reading is uploaded only when kg changes by more than 0.0001
                        // or a reported temperature by more than 0.001; equal repeated readings
                        // upload nothing.
                        if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                            updateFlag = true;
                        }
                        // Temperature counts only when the result says it carries one, and
                        // lastTemperature keeps it for later stabilized uploads.
                        if (hasTemperature == 1 && Math.abs(temp - weightData.temperature) > 0.001f) {
                            lastTemperature = temp;
                            weightData.temperature = lastTemperature;
                            updateFlag = true;
                        }

                        if (updateFlag) {
                            weightData.weightG = weightG;
                            // A kg precision of 1 maps to division code 3 and any other precision
                            // to 0; the lb division follows pointLb in the same way.
                            if (pointKg == 1) {
                                weightData.kgScaleDivision = 3;
                            } else {
                                weightData.kgScaleDivision = 0;
                            }
                            if (pointLb == 1) {
                                weightData.lbScaleDivision = 3;
                            } else {
                                weightData.lbScaleDivision = 0;
                            }
                            weightData.precisionKg = pointKg;
                            weightData.precisionSt = pointSt;
                            weightData.precisionLb = pointLb;
                            // The stored values are rounded with roundTo, and later change checks
                            // compare against these stored values.
                            weightData.weightKg = roundTo(weightKg, pointKg);
                            weightData.weightLb = roundTo(weightLb, pointLb);
                            weightData.weightSt = weightSt;
                            weightData.weightStLb = roundTo(weightStLb, pointSt);
                            weightData.time = System.currentTimeMillis() / 1000;
                            // Intermediate readings go out with isStabilized false; the stabilized
                            // form is uploaded only when the measurement ends or locks.
                            weightData.isStabilized = false;
                            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                        }
                    } else if (state == 2 || state == 3) {
                        // stable weight
                        if (measuring || weightLocked) {
                            // A stable 0x07 reading is used once per measurement; repeats while
                            // measuring or after the lock are skipped.
                            continue;
                        }

                        if (weightData == null) {
                            weightData = new ICWeightData();
                            weightData.algorithmType = userInfo.algorithmType;
                        }
                        int weightG = toScaledInt(weight);
                        double weightKg = toKg(weight);
                        double weightLb = toLb(weight);
                        Integer weightSt = 0;
                        List stones = splitStones(weightLb);
                        weightSt = (Integer) stones.get(0);
                        double weightStLb = (double) stones.get(1);

                        boolean updateFlag = false;

                        // measuring is always false at this point because of the check above, so
                        // every accepted stable reading is uploaded.
                        if (!measuring) {
                            // first
                            updateFlag = true;
                        }
                        // Setting measuring here makes further stable readings skip until an
                        // unstable reading or a disconnect clears it.
                        measuring = true;

                        if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                            updateFlag = true;
                        }
                        if (hasTemperature == 1 && Math.abs(temp - weightData.temperature) > 0.001f) {
                            lastTemperature = temp;
                            weightData.temperature = lastTemperature;
                            updateFlag = true;
                        }

                        if (updateFlag) {
                            weightData.weightG = weightG;
                            weightData.weightG = weightG;
                            if (pointKg == 1) {
                                weightData.kgScaleDivision = 3;
                            } else {
                                weightData.kgScaleDivision = 0;
                            }
                            if (pointLb == 1) {
                                weightData.lbScaleDivision = 3;
                            } else {
                                weightData.lbScaleDivision = 0;
                            }
                            weightData.precisionKg = pointKg;
                            weightData.precisionSt = pointSt;
                            weightData.precisionLb = pointLb;
                            weightData.weightKg = roundTo(weightKg, pointKg);
                            weightData.weightLb = roundTo(weightLb, pointLb);
                            weightData.weightSt = weightSt;
                            weightData.weightStLb = roundTo(weightStLb, pointSt);

                            // stableWeightData shares this record, so the balance handlers split
                            // exactly the totals just uploaded.
                            stableWeightData = weightData;

                            // The stable value is uploaded first with isStabilized false; the
                            // stabilized copy with BMI follows from the timer, unless body data
                            // finishes the measurement first.
                            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());

                            // The stabilized copy is taken now, so the timer uploads this moment's
                            // weight and temperature, with its time set only when it fires.
                            final ICWeightData stableWeight = weightData.copy();
                            stableWeight.isStabilized = true;
                            stableWeight.temperature = lastTemperature;
                            Integer height = settings.userInfo.height;
                            stableWeight.bmi = ICAlgorithmManager.calcBmi(weightData.weightKg, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());

                            // lock the weight if no body data arrives in time
                            timer = ICTimer.create(4000, new ICTimer.ICTimerCallBack() {
                                @Override
                                public void onTimer() {
                                    // The callback clears the shared field so later paths see no
                                    // pending timer.
                                    if (timer != null) {
                                        timer.stop();
                                        timer = null;
                                    }
                                    // Locking ends the cycle: later stable readings and fat
                                    // results are ignored, and the new balance record lets balance
                                    // packets through.
                                    weightLocked = true;
                                    stableWeight.time = System.currentTimeMillis() / 1000;
                                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, stableWeight);
                                    centerData = new ICWeightCenterData();
                                }
                            });
                            // A timer is created only when measuring was false, and every place
                            // that clears measuring during a measurement stops the timer first.
                            timer.start();
                        }
                    }
                } else if (packageType == 0xce ||
                        packageType == 0xae) {
                    // These results carry ready-made unit values and are handled as unstable
                    // readings, ending a running measurement the same way as state 1 of a 0x07
                    // result.
                    if (measuring) {
                        if (timer != null) {
                            timer.stop();
                            timer = null;
                        }
                        // The record is checked for null here before it is marked stabilized and
                        // uploaded.
                        if (!weightLocked && weightData != null) {
                            weightData.isStabilized = true;
                            weightData.temperature = lastTemperature;
                            weightData.time = System.currentTimeMillis() / 1000;
                            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                        }
                        weightData = null;
                    }
                    weightLocked = false;
                    measuring = false;
                    centerData = null;
                    stableWeightData = null;
                    if (weightData == null) {
                        weightData = new ICWeightData();
                        weightData.algorithmType = userInfo.algorithmType;
                    }
                    // The scale supplies every unit here, so point info is not needed for these
                    // types.
                    double weightKg = (double) result.get("weight_kg");
                    double weightLb = (double) result.get("weight_lb");
                    Integer weightSt = (Integer) result.get("weight_st");
                    double weightStLb = (double) result.get("weight_st_lb");
                    Integer precision = (Integer) result.get("precision");

                    Integer weightG = (Integer) result.get("weight_g");
                    Integer kgDivision = (Integer) result.get("kg_scale_division");
                    Integer lbDivision = (Integer) result.get("lb_scale_division");

                    Integer hasTemperature = (Integer) result.get("has_temperature");

                    boolean updateFlag = false;
                    // Only 0xce results may carry a temperature; for 0xae the weight alone decides
                    // the upload.
                    if (packageType == 0xce) {
                        // with temperature
                        if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                            updateFlag = true;
                        }
                        if (hasTemperature == 1) {
                            double temperature = (double) result.get("temperature");
                            if (Math.abs(temperature - weightData.temperature) > 0.001f) {
                                lastTemperature = temperature;
                                weightData.temperature = lastTemperature;
                                updateFlag = true;
                            }
                        }
                    } else {
                        if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                            updateFlag = true;
                        }
                    }

                    if (updateFlag) {
                        weightData.weightG = weightG;
                        weightData.kgScaleDivision = kgDivision;
                        weightData.lbScaleDivision = lbDivision;
                        // One precision value from the result is applied to kg, st and lb alike.
                        weightData.precisionKg = precision;
                        weightData.precisionSt = precision;
                        weightData.precisionLb = precision;
                        weightData.weightKg = weightKg;
                        weightData.weightLb = weightLb;
                        weightData.weightSt = weightSt;
                        weightData.weightStLb = weightStLb;
                        weightData.time = System.currentTimeMillis() / 1000;
                        weightData.isStabilized = false;
                        uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                    }
                } else if (packageType == 169) {
                    // 169 results are dropped once the weight is locked; the return also skips
                    // later results of this packet.
                    if (weightLocked) {
                        return;
                    }

                    double temperature = (double) result.get("temperature");
                    double weightKg = (double) result.get("weight_kg");
                    double weightLb = (double) result.get("weight_lb");
                    Integer weightSt = (Integer) result.get("weight_st");
                    double weightStLb = (double) result.get("weight_st_lb");
                    Integer weightG = (Integer) result.get("weight_g");
                    Integer kgDivision = (Integer) result.get("kg_scale_division");
                    Integer lbDivision = (Integer) result.get("lb_scale_division");
                    Integer precision = (Integer) result.get("precision");

                    if (weightData == null) {
                        weightData = new ICWeightData();
                        weightData.algorithmType = userInfo.algorithmType;
                    }
                    // The temperature is taken from every 169 result, even when the weight is
                    // unchanged and nothing is uploaded.
                    lastTemperature = temperature;
                    weightData.temperature = lastTemperature;
                    if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                        weightData.weightG = weightG;
                        weightData.kgScaleDivision = kgDivision;
                        weightData.lbScaleDivision = lbDivision;
                        weightData.precisionKg = precision;
                        weightData.precisionSt = precision;
                        weightData.precisionLb = precision;
                        weightData.weightKg = weightKg;
                        weightData.weightLb = weightLb;
                        weightData.weightSt = weightSt;
                        weightData.weightStLb = weightStLb;
                        weightData.isStabilized = false;
                        weightData.time = System.currentTimeMillis() / 1000;
                        uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                    }
                } else if (packageType == 202 || packageType == 170) {
                    // stable weight
                    if (weightLocked || measuring) {
                        // Only the first stable result of a measurement is used; the return also
                        // skips later results of this packet.
                        return;
                    }
                    if (weightData == null) {
                        weightData = new ICWeightData();
                        weightData.algorithmType = userInfo.algorithmType;
                    }
                    double weightKg = (double) result.get("weight_kg");
                    double weightLb = (double) result.get("weight_lb");
                    Integer weightSt = (Integer) result.get("weight_st");
                    double weightStLb = (double) result.get("weight_st_lb");
                    Integer weightG = (Integer) result.get("weight_g");
                    Integer kgDivision = (Integer) result.get("kg_scale_division");
                    Integer lbDivision = (Integer) result.get("lb_scale_division");
                    Integer precision = (Integer) result.get("precision");
                    Integer hasTemperature = (Integer) result.get("has_temperature");

                    // measuring was false to get here, so updateFlag starts true and the weight is
                    // always uploaded.
                    boolean updateFlag = !measuring;
                    measuring = true;

                    // Only 202 results may carry a temperature; for 170 the weight alone is
                    // compared.
                    if (packageType == 202) {
                        if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                            updateFlag = true;
                        }
                        if (hasTemperature == 1) {
                            double temperature = (double) result.get("temperature");
                            if (Math.abs(temperature - weightData.temperature) > 0.001f) {
                                lastTemperature = temperature;
                                weightData.temperature = temperature;
                                updateFlag = true;
                            }
                        }
                    } else if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                        updateFlag = true;
                    }

                    if (updateFlag) {
                        weightData.weightG = weightG;
                        weightData.kgScaleDivision = kgDivision;
                        weightData.lbScaleDivision = lbDivision;
                        weightData.precisionKg = precision;
                        weightData.precisionSt = precision;
                        weightData.precisionLb = precision;
                        weightData.weightKg = weightKg;
                        weightData.weightLb = weightLb;
                        weightData.weightSt = weightSt;
                        weightData.weightStLb = weightStLb;

                        // Shared with weightData so the balance handlers split these totals.
                        stableWeightData = weightData;

                        uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());

                        // Stabilized copy uploaded by the timer. The delay passed to ICTimer is
                        // 8000 after a type 16 result switched off local calculation and 4000
                        // otherwise.
                        final ICWeightData stableWeight = weightData.copy();
                        stableWeight.isStabilized = true;
                        stableWeight.temperature = lastTemperature;
                        Integer height = userInfo.height;
                        stableWeight.bmi = ICAlgorithmManager.calcBmi(weightData.weightKg, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());

                        // lock the weight if no body data arrives in time
                        timer = ICTimer.create(!localCalc ? 8000 : 4000, new ICTimer.ICTimerCallBack() {
                            @Override
                            public void onTimer() {
                                if (timer != null) {
                                    timer.stop();
                                    timer = null;
                                }
                                weightLocked = true;
                                stableWeight.time = System.currentTimeMillis() / 1000;
                                uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, stableWeight);
                                centerData = new ICWeightCenterData();
                            }
                        });
                        timer.start();
                    }
                } else if (packageType == 192) {
                    // unstable center
                    if (centerData == null || stableWeightData == null) {
                        // Nothing is shown until a balance record exists: centerData is created
                        // when a weight is locked or a 173 stable reading arrives, and is cleared
                        // by a stable balance result or an unstable reading.
                        continue;
                    }
                    double weightKgL = (double) result.get("weight_kg_l");
                    double weightLbL = (double) result.get("weight_lb_l");
                    Integer weightStL = (Integer) result.get("weight_st_l");
                    double weightStLbL = (double) result.get("weight_st_lb_l");
                    double weightKgR = (double) result.get("weight_kg_r");
                    double weightLbR = (double) result.get("weight_lb_r");
                    Integer weightStR = (Integer) result.get("weight_st_r");
                    double weightStLbR = (double) result.get("weight_st_lb_r");

                    Integer precision = (Integer) result.get("precision");
                    int weightPercentL = (int) result.get("weight_percent_l");
                    int weightPercentR = (int) result.get("weight_percent_r");

                    Integer weightGL = (Integer) result.get("weight_g_l");
                    Integer weightGR = (Integer) result.get("weight_g_r");
                    Integer kgDivision = (Integer) result.get("kg_scale_division");
                    Integer lbDivision = (Integer) result.get("lb_scale_division");

                    // A left value within 0.001 kg of the last one uploaded is not sent again.
                    if (Math.abs(weightKgL - centerData.leftWeightKg) < 0.001) {
                        continue;
                    }

                    // Only the left kg is taken from the result; the right kg is the stable total
                    // minus it, e.g. a total of 60.3 with left 29.1 gives 31.2 (in double
                    // arithmetic).
                    double weightDiff = stableWeightData.weightKg - weightKgL;
                    centerData.isStabilized = false;
                    centerData.leftWeightG = weightGL;
                    centerData.rightWeightG = weightGR;
                    // The kg division is fixed at 3, while the lb division follows the stable
                    // weight.
                    centerData.kgScaleDivision = 3;
                    centerData.lbScaleDivision = stableWeightData.lbScaleDivision;
                    centerData.time = System.currentTimeMillis() / 1000;
                    centerData.leftPercent = weightPercentL;
                    centerData.rightPercent = weightPercentR;
                    centerData.leftWeightKg = weightKgL;
                    centerData.rightWeightKg = weightDiff;

                    // The left pounds come from converting the left kg at the stable lb precision,
                    // the right pounds are the stable lb total minus that, and each side's stone
                    // split is stored on that same side.
                    double weightKgR2 = ICCommon.kgToLb(weightKgL, stableWeightData.precisionLb);
                    double weightLbL2 = stableWeightData.weightLb - weightKgR2;

                    List stonesL = splitStones(weightLbL2);
                    double weightLbRemainderL = (double) stonesL.get(1);
                    int weightStIntL = (int) stonesL.get(0);
                    List stonesR = splitStones(weightKgR2);
                    double weightLbRemainderR = (double) stonesR.get(1);
                    int weightStIntR = (int) stonesR.get(0);

                    centerData.leftWeightLb = weightKgR2;
                    centerData.rightWeightLb = weightLbL2;
                    centerData.leftWeightSt = weightStIntR;
                    centerData.rightWeightSt = weightStIntL;
                    centerData.leftWeightStLb = weightLbRemainderR;
                    centerData.rightWeightStLb = weightLbRemainderL;

                    // kg precision comes from the result; lb and st precision come from the stable
                    // weight.
                    centerData.precisionKg = precision;
                    centerData.precisionLb = stableWeightData.precisionLb;
                    centerData.precisionSt = stableWeightData.precisionSt;

                    // An unstable balance result keeps centerData, so changed values keep
                    // uploading until a stable one arrives.
                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, centerData.copy());
                } else if (packageType == 196) {
                    // stable center
                    if (centerData == null || stableWeightData == null) {
                        continue;
                    }
                    double weightKgL = (double) result.get("weight_kg_l");
                    double weightLbL = (double) result.get("weight_lb_l");
                    Integer weightStL = (Integer) result.get("weight_st_l");
                    double weightStLbL = (double) result.get("weight_st_lb_l");
                    double weightKgR = (double) result.get("weight_kg_r");
                    double weightLbR = (double) result.get("weight_lb_r");
                    Integer weightStR = (Integer) result.get("weight_st_r");
                    double weightStLbR = (double) result.get("weight_st_lb_r");

                    Integer precision = (Integer) result.get("precision");
                    int weightPercentL = (int) result.get("weight_percent_l");
                    int weightPercentR = (int) result.get("weight_percent_r");

                    Integer weightGL = (Integer) result.get("weight_g_l");
                    Integer weightGR = (Integer) result.get("weight_g_r");
                    Integer kgDivision = (Integer) result.get("kg_scale_division");
                    Integer lbDivision = (Integer) result.get("lb_scale_division");

                    // Computed exactly like the unstable case, but without the duplicate check and
                    // with isStabilized true.
                    double weightDiff = stableWeightData.weightKg - weightKgL;
                    centerData.isStabilized = true;
                    centerData.leftWeightG = weightGL;
                    centerData.rightWeightG = weightGR;
                    centerData.kgScaleDivision = 3;
                    centerData.lbScaleDivision = stableWeightData.lbScaleDivision;
                    centerData.time = System.currentTimeMillis() / 1000;
                    centerData.leftPercent = weightPercentL;
                    centerData.rightPercent = weightPercentR;
                    centerData.leftWeightKg = weightKgL;
                    centerData.rightWeightKg = weightDiff;

                    double weightKgR2 = ICCommon.kgToLb(weightKgL, stableWeightData.precisionLb);
                    double weightLbL2 = stableWeightData.weightLb - weightKgR2;

                    List stonesL = splitStones(weightLbL2);
                    double weightLbRemainderL = (double) stonesL.get(1);
                    int weightStIntL = (int) stonesL.get(0);
                    List stonesR = splitStones(weightKgR2);
                    double weightLbRemainderR = (double) stonesR.get(1);
                    int weightStIntR = (int) stonesR.get(0);

                    centerData.leftWeightLb = weightKgR2;
                    centerData.rightWeightLb = weightLbL2;
                    centerData.leftWeightSt = weightStIntR;
                    centerData.rightWeightSt = weightStIntL;
                    centerData.leftWeightStLb = weightLbRemainderR;
                    centerData.rightWeightStLb = weightLbRemainderL;

                    centerData.precisionKg = precision;
                    centerData.precisionLb = stableWeightData.precisionLb;
                    centerData.precisionSt = stableWeightData.precisionSt;

                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, centerData.copy());
                    // Clearing centerData makes further balance packets skip until a new record is
                    // created by the next lock or 173 stable reading.
                    centerData = null;
                } else if (packageType == 173) {
                    // 173 results carry a state, the unit selected on the scale and ready-made
                    // values in every unit; state 0 is unstable and any other state stable.
                    int state = (int) result.get("state");
                    int unit = (int) result.get("unit");
                    double weightKg = (double) result.get("weight_kg");
                    double weightLb = (double) result.get("weight_lb");
                    Integer weightSt = (Integer) result.get("weight_st");
                    double weightStLb = (double) result.get("weight_st_lb");

                    Integer weightG = (Integer) result.get("weight_g");
                    Integer kgDivision = (Integer) result.get("kg_scale_division");
                    Integer lbDivision = (Integer) result.get("lb_scale_division");
                    // valueOf maps the raw unit number onto ICWeightUnit.
                    ICConstant.ICWeightUnit wu = ICConstant.ICWeightUnit.valueOf(unit);

                    int precisionKg = (int) result.get("precision_kg");
                    int precisionLb = (int) result.get("precision_lb");

                    if (state == 0) {
                        // unstable
                        if (measuring) {
                            // An unstable reading during a measurement uploads the current record
                            // once as stabilized unless it was already locked; unlike the other
                            // unstable paths the record is kept, so the next comparison runs
                            // against that final value.
                            if (timer != null) {
                                timer.stop();
                                timer = null;
                            }
                            if (!weightLocked) {
                                weightData.isStabilized = true;
                                weightData.temperature = lastTemperature;
                                weightData.time = System.currentTimeMillis() / 1000;
                                uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                            }
                        }
                        weightLocked = false;
                        measuring = false;
                        centerData = null;
                        stableWeightData = null;
                        if (weightData == null) {
                            weightData = new ICWeightData();
                            weightData.algorithmType = userInfo.algorithmType;
                        }

                        // A unit changed on the scale is written back to the settings and reported
                        // as a map with type 1, before the weight itself is handled.
                        if (wu != settings.userInfo.weightUnit) {
                            settings.userInfo.weightUnit = wu;
                            HashMap<String, Object> unitEvent = new HashMap<>();
                            unitEvent.put("unit", unit);
                            unitEvent.put("type", 1);
                            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, unitEvent);
                        }

                        boolean updateFlag = false;
                        // Only the kg value decides whether an unstable 173 reading is uploaded.
                        if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                            updateFlag = true;
                        }

                        if (updateFlag) {
                            weightData.weightG = weightG;
                            weightData.kgScaleDivision = kgDivision;
                            weightData.lbScaleDivision = lbDivision;
                            weightData.precisionKg = precisionKg;
                            // The st precision is taken from the lb precision.
                            weightData.precisionSt = precisionLb;
                            weightData.precisionLb = precisionLb;
                            weightData.weightKg = weightKg;
                            weightData.weightLb = weightLb;
                            weightData.weightSt = weightSt;
                            weightData.weightStLb = weightStLb;
                            weightData.time = System.currentTimeMillis() / 1000;
                            weightData.isStabilized = false;
                            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                        }
                    } else {
                        // The unit is checked even when the stable reading itself is ignored
                        // below.
                        if (wu != settings.userInfo.weightUnit) {
                            settings.userInfo.weightUnit = wu;
                            HashMap<String, Object> unitEvent = new HashMap<>();
                            unitEvent.put("unit", unit);
                            unitEvent.put("type", 1);
                            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, unitEvent);
                        }

                        // While a measurement runs, the return skips the rest of this packet.
                        if (measuring) {
                            return;
                        }
                        if (weightData == null) {
                            weightData = new ICWeightData();
                            weightData.algorithmType = userInfo.algorithmType;
                        }
                        // Here the balance record is created as soon as the stable weight arrives,
                        // so balance packets are accepted before the lock.
                        centerData = new ICWeightCenterData();

                        boolean updateFlag = false;

                        // measuring is false at this point, so updateFlag is always true.
                        if (!measuring) {
                            // first
                            updateFlag = true;
                        }
                        measuring = true;

                        if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                            updateFlag = true;
                        }
                        if (updateFlag) {
                            // Only precision and unit values are refreshed; weightG, divisions and
                            // time keep the values from earlier readings.
                            weightData.precisionKg = precisionKg;
                            weightData.precisionSt = precisionLb;
                            weightData.precisionLb = precisionLb;
                            weightData.weightKg = weightKg;
                            weightData.weightLb = weightLb;
                            weightData.weightSt = weightSt;
                            weightData.weightStLb = weightStLb;

                            stableWeightData = weightData;

                            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());

                            final ICWeightData weight = weightData.copy();
                            weight.isStabilized = true;
                            weight.temperature = lastTemperature;
                            Integer height = settings.userInfo.height;
                            weight.bmi = ICAlgorithmManager.calcBmi(weightData.weightKg, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());

                            // The upload time is fixed when the stable weight arrives, not when
                            // the timer fires; here the delay is 5000 and the callback creates no
                            // balance record.
                            weight.time = System.currentTimeMillis() / 1000;
                            timer = ICTimer.create(5000, new ICTimer.ICTimerCallBack() {
                                @Override
                                public void onTimer() {
                                    if (timer != null) {
                                        timer.stop();
                                        timer = null;
                                    }
                                    weightLocked = true;
                                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weight);
                                }
                            });
                            timer.start();
                        }
                    }
                } else if (packageType == 203 || packageType == 171) {
                    // Body data that arrives after the lock is dropped.
                    if (weightLocked) {
                        continue;
                    }
                    // Fat results carry their payload in a nested data map read below.
                    Integer fatType = (Integer) result.get("type");
                    Map<String, Object> data = (Map<String, Object>) result.get("data");

                    // 0xfd and 0xa001 carry a measured adc and need the record of a stable weight;
                    // without one they are skipped.
                    if (fatType == 0xfd || fatType == 0xa001) {
                        if (weightData == null) {
                            continue;
                        }

                        Integer state = (Integer) data.get("state");
                        // State 1 carries the adc, state 2 ends the measurement without one, and
                        // other states are ignored.
                        if (state == 1) {
                            // adc
                            Integer adc = (Integer) data.get("adc");
                            Integer sex = userInfo.sex.ordinal();
                            Integer height = userInfo.height;
                            Integer age = userInfo.age;
                            double weight = weightData.weightKg;
                            // With local calculation every metric is computed from adc, sex, age,
                            // weight and height; otherwise the adc is only stored for the scale's
                            // own type 1 result.
                            if (localCalc) {
                                weightData.bmi = ICAlgorithmManager.calcBmi(weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                // An adc of zero or less is only logged; the measurement stays
                                // open and the lock timer can still fire.
                                if (adc > 0) {

                                    if (timer != null) {
                                        timer.stop();
                                        timer = null;
                                    }
                                    // Finishing here cancels the timer, so the weight-only
                                    // stabilized copy is not uploaded for this measurement.
                                    weightData.isStabilized = true;
                                    weightData.temperature = lastTemperature;
                                    weightData.time = System.currentTimeMillis() / 1000;
                                    weightData.impedance = adc;
                                    weightData.bmi = ICAlgorithmManager.calcBmi(weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    weightData.bodyFatPercent = ICAlgorithmManager.calcBodyFatPercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    weightData.subcutaneousFatPercent = ICAlgorithmManager.calcSubcutaneousFatPercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    weightData.visceralFat = ICAlgorithmManager.calcVisceralFat(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    weightData.musclePercent = ICAlgorithmManager.calcMusclePercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    weightData.bmr = ICAlgorithmManager.calcBmr(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    weightData.boneMass = ICAlgorithmManager.calcBoneMass(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    weightData.moisturePercent = ICAlgorithmManager.calcMoisturePercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    weightData.physicalAge = ICAlgorithmManager.calcPhysicalAge(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    weightData.proteinPercent = ICAlgorithmManager.calcProteinPercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    weightData.skeletalMusclePercent = ICAlgorithmManager.calcSkeletalMusclePercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                                    // The lock is set before the upload; then the record is
                                    // dropped and a balance record opened.
                                    weightLocked = true;
                                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                                    weightData = null;
                                    centerData = new ICWeightCenterData();
                                } else {
                                    // imp..
                                    ICLoggerHandler.logInfo(this.logger.getTag(), "imp...");
                                }
                            } else {
                                weightData.impedance = adc;
                            }
                        } else if (state == 2) {
                            if (weightLocked) {
                                continue;
                            }
                            // State 2 cancels the timer and uploads the weight with BMI only, as
                            // the final stabilized result.
                            if (timer != null) {
                                timer.stop();
                                timer = null;
                            }
                            Integer height = settings.userInfo.height;
                            double weight = weightData.weightKg;
                            weightData.isStabilized = true;
                            weightData.temperature = lastTemperature;
                            weightData.time = System.currentTimeMillis() / 1000;
                            weightData.bmi = ICAlgorithmManager.calcBmi(weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                            weightLocked = true;
                            weightData = null;
                            centerData = new ICWeightCenterData();
                        }
                    } else if (fatType == 0xfe) {
                        // calculate with a fixed adc when enabled in the configuration
                        if (ICConfigManager.getInstance().useDefaultAdc) {
                            if (!localCalc) {
                                continue;
                            }
                            if (weightData == null) {
                                continue;
                            }
                            Integer adc = 520;
                            // publish weight data
                            Integer sex = userInfo.sex.ordinal();
                            Integer height = userInfo.height;
                            Integer age = userInfo.age;
                            double weight = weightData.weightKg;

                            weightData.bmi = ICAlgorithmManager.calcBmi(weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());

                            // Same finishing steps as a measured adc: timer cancelled, metrics
                            // computed, lock set, record dropped and a balance record opened.
                            if (timer != null) {
                                timer.stop();
                                timer = null;
                            }
                            weightData.isStabilized = true;
                            weightData.temperature = lastTemperature;
                            weightData.time = System.currentTimeMillis() / 1000;
                            weightData.impedance = adc;
                            weightData.bmi = ICAlgorithmManager.calcBmi(weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightData.bodyFatPercent = ICAlgorithmManager.calcBodyFatPercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightData.subcutaneousFatPercent = ICAlgorithmManager.calcSubcutaneousFatPercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightData.visceralFat = ICAlgorithmManager.calcVisceralFat(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightData.musclePercent = ICAlgorithmManager.calcMusclePercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightData.bmr = ICAlgorithmManager.calcBmr(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightData.boneMass = ICAlgorithmManager.calcBoneMass(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightData.moisturePercent = ICAlgorithmManager.calcMoisturePercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightData.physicalAge = ICAlgorithmManager.calcPhysicalAge(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightData.proteinPercent = ICAlgorithmManager.calcProteinPercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightData.skeletalMusclePercent = ICAlgorithmManager.calcSkeletalMusclePercent(adc, 0, sex, age, weight, height, userInfo.algorithmType.ordinal(), userInfo.peopleType.ordinal());
                            weightLocked = true;
                            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                            weightData = null;
                            centerData = new ICWeightCenterData();
                        }
                    }
                } else if (packageType == 16) {
                    // device impl
                    localCalc = false;
                } else if (packageType == 1) {
                    // body data calculated by the scale
                    if (localCalc) {
                        // Scale-computed results are ignored while local calculation is on, and
                        // when no record is open.
                        continue;
                    }
                    if (weightData == null) {
                        continue;
                    }
                    // Metrics come straight from the result; bmr arrives as a double and is
                    // truncated to int.
                    Integer adc = (Integer) result.get("adc");
                    weightData.isStabilized = true;
                    weightData.temperature = lastTemperature;
                    weightData.impedance = adc;

                    weightData.bmi = (double) result.get("bmi");
                    weightData.bodyFatPercent = (double) result.get("fatRate");
                    weightData.subcutaneousFatPercent = (double) result.get("subcutaneousFat");
                    weightData.visceralFat = (double) result.get("visceralFat");
                    weightData.musclePercent = (double) result.get("muscle");
                    weightData.bmr = (int) (double) result.get("bmr");
                    weightData.boneMass = (double) result.get("boneMass");
                    weightData.moisturePercent = (double) result.get("moisture");
                    weightData.physicalAge = (int) result.get("physicalAge");
                    weightData.proteinPercent = (double) result.get("proteinRate");

                    // The timer is cancelled and the lock set so the weight-only copy is not
                    // uploaded afterwards.
                    if (timer != null) {
                        timer.stop();
                        timer = null;
                    }
                    weightLocked = true;
                    // dataCalcType 1 marks metrics that came from the scale.
                    weightData.dataCalcType = 1;
                    // Skeletal muscle is not read from the result; it is computed locally from the
                    // stored impedance with the user data from settings.userInfo.
                    weightData.skeletalMusclePercent = ICAlgorithmManager.calcSkeletalMusclePercent((int) weightData.impedance, 0, settings.userInfo.sex.ordinal(), settings.userInfo.age, weightData.weightKg, settings.userInfo.height, settings.userInfo.algorithmType.ordinal(), settings.userInfo.peopleType.ordinal());
                    weightData.time = System.currentTimeMillis() / 1000;
                    uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                    weightData = null;
                    centerData = new ICWeightCenterData();
                }
            }
            // An empty decode result is logged together with the raw bytes in hex.
            if (results.size() == 0) {
                ICLoggerHandler.logError(this.logger.getTag(), "decode failed:%s", ICCommon.toHexString(packet.data));
            }
        } else if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
        } else if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logError(this.logger.getTag(), "verify data error");
        }
    }

    private Integer deviceTypeCode() {
        // Maps device and communication type to the device_type sent in every command: fat scale
        // or balance in connect mode → 2, fat scale with temperature → 3 in connect mode and 1
        // otherwise, anything else → 0.
        Integer code = 0;
        ICConstant.ICDeviceType type = deviceInfo.deviceType;
        switch (type) {
            case ICDeviceTypeFatScale: {
                if (deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    code = 2;
                }
                break;
            }
            case ICDeviceTypeFatScaleWithTemperature: {
                if (deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    code = 3;
                } else {
                    code = 1;
                }
                break;
            }
            case ICDeviceTypeBalance:
                if (deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    code = 2;
                }
                break;
            default:
                break;
        }
        return code;
    }

    private void sendConfig() {
        // Command 1 with only the device type; unlike the other senders it always goes through the
        // queue.
        HashMap<String, Object> packet = new HashMap<>();
        packet.put("device_type", deviceTypeCode());
        List<byte[]> datas = protocol.encode(packet, 1);
        splitPackets(datas);
    }

    private void sendUserInfo() {
        HashMap<String, Object> packet = new HashMap<>();
        packet.put("device_type", deviceTypeCode());
        // Command 2 sends sex as its enum ordinal, age, height and the user index from settings.
        packet.put("sex", userInfo.sex.ordinal());
        packet.put("age", userInfo.age);
        packet.put("height", userInfo.height);
        packet.put("user_index", settings.userInfo.userIndex);
        List<byte[]> datas = protocol.encode(packet, 2);
        // Direct mode writes every packet at once without response and bypasses the queue, so
        // writing and writeIndex stay unchanged; queued mode waits for feedback.
        if (!writeQueued) {
            for (byte[] data : datas) {
                writeData(data, serviceUuid, notifyCharUuid, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            splitPackets(datas);
        }
    }

    private void sendTime() {
        HashMap<String, Object> packet = new HashMap<>();
        packet.put("device_type", deviceTypeCode());
        // Current Unix time in seconds, cast to int.
        packet.put("time", (int) (System.currentTimeMillis() / 1000));
        List<byte[]> datas = protocol.encode(packet, 3);
        if (!writeQueued) {
            for (byte[] data : datas) {
                writeData(data, serviceUuid, notifyCharUuid, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            splitPackets(datas);
        }
    }

    private void sendWeightUnit(ICConstant.ICWeightUnit weightUnit) {
        ICLoggerHandler.logInfo(this.logger.getTag(), "update weight unit:%s", weightUnit);
        HashMap<String, Object> packet = new HashMap<>();
        packet.put("device_type", deviceTypeCode());
        // The unit is sent as ICWeightUnit's numeric value; success or failure comes back as type
        // 4 feedback in queued mode.
        packet.put("unit", weightUnit.getValue());
        List<byte[]> datas = protocol.encode(packet, 4);
        if (!writeQueued) {
            for (byte[] data : datas) {
                writeData(data, serviceUuid, notifyCharUuid, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            splitPackets(datas);
        }
    }

    private void requestPointInfo() {
        ICLoggerHandler.logInfo(this.logger.getTag(), "get point info");
        HashMap<String, Object> packet = new HashMap<>();
        packet.put("device_type", deviceTypeCode());
        // Command 5 asks for point info; the reply is the 0x05 result that fills the point fields.
        List<byte[]> datas = protocol.encode(packet, 5);
        if (!writeQueued) {
            for (byte[] data : datas) {
                writeData(data, serviceUuid, notifyCharUuid, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            splitPackets(datas);
        }
    }

    // override
    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        // Every adapter state change resets the connection, whatever state is reported.
        resetConnection();
    }

    @Override
    public void onConnectStateChanged(ICConstant.ICDeviceConnectState connectState, Exception error) {
        // Connected starts service discovery; every other state is handled as a disconnect.
        if (connectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {

            if (timer != null) {
                timer.stop();
                timer = null;
            }
            // measuring is cleared so the first stable reading after reconnecting starts a new
            // measurement.
            measuring = false;
            resetConnection();
            uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    @Override
    public void onServicesDiscovered(List<String> services, Exception error) {
        // Only this worker's service is asked for characteristics, whatever services were found.
        discoverCharacteristics(serviceUuid);
    }

    @Override
    public void onCharacteristicsDiscovered(String service, List<ICBleCharacteristicModel> characters, Exception error) {
        // Characteristics from any other service end the connection.
        if (service.equalsIgnoreCase(serviceUuid)) {
            for (ICBleCharacteristicModel model : characters) {
                if (model.uuid.equalsIgnoreCase(notifyCharUuid)) {
                    // The write property bit on the command characteristic switches to queued
                    // mode; the flag is only ever set here and reset in onStart.
                    if ((model.properties & ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWrite.getValue()) > 0) {
                        writeQueued = true;
                    }
                }
            }
            // Notifications are enabled before the first command so that feedback and weight
            // packets can arrive.
            setNotify(true, serviceUuid, writeCharUuid);
            if (writeQueued) {
                // In queued mode each command waits for feedback, and the connected event waits
                // for the type 3 feedback to the time command.
                sendUserInfo();
                sendTime();
                sendWeightUnit(userInfo.weightUnit);
            } else {
                // without write responses every command is sent twice
                sendUserInfo();
                sendUserInfo();
                sendTime();
                sendTime();
                sendWeightUnit(userInfo.weightUnit);
                sendWeightUnit(userInfo.weightUnit);
                // Direct mode gets no feedback, so the connected event is raised as soon as the
                // commands have been issued.
                uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
            }
        } else {
            disconnectDevice();
        }
    }

    @Override
    public void onDataReceived(byte[] data, String service, ICBleCharacteristicModel character, Exception error) {
        if (service.equalsIgnoreCase(serviceUuid)) {
            // Only 20-byte notifications can be split halves; frames of any other length go
            // straight to the protocol.
            if (data.length == 20) {
                // the first half of a split packet is kept until its second half arrives
                ICStreamBuffer buffer = ICStreamBuffer.wrap(data);
                int packageType = buffer.readUInt8();
                // A first byte of 0xac with a third byte of 0xff marks a first half, which is held
                // instead of being added.
                if (packageType == 0xac) {
                    buffer.skip(1);
                    int headFlag = buffer.readUInt8();
                    if (headFlag == 0xff) {
                        pendingPacket = data;
                        return;
                    }
                } else if (packageType == 1) {
                    // A 20-byte frame starting with 1 completes a held half: both are added in
                    // order, and only the packet returned for the second is handled; without a
                    // held half the frame takes the normal path.
                    if (pendingPacket != null && pendingPacket.length > 0) {
                        protocol.addData(pendingPacket);
                        ICBleProtocolPacketData packet = protocol.addData(data);
                        pendingPacket = null;
                        handlePacket(packet, character.uuid);
                        return;
                    }
                }
            }
            // All other frames are added as they arrive, and addData's packet status decides what
            // handlePacket does.
            ICBleProtocolPacketData packet = protocol.addData(data);
            handlePacket(packet, character.uuid);
        }
    }

    @Override
    public void onDataWritten(String service, ICBleCharacteristicModel character, Exception error) {
        // Errors outside a queued write are not reported; in every case writeNext then sends the
        // next packet or the next command.
        if (error != null && writing && writeQueue.size() > 0) {
            // A failed queued write gets no feedback, so the head is dropped and reported as failed.
            ICLoggerHandler.logError(this.logger.getTag(), "write data failed");
            ICBleWriteDataObject writeObject = writeQueue.get(0);
            settingCallBack(writeObject.requestId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed);
            // -1 makes writeNext start the new head at packet 0.
            writeIndex = -1;
            writeQueue.remove(0);
        }
        writeNext();
    }

    @Override
    public void onUserInfoChanged(ICUserInfo old, ICUserInfo now) {
        // User info is resent on every change; the unit command goes out only when the unit
        // differs.
        sendUserInfo();
        if (now.weightUnit != old.weightUnit) {
            sendWeightUnit(now.weightUnit);
        }
    }

    @Override
    public void onSettingPublish(Integer cmd, ICSettingPublishEvent.ICSettingPublishCode code, Object param) {
        // Only the unit setting is handled, and no callback is raised here for it; in queued mode
        // type 4 feedback later raises one with request 0.
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
            ICConstant.ICWeightUnit unit = (ICConstant.ICWeightUnit) param;
            // Stored before sending, so a 173 report of the same unit from the scale raises no
            // unit event.
            settings.userInfo.weightUnit = unit;
            sendWeightUnit(unit);
        } else {
            // Every other setting is answered at once as not supported, with the caller's cmd.
            settings.onSettingCallBack(cmd, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
        }
    }
}
