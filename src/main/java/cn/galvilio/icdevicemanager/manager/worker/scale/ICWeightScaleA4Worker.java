/*
 * Drives a BLE body scale that speaks the ScaleA4 protocol and turns its packets into
 * measurement-step events. It works over either a GATT connection or advertising broadcasts. In
 * connected mode, the base worker's callbacks go from service discovery to subscribing the FFB0
 * service, then to enabling notifications, and then feed every notified value through
 * protocol.unpackData into handlePacketData. In broadcast mode, each scan result's advertising
 * data takes the same path. handlePacketData decodes complete packets into maps and dispatches on
 * package_type: unstable and stable weight, left/right weight-split progress and results, ADC
 * values, and heart rate. The fields weightData, lastWeightData, centerData, measuring and
 * hrReceived carry one measurement across packets, and an unstable-weight packet resets them for
 * the next one.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.upload.ICWUUploadDataExModel;

import com.fenroro.libHTBodyfat.HTBodyBasicInfo;
import com.fenroro.libHTBodyfat.HTBodyResultAllBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICWeightScaleA4Worker extends ICBaseWorker {
    /**
     * UUIDs of the GATT service, the characteristic that commands are written to, and the
     * characteristic that notifies packets. Service checks below use equalsIgnoreCase, so
     * callbacks may report these UUIDs in either letter case.
     */
    private static final String serviceUuid = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String writeCharUuid = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String notifyCharUuid = "0000FFB2-0000-1000-8000-00805F9B34FB";

    /**
     * Working record for the current measurement. It is created by the first weight packet, then
     * updated in place by later packets. It is only ever sent out as copies, so receivers don't
     * see later changes.
     */
    ICWeightData weightData;
    /**
     * Set to the same object as weightData once a stable weight is reported, and cleared when the
     * weight turns unstable. The split-weight branches use it as the total to subtract from.
     */
    ICWeightData lastWeightData;
    /**
     * Left/right split being built. It is created only after a stable weight when the scale
     * reported supportPh. It is nulled when a finished split is sent or the weight turns unstable,
     * so split packets outside that window are skipped.
     */
    ICWeightCenterData centerData;
    boolean adcReady;
    /**
     * True from the first stable-weight packet until the weight turns unstable or the link drops.
     * While it is set, further stable packets are dropped, so each weight is reported once.
     */
    boolean measuring;
    /**
     * Lets only the first heart-rate packet per measurement through; an unstable-weight packet
     * clears it.
     */
    boolean hrReceived;
    int retryCount;
    int packetIndex;
    int errorCount;
    int lastCommand;
    /**
     * Reset to 0 in start and copied into weightData.temperature whenever a stable or ADC result
     * is finished.
     */
    double bodyHeight;
    /**
     * Taken from the supportPh flag of the latest stable packet; it decides whether centerData is
     * created for the split stage.
     */
    boolean supportsPh;
    /**
     * Stopped and dropped on unstable weight while measuring, on ADC data, on disconnect and in
     * stop.
     */
    private ICTimer timer;
    /**
     * Codec for ScaleA4 framing, created in start. Every decode and encode in the class goes
     * through it, so start must run before any packet callback.
     */
    private ICBleProtocol protocol;

    /**
     * Clears the session flags and builds the codec, then chooses the transport. Broadcast mode
     * reports connected at once, since there is no link to wait for, and starts listening to
     * advertisements. Otherwise a connection is opened, and the connected event comes later from
     * onCharacteristicsDiscovered.
     */
    @Override
    public void start() {
        adcReady = false;
        measuring = false;
        hrReceived = false;
        bodyHeight = 0;
        supportsPh = false;
        this.protocol = ICBleProtocol.protocolWithVersion(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScaleA4);

        if (manager.deviceConfig.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            this.uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
            this.startBroadcast();
        } else {
            this.connectDevice();
        }
    }

    /**
     * Stops the timer before the base class shuts down, so it cannot fire after the worker has
     * ended.
     */
    @Override
    public void stop() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        super.stop();
    }

    /**
     * Splits a value into the whole number of 14s and the remainder, returned as [Integer,
     * Double]. For example, 88.2 gives 6 and 4.2 (88.2 - 84). The int cast truncates toward zero,
     * so -3 gives 0 and -3.
     */
    private List splitWeight(double weight) {
        int intPart = (int) (weight / 14);
        double remainder = weight - intPart * 14;
        List result = new ArrayList();
        result.add(intPart);
        result.add(remainder);
        return result;
    }

    /**
     * Wraps a step and its payload in an ICWUUploadDataExModel and sends it as an UploadDataEx
     * event. Callers pass copies or null, so the live working objects are not handed to receivers.
     */
    private void notifyMeasureStep(ICConstant.ICMeasureStep step, Object data) {
        ICWUUploadDataExModel model = new ICWUUploadDataExModel();
        model.step = step;
        model.data = data;
        this.uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadDataEx, model);
    }

    /**
     * Only packets with Perfect status are decoded. Error and VerifyError are logged, and
     * Imperfect packets cause no action here.
     */
    private void handlePacketData(ICBleProtocolPacketData packetData, String type) {
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logError(device.getMacAddr(), "packet data error");
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // One packet may decode into several maps, which are handled in order. A branch that
            // returns rather than continues ends handling of the whole packet, skipping any later
            // maps.
            List<Map<String, Object>> decodeData = protocol.decodeData(packetData.data, 0);
            for (Map<String, Object> dataMap : decodeData) {
                // Every branch unboxes map values directly, so each expected key must be present
                // with the right boxed type. Otherwise a NullPointerException or
                // ClassCastException is thrown.
                Integer packageType = (Integer) dataMap.get("package_type");
                ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.listToString(decodeData));
                if (packageType == 0xa5) {
                    // weight data
                    int state = (Integer) dataMap.get("state");
                    int dianji = (Integer) dataMap.get("dianji");
                    int supportZx = (Integer) dataMap.get("supportZx");
                    int supportPh = (Integer) dataMap.get("supportPh");
                    int supportHr = (Integer) dataMap.get("supportHr");
                    int unit = (Integer) dataMap.get("unit");
                    int precisionLb = (Integer) dataMap.get("precision_lb");
                    int precisionKg = (Integer) dataMap.get("precision_kg");
                    double weightStLb = (Double) dataMap.get("weight_st_lb");
                    int weightSt = (Integer) dataMap.get("weight_st");
                    double weightLb = (Double) dataMap.get("weight_lb");
                    int weightG = (Integer) dataMap.get("weight_g");
                    double weightKg = (Double) dataMap.get("weight_kg");
                    int kgScaleDivision = (Integer) dataMap.get("kg_scale_division");
                    int lbScaleDivision = (Integer) dataMap.get("lb_scale_division");
                    int hasTemperature = (Integer) dataMap.get("has_temperature");

                    if (state == 0) {   // weight not yet stable
                        // An unstable reading ends any finished measurement. Its timer is stopped
                        // only if a measurement was running.
                        if (measuring && timer != null) {
                            timer.stop();
                            timer = null;
                        }

                        // Clearing these starts a fresh cycle. With measuring false, the next
                        // stable packet gets through. With centerData and lastWeightData null,
                        // split packets are skipped until then.
                        hrReceived = false;
                        measuring = false;
                        centerData = null;
                        lastWeightData = null;

                        // weightData is kept across measurements rather than recreated, so its
                        // last weightKg is the reference for the change test below.
                        if (weightData == null) {
                            weightData = new ICWeightData();
                            weightData.type = manager.userInfo.bfaType;
                        }
                        // Copies the scale's displayed unit into the user info and reports it once
                        // per change, as a map with the unit and type 1. The same block runs for
                        // stable-weight and ADC packets.
                        ICConstant.ICWeightUnit deviceUnit = ICConstant.ICWeightUnit.valueOf(unit);
                        if (deviceUnit != manager.userInfo.weightUnit) {
                            manager.userInfo.weightUnit = deviceUnit;
                            HashMap<String, Integer> unitMap = new HashMap<>();
                            unitMap.put("unit", unit);
                            unitMap.put("type", 1);
                            this.uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, unitMap);
                        }

                        // Only a change above 0.0001 kg updates and reports the reading. For
                        // example, 60.00 followed by 60.00 sends one event. The valid flag is
                        // still refreshed on every packet.
                        boolean weightChanged = Math.abs(weightKg - weightData.weightKg) > 0.0001f;
                        weightData.valid = supportHr == 1;
                        if (weightChanged) {
                            weightData.kgDivision = kgScaleDivision;
                            weightData.lbDivision = lbScaleDivision;
                            // mode comes from the dianji flag, and finished false marks the report
                            // as a live reading rather than a result.
                            weightData.mode = dianji == 1 ? 8 : 4;
                            weightData.precision = precisionKg;
                            weightData.precisionLb = precisionLb;
                            weightData.precisionKg = precisionKg;
                            weightData.weightG = weightG;
                            weightData.weightKg = weightKg;
                            weightData.weightLb = weightLb;
                            weightData.weightSt = weightSt;
                            weightData.weightStLb = weightStLb;
                            // Timestamp in whole seconds since the epoch.
                            weightData.timestamp = System.currentTimeMillis() / 1000;
                            weightData.finished = false;
                            this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData, weightData.copy());
                        }
                    } else {  // stable weight
                        // The unit is synced before the measuring check, so a unit change is
                        // reported even on repeated stable packets.
                        ICConstant.ICWeightUnit deviceUnit = ICConstant.ICWeightUnit.valueOf(unit);
                        if (deviceUnit != manager.userInfo.weightUnit) {
                            manager.userInfo.weightUnit = deviceUnit;
                            HashMap<String, Integer> unitMap = new HashMap<>();
                            unitMap.put("unit", unit);
                            unitMap.put("type", 1);
                            this.uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, unitMap);
                        }

                        // A result already exists for this weight. Repeats are dropped until an
                        // unstable packet clears measuring.
                        if (measuring) {
                            return;
                        }

                        if (weightData == null) {
                            weightData = new ICWeightData();
                            weightData.type = manager.userInfo.bfaType;
                        }

                        // Because of the return above, measuring is false here. So weightChanged
                        // always starts true, and the first stable packet always fills and reports
                        // weightData, even when weightKg equals the last unstable reading.
                        boolean weightChanged = !measuring;
                        measuring = true;
                        if (Math.abs(weightKg - weightData.weightKg) > 0.0001f) {
                            weightChanged = true;
                        }

                        weightData.valid = supportHr == 1;
                        // Read from each stable packet before the centerData decision below.
                        this.supportsPh = supportPh == 1 ? true : false;
                        if (weightChanged) {
                            weightData.kgDivision = kgScaleDivision;
                            weightData.lbDivision = lbScaleDivision;
                            weightData.mode = dianji == 1 ? 8 : 4;
                            weightData.precision = precisionKg;
                            weightData.precisionLb = precisionLb;
                            weightData.precisionKg = precisionKg;
                            weightData.weightG = weightG;
                            weightData.weightKg = weightKg;
                            weightData.weightLb = weightLb;
                            weightData.weightSt = weightSt;
                            weightData.weightStLb = weightStLb;

                            // finished true marks the settled weight. The timestamp is not
                            // refreshed here, so it keeps the value from the last unstable change.
                            weightData.finished = true;
                            weightData.temperature = this.bodyHeight;
                            // BMI is computed from the stable weight, the user's height, the
                            // people type's ordinal and the BMI standard. The ADC branch may
                            // overwrite it later.
                            int height = manager.userInfo.height;
                            double bmi = weightData.weightKg;
                            double bmiValue = ICAlgorithmManager.calcBmi(bmi, height, manager.userInfo.peopleType.ordinal(),
                                    manager.userInfo.bmiStandard);
                            weightData.bmi = bmiValue;
                            this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData, weightData.copy());
                            // lastWeightData points to the same object, not a copy, so fields that
                            // the ADC and heart-rate branches write later also show through it.
                            lastWeightData = weightData;
                            // centerData exists only from this point. Split packets that arrive
                            // before a stable weight, or from a scale without supportPh, are
                            // skipped.
                            if (supportsPh) {
                                centerData = new ICWeightCenterData();
                            }
                        }
                    }
                } else if (packageType == 0xa0) {
                    // center data in progress
                    double kgL = (Double) dataMap.get("weight_kg_l");
                    double lbL = (Double) dataMap.get("weight_lb_l");
                    int stL = (Integer) dataMap.get("weight_st_l");
                    double stLbL = (Double) dataMap.get("weight_st_lb_l");
                    double kgR = (Double) dataMap.get("weight_kg_r");
                    double lbR = (Double) dataMap.get("weight_lb_r");
                    int stR = (Integer) dataMap.get("weight_st_r");
                    double stLbR = (Double) dataMap.get("weight_st_lb_r");
                    int precision = (Integer) dataMap.get("precision");
                    int percentL = (Integer) dataMap.get("weight_percent_l");
                    int percentR = (Integer) dataMap.get("weight_percent_r");
                    int gL = (Integer) dataMap.get("weight_g_l");
                    int gR = (Integer) dataMap.get("weight_g_r");
                    int kgScaleDivision = (Integer) dataMap.get("kg_scale_division");
                    int lbScaleDivision = (Integer) dataMap.get("lb_scale_division");

                    // Split packets are used only between a stable weight and the end of the
                    // split. Outside that window the entry is skipped and the loop moves on.
                    if (centerData == null || lastWeightData == null) {
                        continue;
                    }

                    // A left value within 0.001 kg of the stored one counts as a repeat. The
                    // return ends handling of this whole packet, so nothing is reported.
                    if (Math.abs(kgL - centerData.leftWeightKg) < 0.001) {
                        return;
                    }

                    // The right-side kg is derived from the stable total rather than taken from
                    // the packet. For example, a total of 70.0 and a left of 30.0 give 40.0.
                    double weightKg = lastWeightData.weightKg - kgL;

                    centerData.leftWeightG = gL;
                    centerData.rightWeightG = gR;
                    // centerType 0 marks the 0xa0/0xa4 packets; the 0xc0/0xc4 packets set 3.
                    centerData.centerType = 0;
                    centerData.lbDivision = lastWeightData.lbDivision;
                    centerData.finished = false;
                    centerData.timestamp = System.currentTimeMillis() / 1000;

                    centerData.leftPercent = percentL;
                    centerData.rightPercent = percentR;
                    centerData.leftWeightKg = kgL;
                    centerData.rightWeightKg = weightKg;

                    // The left kg is converted to pounds with the stable weight's lb precision,
                    // and the rest of the stable lb total goes to the other side. For example, if
                    // the conversion gives 66.1 and the total is 154.3 lb, the other side gets
                    // 88.2 lb. 88.2 then splits into 6 and 4.2, and 66.1 into 4 and 10.1.
                    double targetKgRight = ICCommon.kgToLb(kgL, lastWeightData.precisionLb);
                    double targetLbRight = lastWeightData.weightLb - targetKgRight;
                    List splitLeftList = this.splitWeight(targetLbRight);
                    int targetStLeft = (Integer) splitLeftList.get(0);
                    double targetStLbLeft = (Double) splitLeftList.get(1);
                    List splitRightList = this.splitWeight(targetKgRight);
                    int targetStRight = (Integer) splitRightList.get(0);
                    double targetStLbRight = (Double) splitRightList.get(1);

                    // The left fields take the values derived from kgL, which are held in the
                    // locals named Right. The right fields take the remainder values, held in the
                    // locals named Left.
                    centerData.leftWeightLb = targetKgRight;
                    centerData.rightWeightLb = targetLbRight;
                    centerData.leftWeightSt = targetStRight;
                    centerData.rightWeightSt = targetStLeft;
                    centerData.leftWeightStLb = targetStLbRight;
                    centerData.rightWeightStLb = targetStLbLeft;
                    centerData.precision = precision;
                    centerData.precisionKg = lastWeightData.precisionKg;
                    centerData.precisionLb = lastWeightData.precisionLb;
                    // A copy is sent, and centerData stays live and unfinished for the next
                    // progress packet.
                    this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData, centerData.copy());

                } else if (packageType == 0xa4) {
                    // center data finished
                    double kgL = (Double) dataMap.get("weight_kg_l");
                    double lbL = (Double) dataMap.get("weight_lb_l");
                    int stL = (Integer) dataMap.get("weight_st_l");
                    double stLbL = (Double) dataMap.get("weight_st_lb_l");
                    double kgR = (Double) dataMap.get("weight_kg_r");
                    double lbR = (Double) dataMap.get("weight_lb_r");
                    int stR = (Integer) dataMap.get("weight_st_r");
                    double stLbR = (Double) dataMap.get("weight_st_lb_r");
                    int precision = (Integer) dataMap.get("precision");
                    int percentL = (Integer) dataMap.get("weight_percent_l");
                    int percentR = (Integer) dataMap.get("weight_percent_r");
                    int gL = (Integer) dataMap.get("weight_g_l");
                    int gR = (Integer) dataMap.get("weight_g_r");
                    int kgScaleDivision = (Integer) dataMap.get("kg_scale_division");
                    int lbScaleDivision = (Integer) dataMap.get("lb_scale_division");

                    if (centerData == null || lastWeightData == null) {
                        continue;
                    }

                    // Same derivation as package 0xa0 but without the repeat check, so a final
                    // packet is always reported while the window is open.
                    double weightKg = lastWeightData.weightKg - kgL;

                    centerData.leftWeightG = gL;
                    centerData.rightWeightG = gR;
                    centerData.centerType = 0;
                    centerData.lbDivision = lastWeightData.lbDivision;
                    // finished true marks the copy sent below as the final split.
                    centerData.finished = true;
                    centerData.timestamp = System.currentTimeMillis() / 1000;

                    centerData.leftPercent = percentL;
                    centerData.rightPercent = percentR;
                    centerData.leftWeightKg = kgL;
                    centerData.rightWeightKg = weightKg;

                    double targetKgRight = ICCommon.kgToLb(kgL, lastWeightData.precisionLb);
                    double targetLbRight = lastWeightData.weightLb - targetKgRight;
                    List splitLeftList = this.splitWeight(targetLbRight);
                    int targetStLeft = (Integer) splitLeftList.get(0);
                    double targetStLbLeft = (Double) splitLeftList.get(1);
                    List splitRightList = this.splitWeight(targetKgRight);
                    int targetStRight = (Integer) splitRightList.get(0);
                    double targetStLbRight = (Double) splitRightList.get(1);

                    centerData.leftWeightLb = targetKgRight;
                    centerData.rightWeightLb = targetLbRight;
                    centerData.leftWeightSt = targetStRight;
                    centerData.rightWeightSt = targetStLeft;
                    centerData.leftWeightStLb = targetStLbRight;
                    centerData.rightWeightStLb = targetStLbLeft;
                    centerData.precision = precision;
                    centerData.precisionKg = lastWeightData.precisionKg;
                    centerData.precisionLb = lastWeightData.precisionLb;
                    this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData, centerData.copy());
                    // Dropping centerData closes the split window, so later split packets are
                    // skipped. The next step announced is the ADC stage.
                    centerData = null;
                    this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepAdcStart, null);
                } else if (packageType == 0xc0) {
                    // center data of type 3 in progress
                    double kgL = (Double) dataMap.get("weight_kg_l");
                    double lbL = (Double) dataMap.get("weight_lb_l");
                    int stL = (Integer) dataMap.get("weight_st_l");
                    double stLbL = (Double) dataMap.get("weight_st_lb_l");
                    double kgR = (Double) dataMap.get("weight_kg_r");
                    double lbR = (Double) dataMap.get("weight_lb_r");
                    int stR = (Integer) dataMap.get("weight_st_r");
                    double stLbR = (Double) dataMap.get("weight_st_lb_r");
                    int precision = (Integer) dataMap.get("precision");
                    int percentL = (Integer) dataMap.get("weight_percent_l");
                    int percentR = (Integer) dataMap.get("weight_percent_r");
                    int gL = (Integer) dataMap.get("weight_g_l");
                    int gR = (Integer) dataMap.get("weight_g_r");
                    int kgScaleDivision = (Integer) dataMap.get("kg_scale_division");
                    int lbScaleDivision = (Integer) dataMap.get("lb_scale_division");

                    if (centerData == null || lastWeightData == null) {
                        continue;
                    }

                    // Same repeat check and derivation as package 0xa0; only centerType differs.
                    if (Math.abs(kgL - centerData.leftWeightKg) < 0.001) {
                        return;
                    }

                    double weightKg = lastWeightData.weightKg - kgL;

                    centerData.leftWeightG = gL;
                    centerData.rightWeightG = gR;
                    // centerType 3 tells receivers that this split came from the 0xc0/0xc4 packet
                    // family.
                    centerData.centerType = 3;
                    centerData.lbDivision = lastWeightData.lbDivision;
                    centerData.finished = false;
                    centerData.timestamp = System.currentTimeMillis() / 1000;

                    centerData.leftPercent = percentL;
                    centerData.rightPercent = percentR;
                    centerData.leftWeightKg = kgL;
                    centerData.rightWeightKg = weightKg;

                    double targetKgRight = ICCommon.kgToLb(kgL, lastWeightData.precisionLb);
                    double targetLbRight = lastWeightData.weightLb - targetKgRight;
                    List splitLeftList = this.splitWeight(targetLbRight);
                    int targetStLeft = (Integer) splitLeftList.get(0);
                    double targetStLbLeft = (Double) splitLeftList.get(1);
                    List splitRightList = this.splitWeight(targetKgRight);
                    int targetStRight = (Integer) splitRightList.get(0);
                    double targetStLbRight = (Double) splitRightList.get(1);

                    centerData.leftWeightLb = targetKgRight;
                    centerData.rightWeightLb = targetLbRight;
                    centerData.leftWeightSt = targetStRight;
                    centerData.rightWeightSt = targetStLeft;
                    centerData.leftWeightStLb = targetStLbRight;
                    centerData.rightWeightStLb = targetStLbLeft;
                    centerData.precision = precision;
                    centerData.precisionKg = lastWeightData.precisionKg;
                    centerData.precisionLb = lastWeightData.precisionLb;
                    this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData, centerData.copy());
                } else if (packageType == 0xc4) {
                    // center data of type 3 finished
                    double kgL = (Double) dataMap.get("weight_kg_l");
                    double lbL = (Double) dataMap.get("weight_lb_l");
                    int stL = (Integer) dataMap.get("weight_st_l");
                    double stLbL = (Double) dataMap.get("weight_st_lb_l");
                    double kgR = (Double) dataMap.get("weight_kg_r");
                    double lbR = (Double) dataMap.get("weight_lb_r");
                    int stR = (Integer) dataMap.get("weight_st_r");
                    double stLbR = (Double) dataMap.get("weight_st_lb_r");
                    int precision = (Integer) dataMap.get("precision");
                    int percentL = (Integer) dataMap.get("weight_percent_l");
                    int percentR = (Integer) dataMap.get("weight_percent_r");
                    int gL = (Integer) dataMap.get("weight_g_l");
                    int gR = (Integer) dataMap.get("weight_g_r");
                    int kgScaleDivision = (Integer) dataMap.get("kg_scale_division");
                    int lbScaleDivision = (Integer) dataMap.get("lb_scale_division");

                    if (centerData == null || lastWeightData == null) {
                        continue;
                    }

                    // Final split for centerType 3, handled like package 0xa4 with no repeat
                    // check.
                    double weightKg = lastWeightData.weightKg - kgL;

                    centerData.leftWeightG = gL;
                    centerData.rightWeightG = gR;
                    centerData.centerType = 3;
                    centerData.lbDivision = lastWeightData.lbDivision;
                    centerData.finished = true;
                    centerData.timestamp = System.currentTimeMillis() / 1000;

                    centerData.leftPercent = percentL;
                    centerData.rightPercent = percentR;
                    centerData.leftWeightKg = kgL;
                    centerData.rightWeightKg = weightKg;

                    double targetKgRight = ICCommon.kgToLb(kgL, lastWeightData.precisionLb);
                    double targetLbRight = lastWeightData.weightLb - targetKgRight;
                    List splitLeftList = this.splitWeight(targetLbRight);
                    int targetStLeft = (Integer) splitLeftList.get(0);
                    double targetStLbLeft = (Double) splitLeftList.get(1);
                    List splitRightList = this.splitWeight(targetKgRight);
                    int targetStRight = (Integer) splitRightList.get(0);
                    double targetStLbRight = (Double) splitRightList.get(1);

                    centerData.leftWeightLb = targetKgRight;
                    centerData.rightWeightLb = targetLbRight;
                    centerData.leftWeightSt = targetStRight;
                    centerData.rightWeightSt = targetStLeft;
                    centerData.leftWeightStLb = targetStLbRight;
                    centerData.rightWeightStLb = targetStLbLeft;
                    centerData.precision = precision;
                    centerData.precisionKg = lastWeightData.precisionKg;
                    centerData.precisionLb = lastWeightData.precisionLb;
                    this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData, centerData.copy());
                    // As with 0xa4, the split window closes and the ADC stage is announced.
                    centerData = null;
                    this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepAdcStart, null);
                } else if (packageType == 0xa6) {
                    // adc data
                    double adc1 = (Double) dataMap.get("adc1");
                    double adc2 = (Double) dataMap.get("adc2");
                    double adc3 = (Double) dataMap.get("adc3");
                    double adc4 = (Double) dataMap.get("adc4");
                    double adc5 = (Double) dataMap.get("adc5");
                    int unit = (Integer) dataMap.get("unit");
                    int deviceType = (Integer) dataMap.get("device_type");

                    // The unit is synced even when no weight record exists yet, because this block
                    // runs before the null check below.
                    ICConstant.ICWeightUnit deviceUnit = ICConstant.ICWeightUnit.valueOf(unit);
                    if (deviceUnit != manager.userInfo.weightUnit) {
                        manager.userInfo.weightUnit = deviceUnit;
                        HashMap<String, Integer> unitMap = new HashMap<>();
                        unitMap.put("unit", unit);
                        unitMap.put("type", 1);
                        this.uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, unitMap);
                    }

                    // ADC values have nothing to attach to before the first weight packet, so the
                    // entry is skipped.
                    if (weightData == null) {
                        continue;
                    }
                    // The five ADC values are stored raw in weightData. For some device types they
                    // are then fed to the library call below.
                    weightData.adc = adc1;
                    weightData.resistance = adc2;
                    weightData.reactance = adc3;
                    weightData.phaseAngle = adc4;
                    weightData.fatMassKg = adc5;
                    if (timer != null) {
                        timer.stop();
                        timer = null;
                    }

                    // finished is set and the timestamp refreshed here, unlike in the
                    // stable-weight branch.
                    weightData.finished = true;
                    weightData.temperature = this.bodyHeight;
                    weightData.timestamp = System.currentTimeMillis() / 1000;
                    // device_type selects the handling. 0x26 and 0xa6 run HTBodyResultAllBody on
                    // the raw values. 0x24 and 0xa4 only set unitIndex to 2. Any other type leaves
                    // unitIndex unchanged.
                    if (deviceType == 0x26 || deviceType == 0xa6) {
                        weightData.unitIndex = 0;
                        // Male maps to 1 and every other sex value to 0. Height and age come from
                        // the user info, and weight from the stable record.
                        int sex = manager.userInfo.sex == ICConstant.ICSexType.ICSexTypeMale ? 1 : 0;
                        HTBodyBasicInfo info = new HTBodyBasicInfo(sex, manager.userInfo.height, weightData.weightKg, manager.userInfo.age);
                        // The int casts drop each value's fractional part before it is handed to
                        // the library.
                        info.ah = (int) adc1;
                        info.ak = (int) adc2;
                        info.al = (int) adc3;
                        info.ai = (int) adc4;
                        info.aj = (int) adc5;
                        HTBodyResultAllBody bodyAll = new HTBodyResultAllBody();
                        int result = bodyAll.a(info);
                        // Results are copied only when the call returns 0. On any other value,
                        // weightData keeps the raw ADC fields and the BMI set earlier.
                        if (result == 0) {
                            weightData.bodyFat = bodyAll.g;
                            weightData.muscleMass = bodyAll.l;
                            weightData.boneMass = bodyAll.d;
                            weightData.waterRate = bodyAll.k;
                            weightData.visceralFat = bodyAll.c;
                            weightData.bmi = bodyAll.b;
                            weightData.protein = bodyAll.e;
                            weightData.bodyAge = bodyAll.o;
                            weightData.subcutaneousFat = bodyAll.i;
                            weightData.bmr = bodyAll.h;
                            // Derived from bodyFat, with any fraction rounded up. For example,
                            // bodyFat 20 gives (1000 - 200) * 0.6875 = 550.
                            weightData.skeletalMuscle = Math.ceil((1000 - weightData.bodyFat * 10) * 0.6875);
                            weightData.extData.armLeftFat = bodyAll.P;
                            weightData.extData.armRightFat = bodyAll.Q;
                            weightData.extData.legLeftFat = bodyAll.N;
                            weightData.extData.legRightFat = bodyAll.O;
                            weightData.extData.trunkFat = bodyAll.M;
                            weightData.extData.armLeft = bodyAll.U;
                            weightData.extData.armRight = bodyAll.V;
                            weightData.extData.legLeft = bodyAll.S;
                            weightData.extData.legRight = bodyAll.T;
                            weightData.extData.trunk = bodyAll.R;
                        }
                    } else if (deviceType == 0x24 || deviceType == 0xa4) {
                        weightData.unitIndex = 2;
                    }
                    // The result copy goes out first, then the heart-rate stage is announced.
                    this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepAdcResult, weightData.copy());
                    this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepHrStart, null);
                } else if (packageType == 0xa7) {
                    // hr data
                    if (hrReceived) {
                        return;
                    }
                    hrReceived = true;
                    int hr = (Integer) dataMap.get("hr");
                    // The heart rate is stored in sequence. The result copy and then the
                    // measure-over step close the measurement's step sequence.
                    weightData.sequence = hr;
                    this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepHrResult, weightData.copy());
                    this.notifyMeasureStep(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver, null);
                }
            }

            // Checked after the loop, so a packet that decodes into no maps is logged with its raw
            // bytes in hex.
            if (decodeData.size() == 0) {
                ICLoggerHandler.logError(device.getMacAddr(), "decode failed:%s", ICCommon.bytesToHexString(packetData.data));
            }
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {

        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logError(device.getMacAddr(), "verify data error");
        }
    }

    /**
     * Encodes the unit under command code 3 and writes only the first returned chunk, with
     * response. The encoding must therefore fit in one chunk for the whole command to be sent.
     */
    private void writeWeightUnit(ICConstant.ICRulerUnit rulerUnit) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update weight unit:%s", rulerUnit);
        Map<String, Object> param = new HashMap<>();
        param.put("unit", rulerUnit.getValue());
        List data = protocol.encodeData(param, 3);
        byte[] firstData = (byte[]) data.get(0);
        this.writeCharacteristic(firstData, serviceUuid, writeCharUuid,
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Same write path as writeWeightUnit, using code 2 and sending the mode under the key "type".
     */
    private void writeMeasureMode(ICConstant.ICRulerMeasureMode rulerMeasureMode) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update mode :%s", rulerMeasureMode);
        Map<String, Object> param = new HashMap<>();
        param.put("type", rulerMeasureMode.getValue());
        List data = protocol.encodeData(param, 2);
        byte[] firstData = (byte[]) data.get(0);
        this.writeCharacteristic(firstData, serviceUuid, writeCharUuid,
                ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Any Bluetooth state change, whatever its value, calls resetMeasurement.
     */
    @Override
    public void onBleStateChanged(ICConstant.ICBleState bleState) {
        this.resetMeasurement();
    }

    /**
     * A connect is handed to onDeviceConnected. Any other state stops the timer, clears measuring
     * so a stable weight after reconnecting yields a new result, resets, and reports disconnected.
     */
    @Override
    public void onDeviceConnectStateChanged(ICConstant.ICDeviceConnectState connectState, Exception e) {
        if (connectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            this.onDeviceConnected();
        } else {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
            measuring = false;
            this.resetMeasurement();
            this.uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    /**
     * Subscribes the scale's service whatever the discovered list or error; its characteristics
     * are handled in onCharacteristicsDiscovered.
     */
    @Override
    public void onServicesDiscovered(List<String> services, Exception e) {
        this.subscribeService(serviceUuid);
    }

    /**
     * Connected is reported only for the scale's own service, after notifications on the packet
     * characteristic are requested. Other services are ignored.
     */
    @Override
    public void onCharacteristicsDiscovered(String service, List<ICBleCharacteristicModel> characteristics, Exception e) {
        if (service.equalsIgnoreCase(serviceUuid)) {
            this.configureNotify(true, serviceUuid, notifyCharUuid);
            this.uploadEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    /**
     * Values from other services are ignored. The characteristic's uuid is passed as the type
     * argument.
     */
    @Override
    public void onCharacteristicValueChanged(byte[] data, String service, ICBleCharacteristicModel characteristic, Exception e) {
        if (service.equalsIgnoreCase(serviceUuid)) {
            this.handlePacketData(protocol.unpackData(data), characteristic.uuid);
        }
    }

    @Override
    public void onUserInfoChanged(ICUserInfo oldUser, ICUserInfo newUser) {
        super.onUserInfoChanged(oldUser, newUser);
    }

    /**
     * Every setting request is answered with FunctionIsNotSupport, whatever its identifier, code
     * or data.
     */
    @Override
    public void onSettingPublished(Integer identifier, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {
        manager.settingCallBack(identifier, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport);
    }

    /**
     * Broadcast mode has no link to close, so it marks the worker stopped, stops listening to
     * advertisements and resets. Connected mode uses the base disconnect.
     */
    @Override
    public void disconnect() {
        if (deviceConfig.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast) {
            stopped = true;
            this.stopBroadcast();
            this.resetMeasurement();
        } else {
            super.disconnect();
        }
    }

    /**
     * Advertising data goes through the same unpack and handle path as notifications, with "A" as
     * the type. Scan results without advertising data are ignored.
     */
    @Override
    public void onScanDeviceFound(ICBleUScanDeviceModel deviceModel) {
        if (deviceModel.advData != null) {
            ICBleProtocolPacketData packetData = protocol.unpackData(deviceModel.advData);
            handlePacketData(packetData, "A");
        }
    }
}
