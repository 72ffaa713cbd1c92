/*
 * Turns scan-time broadcast frames from a scale into weight, body-composition and balance uploads,
 * without a connection. onScanResult cuts eight bytes out of each advertisement, the protocol
 * object parses them, and handlePacket walks the decoded entries and dispatches on package_type.
 * Private fields shared across calls carry the measurement state: weightData is the reading being
 * built, stableReceived and uploaded track how far the measurement has gone, lastData and
 * centerData feed balance results, and timer holds a pending delayed upload. A measurement runs
 * from real-time frames to a first stable frame, which arms a five second delayUpload. It ends
 * with a final upload by that timer, by uploadNow or by an impedance or metric frame, and a
 * real-time frame after a stable one starts the next measurement. onStart must run first because
 * it creates the protocol and resets the flags.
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
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广播秤支持
 */
public class ICWeightScaleBroadcastBM02Woker extends ICBaseWorker {
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTIC_FFB1_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTIC_FFB2_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTIC_FFB3_UUID = "0000FFB3-0000-1000-8000-00805F9B34FB";
    private int packageCount;
    private int packageIndex;
    private int retryCount;
    private boolean stopped;
    /**
     * Chooses the source of body-composition values. When true, adc frames are turned into metrics
     * with ICAlgorithmManager, and the metric frames sent by the scale (types 0xFE and 0xFB) are
     * skipped. onStart and package type 0x10 set it to true.
     */
    private boolean useLocalAlgorithm;
    /**
     * Balance result being built. A real-time frame sets it to null, and every final weight upload
     * replaces it with a new object, so balance frames are processed only after a weight result
     * has been posted. The finishing balance types set it back to null.
     */
    private ICWeightCenterData centerData;
    /**
     * Pending delayed upload armed by delayUpload. cancelTimer, onStop and the final-upload paths
     * stop it, so the snapshot it holds is not posted twice or after stop.
     */
    private ICTimer timer;
    /**
     * Reading currently being built. It is created by the first frame that needs it and set to
     * null once it has been posted as finished.
     */
    private ICWeightData weightData;
    /**
     * Set to the same object as weightData, not a copy, on the first stable frame. Balance frames
     * read its weight, precision and lb division, and it keeps pointing at that object after
     * weightData is cleared.
     */
    private ICWeightData lastData;
    /**
     * Parser created in onStart. onScanResult uses it, so no scan result may be handled before
     * onStart.
     */
    private ICBleProtocol protocol;
    private ArrayList<ICBaseWorker.ICBleWriteDataObject> writeDataList;
    private Integer counter;
    private boolean sending;
    private boolean waitingResponse;
    /**
     * True from the first stable frame until the next real-time frame. It decides whether a stable
     * frame posts and arms the first upload or only renews the delay, and whether balance frames
     * force an immediate upload.
     */
    private boolean stableReceived;
    private boolean unitChanged;
    /**
     * Last temperature read from a frame. It is copied into every finished upload, so a final
     * result carries the latest temperature even when its snapshot came from an earlier reading.
     */
    private double currentTemperature;
    /**
     * True once the finished weight result of the current measurement has been posted, so later
     * frames do not post a second final result. Only onStart and a real-time frame clear it.
     */
    private boolean uploaded;
    private Map<String, Object> params;
    private int writeIndex;

    // splits a value into whole multiples of 14 and the remainder
    private List splitStone(double w) {
        // Example: 30.5 gives 2 and 2.5, since (int)(30.5 / 14) is 2 and 30.5 - 28 is 2.5. The
        // cast truncates toward zero, so -3 gives 0 and -3. The list holds an Integer, then a
        // Double, and callers unbox them in that order.
        int div = 14;
        int value = (int) (w / div);
        double last = (w - (double)value * 14.0);
        ArrayList retList = new ArrayList();
        retList.add(value);
        retList.add(last);
        return retList;
    }

    /**
     * Schedules the finished result to be posted five seconds from now and returns true, or
     * returns false when the result was already posted. Each call cancels any pending timer first,
     * so repeated calls push the upload back and replace the snapshot with the newest reading.
     * weightData must be non-null. Unlike uploadNow, it leaves weightData in place.
     */
    public boolean delayUpload() {
        if (uploaded) {
            return false;
        }

        cancelTimer();
        // The snapshot is taken now, so changes made to weightData during the five seconds are not
        // in the posted result. BMI comes from the current weight and the user's height, people
        // type and algorithm type. The timestamp is in whole seconds since the epoch.
        final ICWeightData data = weightData.copy();
        data.finished = true;
        data.temperature = currentTemperature;
        Integer height = userInfo.height;
        data.bmi = ICAlgorithmManager.calculateBmi(weightData.weightKg, height, userInfo.peopleType.ordinal(), userInfo.algorithmType.ordinal());
        data.timestamp = System.currentTimeMillis() / 1000;

        // Delayed upload: 5000ms
        timer = ICTimer.create(5000, new ICTimer.ICTimerCallBack() {
            @Override
            public void onTimeout() {
                if (timer != null) {
                    timer.stop();
                    timer = null;
                }
                uploaded = true;
                postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, data);
                centerData = new ICWeightCenterData();
            }
        });
        timer.start();
        return true;
    }

    /**
     * Posts the finished result at once; balance frames call it while a stable reading is still
     * waiting on the delay. It cancels the pending timer so the same measurement is not posted
     * again, and it clears weightData so the next real-time frame starts a fresh reading. It does
     * nothing once the measurement is uploaded.
     */
    public void uploadNow() {
        if (uploaded) {
            return;
        }

        cancelTimer();
        ICWeightData data = weightData.copy();
        data.finished = true;
        data.temperature = currentTemperature;
        Integer height = userInfo.height;
        data.bmi = ICAlgorithmManager.calculateBmi(weightData.weightKg, height, userInfo.peopleType.ordinal(), userInfo.algorithmType.ordinal());
        data.timestamp = System.currentTimeMillis() / 1000;
        uploaded = true;
        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, data);
        centerData = new ICWeightCenterData();
        weightData = null;
    }

    /**
     * Stops and drops the pending delayed upload; it does nothing when no timer is pending.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /**
     * Dispatches one parsed broadcast packet. Only a perfect packet is decoded; error and
     * verify-error packets are only logged. A return inside a branch leaves the whole method, so
     * later entries of the same packet and the decode-failed log are skipped. A continue moves on
     * to the next entry.
     */
    private void handlePacket(ICBleProtocolPacketData packet, String devType) {
        if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logError(device.getIdentifier(), "packet data error");
        } else if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // decodeData returns a list of maps, each handled in turn. Each map carries
            // package_type and the fields for that type. An empty list is logged after the loop.
            List<Map<String, Object>> decodeList = protocol.decodeData(packet.data, 0);
            for (Map<String, Object> m : decodeList) {
                // package_type is unboxed in the comparisons below, so each decoded map must
                // contain it.
                Integer packageType = (Integer) m.get("package_type");
                ICLoggerHandler.logInfo(device.getIdentifier(), "decode data:%s", ICCommon.toJson(decodeList));
                // Real-time frames. If a stable reading was already seen, this frame begins a new
                // measurement. The pending delay is cancelled and, unless it was already posted,
                // the old reading is posted as finished right away so it is not lost.
                if (packageType == 0xCE || packageType == 0xAE) {
                    if (stableReceived) {
                        cancelTimer();
                        if (!uploaded && weightData != null) {
                            weightData.finished = true;
                            weightData.bmi = ICAlgorithmManager.calculateBmi(weightData.weightKg, userInfo.height, userInfo.peopleType.ordinal(), userInfo.algorithmType.ordinal());
                            weightData.temperature = currentTemperature;
                            weightData.timestamp = System.currentTimeMillis() / 1000;
                            postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                        }
                        // weightData is cleared in this case so a new reading object is created
                        // just below.
                        weightData = null;
                    }
                    // Reset for the new measurement. Balance frames are ignored until the next
                    // final upload recreates centerData, and the next stable frame is again
                    // treated as the first.
                    uploaded = false;
                    stableReceived = false;
                    centerData = null;
                    lastData = null;

                    if (weightData == null) {
                        weightData = new ICWeightData();
                        weightData.type = userInfo.algorithmType;
                    }

                    // The decoder must supply every key read here, because casting a missing value
                    // to double or unboxing a null Integer throws.
                    double kg = (double) m.get("weight_kg");
                    double lb = (double) m.get("weight_lb");
                    Integer st = (Integer) m.get("weight_st");
                    double stLb = (double) m.get("weight_st_lb");
                    Integer scaleDivision = (Integer) m.get("precision");
                    Integer g = (Integer) m.get("weight_g");
                    Integer kgDiv = (Integer) m.get("kg_scale_division");
                    Integer lbDiv = (Integer) m.get("lb_scale_division");
                    Integer hasTemperature = (Integer) m.get("has_temperature");

                    boolean upload;
                    // A reading is posted only when it changes: the weight must move by more than
                    // 0.0001 kg. Example: with 65.30 stored, a new 65.30 posts nothing and 65.35
                    // posts. For 0xCE with has_temperature equal to 1, a temperature change of
                    // more than 0.001 also posts and updates currentTemperature.
                    if (packageType == 0xCE) {
                        upload = Math.abs(kg - weightData.weightKg) > 0.0001f;

                        if (hasTemperature == 1) {
                            double temperature = (double) m.get("temperature");
                            if (Math.abs(temperature - weightData.temperature) > 0.001f) {
                                currentTemperature = temperature;
                                weightData.temperature = currentTemperature;
                                upload = true;
                            }
                        }
                    } else {
                        upload = Math.abs(kg - weightData.weightKg) > 0.0001f;
                    }

                    // All unit forms and divisions are copied together so the posted copy is
                    // consistent. precision, precisionKg and precisionLb all take the single
                    // precision value, and finished stays false for real-time frames.
                    if (upload) {
                        weightData.weightG = g;
                        weightData.kgDivision = kgDiv;
                        weightData.lbDivision = lbDiv;
                        weightData.precision = scaleDivision;
                        weightData.precisionLb  = scaleDivision;
                        weightData.precisionKg  = scaleDivision;
                        weightData.weightKg = kg;
                        weightData.weightLb =  lb;
                        weightData.weightSt = st;
                        weightData.weightStLb = stLb;
                        weightData.timestamp = System.currentTimeMillis() / 1000;
                        weightData.finished = false;
                        // A copy is posted so later frames can keep changing weightData without
                        // altering what listeners received.
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                    }

                } else if (packageType == 0xA9) {
                    // 0xA9 frames are ignored once the measurement is uploaded, and this return
                    // also drops any remaining entries of the packet.
                    if (uploaded) {
                        return;
                    }

                    double temperature = (double) m.get("temperature");
                    double kg = (double) m.get("weight_kg");
                    double lb = (double) m.get("weight_lb");
                    Integer st = (Integer) m.get("weight_st");
                    double stLb = (double) m.get("weight_st_lb");
                    Integer g = (Integer) m.get("weight_g");
                    Integer kgDiv = (Integer) m.get("kg_scale_division");
                    Integer lbDiv = (Integer) m.get("lb_scale_division");
                    Integer scaleDivision = (Integer) m.get("precision");
                    if (weightData == null) {
                        weightData = new ICWeightData();
                        weightData.type = userInfo.algorithmType;
                    }
                    // Temperature is always taken from this frame, but a post happens only when
                    // the weight moved by more than 0.0001 kg.
                    currentTemperature = temperature;
                    weightData.temperature = currentTemperature;

                    if (Math.abs(kg - weightData.weightKg) > 0.0001f) {
                        weightData.weightG = g;
                        weightData.kgDivision = kgDiv;
                        weightData.lbDivision = lbDiv;
                        weightData.precision = scaleDivision;
                        weightData.precisionLb  = scaleDivision;
                        weightData.precisionKg  = scaleDivision;
                        weightData.weightKg = kg;
                        weightData.weightLb =  lb;
                        weightData.weightSt = st;
                        weightData.weightStLb = stLb;
                        weightData.finished = false;
                        weightData.timestamp = System.currentTimeMillis() / 1000;
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                    }

                } else if (packageType == 0xCA || packageType == 0xAA) {
                    // Stable frames. After the first one, later stable frames only renew the five
                    // second delay with a fresh snapshot and post nothing themselves.
                    if (stableReceived) {
                        delayUpload();
                        return;
                    }

                    if (weightData == null) {
                        weightData = new ICWeightData();
                        weightData.type = userInfo.algorithmType;
                    }

                    double kg = (double) m.get("weight_kg");
                    double lb = (double) m.get("weight_lb");
                    Integer st = (Integer) m.get("weight_st");
                    double stLb = (double) m.get("weight_st_lb");
                    Integer g = (Integer) m.get("weight_g");
                    Integer kgDiv = (Integer) m.get("kg_scale_division");
                    Integer lbDiv = (Integer) m.get("lb_scale_division");
                    Integer scaleDivision = (Integer) m.get("precision");
                    Integer hasTemperature = (Integer) m.get("has_temperature");


                    // The first stable frame of a measurement always posts, even with an unchanged
                    // weight. It also sets stableReceived, so the next stable frame takes the
                    // early return above.
                    boolean upload = false;
                    if (!stableReceived) {
                        upload = true;
                    }
                    stableReceived = true;


                    // 0xCA may also carry a temperature, compared the same way as for 0xCE.
                    if (packageType == 0xCA) {
                        if (Math.abs(kg - weightData.weightKg) > 0.0001f) {
                            upload = true;
                        }

                        if (hasTemperature == 1) {
                            double temperature = (double) m.get("temperature");
                            if (Math.abs(temperature - weightData.temperature) > 0.001f) {
                                currentTemperature = temperature;
                                weightData.temperature = temperature;
                                upload = true;
                            }
                        }

                    } else if (Math.abs(kg - weightData.weightKg) > 0.0001f) {
                        upload = true;
                    }




                    if (upload) {
                        weightData.weightG = g;
                        weightData.kgDivision = kgDiv;
                        weightData.lbDivision = lbDiv;
                        weightData.precision = scaleDivision;
                        weightData.precisionLb  = scaleDivision;
                        weightData.precisionKg  = scaleDivision;
                        weightData.weightKg = kg;
                        weightData.weightLb =  lb;
                        weightData.weightSt = st;
                        weightData.weightStLb = stLb;
                        // lastData keeps the stable reading for the balance branches, which take
                        // the diff base, the precisions and the lb division from it.
                        lastData = weightData;
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                        // Arms the delayed final upload. A new real-time frame, a balance frame or
                        // a finishing metric or impedance frame later cancels it or posts the
                        // reading first.
                        delayUpload();
                    }

                } else if (packageType == 0xA0) {
                    // Balance frames. A stable reading still waiting on the delay is posted at
                    // once, and uploadNow also creates centerData, which the check below needs.
                    if (lastData != null && !uploaded && stableReceived) {
                        uploadNow();
                    }
                    // Runs only after a final weight upload and before the balance result is
                    // finished. lastData must exist because the diff and the precisions come from
                    // it.
                    if (centerData != null && lastData != null) {
                        double leftWeightKg = (double)m.get("weight_kg_l");
                        double leftWeightLb =(double) m.get("weight_lb_l");
                        int leftWeightSt = (int) m.get("weight_st_l");
                        double leftWeightStLb = (double)m.get("weight_st_lb_l");

                        double rightWeightKg = (double)m.get("weight_kg_r");
                        double rightWeightLb =(double) m.get("weight_lb_r");
                        int rightWeightSt = (int) m.get("weight_st_r");
                        double rightWeightStLb = (double)m.get("weight_st_lb_r");

                        int precision = (int)m.get("precision");


                        int weightPercentL = (int)m.get("weight_percent_l");
                        int weightPercentR = (int)m.get("weight_percent_r");
                        Integer weightGL = (Integer)m.get("weight_g_l");
                        Integer weightGR = (Integer)m.get("weight_g_r");
                        Integer kgDivision = (Integer)m.get("kg_scale_division");
                        Integer lbDivision = (Integer) m.get("lb_scale_division");
                        // Skips a frame whose left weight is within 0.001 kg of the last processed
                        // one; here return also ends the rest of the packet.
                        if (Math.abs(leftWeightKg -  centerData.leftWeightKg) < 0.001) {
                            return;
                        }
                        // 0 == 1 is false, so this frame type gives an in-progress balance result,
                        // while the finishing types set true.
                        boolean type = 0 == 1;
                        // diff is the stable weight minus the left weight; for example, 70.0 -
                        // 33.5 = 36.5.
                        double diff = lastData.weightKg - leftWeightKg;
                        centerData.finished = type;
                        centerData.leftWeightG = weightGL;
                        centerData.rightWeightG = weightGR;
                        centerData.mode = 0;
                        centerData.lbDivision = lastData.lbDivision;
                        centerData.timestamp = System.currentTimeMillis() / 1000;
                        centerData.leftPercent = weightPercentL;
                        centerData.rightPercent = weightPercentR;
                        centerData.leftWeightKg = leftWeightKg;
                        centerData.diff = diff;


                        // The balance result's weightKg and weightLb are the left-side values
                        // passed through ICCommon.roundValue with the stable reading's precisionKg
                        // and precisionLb. splitStone then splits each by 14 into kgInteger and
                        // kgFraction, and lbInteger and lbFraction. Example: a rounded left weight
                        // of 150.4 lb gives lbInteger 10 and lbFraction 10.4, up to floating-point
                        // error.
                        double rightWeightKg_v = ICCommon.roundValue(centerData.leftWeightKg, lastData.precisionKg);
                        double rightWeightLb_v = ICCommon.roundValue(leftWeightLb, lastData.precisionLb);
                        List rightLb = splitStone(rightWeightLb_v);
                        double rightStLb_v = (double) rightLb.get(1);
                        int rightSt_v = (int) rightLb.get(0);
                        List rightKg = splitStone(rightWeightKg_v);
                        double rightStKg_v = (double) rightKg.get(1);
                        int rightStKg = (int) rightKg.get(0);
                        centerData.weightKg = rightWeightKg_v;
                        centerData.weightLb = rightWeightLb_v;
                        centerData.kgInteger = rightStKg;
                        centerData.lbInteger = rightSt_v;
                        centerData.kgFraction = rightStKg_v;
                        centerData.lbFraction = rightStLb_v;
                        centerData.precision = precision;
                        centerData.precisionKg = lastData.precisionKg;
                        centerData.precisionLb = lastData.precisionLb;
                        // A copy is posted so further frames can keep updating centerData.
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, centerData.copy());
                    }

                } else if (packageType == 0xA4) {
                    // Same as the 0xA0 branch, except there is no unchanged-weight check and
                    // finished is true.
                    if (lastData != null && !uploaded && stableReceived) {
                        uploadNow();
                    }
                    if (centerData != null && lastData != null) {
                        double leftWeightKg = (double)m.get("weight_kg_l");
                        double leftWeightLb =(double) m.get("weight_lb_l");
                        int leftWeightSt = (int) m.get("weight_st_l");
                        double leftWeightStLb = (double)m.get("weight_st_lb_l");

                        double rightWeightKg = (double)m.get("weight_kg_r");
                        double rightWeightLb =(double) m.get("weight_lb_r");
                        int rightWeightSt = (int) m.get("weight_st_r");
                        double rightWeightStLb = (double)m.get("weight_st_lb_r");

                        int precision = (int)m.get("precision");


                        int weightPercentL = (int)m.get("weight_percent_l");
                        int weightPercentR = (int)m.get("weight_percent_r");
                        Integer weightGL = (Integer)m.get("weight_g_l");
                        Integer weightGR = (Integer)m.get("weight_g_r");
                        Integer kgDivision = (Integer)m.get("kg_scale_division");
                        Integer lbDivision = (Integer) m.get("lb_scale_division");

                        boolean type = true;
                        double diff = lastData.weightKg - leftWeightKg;
                        centerData.finished = type;
                        centerData.leftWeightG = weightGL;
                        centerData.rightWeightG = weightGR;
                        centerData.mode = 0;
                        centerData.lbDivision = lastData.lbDivision;
                        centerData.timestamp = System.currentTimeMillis() / 1000;
                        centerData.leftPercent = weightPercentL;
                        centerData.rightPercent = weightPercentR;
                        centerData.leftWeightKg = leftWeightKg;
                        centerData.diff = diff;


                        double rightWeightKg_v = ICCommon.roundValue(centerData.leftWeightKg, lastData.precisionKg);
                        double rightWeightLb_v = ICCommon.roundValue(leftWeightLb, lastData.precisionLb);
                        List rightLb = splitStone(rightWeightLb_v);
                        double rightStLb_v = (double) rightLb.get(1);
                        int rightSt_v = (int) rightLb.get(0);
                        List rightKg = splitStone(rightWeightKg_v);
                        double rightStKg_v = (double) rightKg.get(1);
                        int rightStKg = (int) rightKg.get(0);
                        centerData.weightKg = rightWeightKg_v;
                        centerData.weightLb = rightWeightLb_v;
                        centerData.kgInteger = rightStKg;
                        centerData.lbInteger = rightSt_v;
                        centerData.kgFraction = rightStKg_v;
                        centerData.lbFraction = rightStLb_v;
                        centerData.precision = precision;
                        centerData.precisionKg = lastData.precisionKg;
                        centerData.precisionLb = lastData.precisionLb;
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, centerData.copy());
                        // Clearing centerData ends balance handling for this measurement. Later
                        // balance frames are ignored until the next final weight upload.
                        centerData = null;
                    }

                } else if (packageType == 0xC0) {
                    // Same handling as 0xA0 with mode 3, but an unchanged left weight skips only
                    // this entry, not the rest of the packet.
                    if (lastData != null && !uploaded && stableReceived) {
                        uploadNow();
                    }
                    if (centerData != null && lastData != null) {
                        double leftWeightKg = (double)m.get("weight_kg_l");
                        double leftWeightLb =(double) m.get("weight_lb_l");
                        int leftWeightSt = (int) m.get("weight_st_l");
                        double leftWeightStLb = (double)m.get("weight_st_lb_l");

                        double rightWeightKg = (double)m.get("weight_kg_r");
                        double rightWeightLb =(double) m.get("weight_lb_r");
                        int rightWeightSt = (int) m.get("weight_st_r");
                        double rightWeightStLb = (double)m.get("weight_st_lb_r");

                        int precision = (int)m.get("precision");


                        int weightPercentL = (int)m.get("weight_percent_l");
                        int weightPercentR = (int)m.get("weight_percent_r");
                        Integer weightGL = (Integer)m.get("weight_g_l");
                        Integer weightGR = (Integer)m.get("weight_g_r");
                        Integer kgDivision = (Integer)m.get("kg_scale_division");
                        Integer lbDivision = (Integer) m.get("lb_scale_division");
                        if (Math.abs(leftWeightKg -  centerData.leftWeightKg) < 0.001) {
                            continue;
                        }
                        boolean type = 0 == 1;
                        double diff = lastData.weightKg - leftWeightKg;
                        centerData.finished = type;
                        centerData.leftWeightG = weightGL;
                        centerData.rightWeightG = weightGR;
                        centerData.mode = 3;
                        centerData.lbDivision = lastData.lbDivision;
                        centerData.timestamp = System.currentTimeMillis() / 1000;
                        centerData.leftPercent = weightPercentL;
                        centerData.rightPercent = weightPercentR;
                        centerData.leftWeightKg = leftWeightKg;
                        centerData.diff = diff;


                        double rightWeightKg_v = ICCommon.roundValue(centerData.leftWeightKg, lastData.precisionKg);
                        double rightWeightLb_v = ICCommon.roundValue(leftWeightLb, lastData.precisionLb);
                        List rightLb = splitStone(rightWeightLb_v);
                        double rightStLb_v = (double) rightLb.get(1);
                        int rightSt_v = (int) rightLb.get(0);
                        List rightKg = splitStone(rightWeightKg_v);
                        double rightStKg_v = (double) rightKg.get(1);
                        int rightStKg = (int) rightKg.get(0);
                        centerData.weightKg = rightWeightKg_v;
                        centerData.weightLb = rightWeightLb_v;
                        centerData.kgInteger = rightStKg;
                        centerData.lbInteger = rightSt_v;
                        centerData.kgFraction = rightStKg_v;
                        centerData.lbFraction = rightStLb_v;
                        centerData.precision = precision;
                        centerData.precisionKg = lastData.precisionKg;
                        centerData.precisionLb = lastData.precisionLb;
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, centerData.copy());
                    }
                } else if (packageType == 0xC4) {
                    // Finishing counterpart of 0xC0: mode 3 and finished true, and then centerData
                    // is cleared.
                    if (lastData != null && !uploaded && stableReceived) {
                        uploadNow();
                    }
                    if (centerData != null && lastData != null) {
                        double leftWeightKg = (double)m.get("weight_kg_l");
                        double leftWeightLb =(double) m.get("weight_lb_l");
                        int leftWeightSt = (int) m.get("weight_st_l");
                        double leftWeightStLb = (double)m.get("weight_st_lb_l");

                        double rightWeightKg = (double)m.get("weight_kg_r");
                        double rightWeightLb =(double) m.get("weight_lb_r");
                        int rightWeightSt = (int) m.get("weight_st_r");
                        double rightWeightStLb = (double)m.get("weight_st_lb_r");

                        int precision = (int)m.get("precision");


                        int weightPercentL = (int)m.get("weight_percent_l");
                        int weightPercentR = (int)m.get("weight_percent_r");
                        Integer weightGL = (Integer)m.get("weight_g_l");
                        Integer weightGR = (Integer)m.get("weight_g_r");
                        Integer kgDivision = (Integer)m.get("kg_scale_division");
                        Integer lbDivision = (Integer) m.get("lb_scale_division");

                        boolean type = true;
                        double diff = lastData.weightKg - leftWeightKg;
                        centerData.finished = type;
                        centerData.leftWeightG = weightGL;
                        centerData.rightWeightG = weightGR;
                        centerData.mode = 3;
                        centerData.lbDivision = lastData.lbDivision;
                        centerData.timestamp = System.currentTimeMillis() / 1000;
                        centerData.leftPercent = weightPercentL;
                        centerData.rightPercent = weightPercentR;
                        centerData.leftWeightKg = leftWeightKg;
                        centerData.diff = diff;


                        double rightWeightKg_v = ICCommon.roundValue(centerData.leftWeightKg, lastData.precisionKg);
                        double rightWeightLb_v = ICCommon.roundValue(leftWeightLb, lastData.precisionLb);
                        List rightLb = splitStone(rightWeightLb_v);
                        double rightStLb_v = (double) rightLb.get(1);
                        int rightSt_v = (int) rightLb.get(0);
                        List rightKg = splitStone(rightWeightKg_v);
                        double rightStKg_v = (double) rightKg.get(1);
                        int rightStKg = (int) rightKg.get(0);
                        centerData.weightKg = rightWeightKg_v;
                        centerData.weightLb = rightWeightLb_v;
                        centerData.kgInteger = rightStKg;
                        centerData.lbInteger = rightSt_v;
                        centerData.kgFraction = rightStKg_v;
                        centerData.lbFraction = rightStLb_v;
                        centerData.precision = precision;
                        centerData.precisionKg = lastData.precisionKg;
                        centerData.precisionLb = lastData.precisionLb;
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, centerData.copy());
                        centerData = null;
                    }
                } else if (packageType == 0xCB || packageType == 0xAB) {

                    // Metric and impedance frames, ignored once the finished result has been
                    // posted. The inner type selects the kind, and data holds its fields.
                    if (uploaded) {
                        continue;
                    }

                    Integer type = (Integer) m.get("type");
                    Map data = (Map)m.get("data");
                    // Metrics computed by the scale, used only when the local algorithm is off.
                    // data.type picks the single metric this frame carries, so a full result
                    // arrives over several frames, each written into weightData. Index 0 carries
                    // no metric.
                    if (type == 0xFE) {
                        if (useLocalAlgorithm || weightData == null) {
                            continue;
                        } else {
                            Integer index = (Integer) data.get("type");
                            Integer state = (Integer) data.get("state");

                            // Every frame of the sequence marks the reading finished and refreshes
                            // its temperature, but nothing is posted until state is 1.
                            weightData.finished = true;
                            weightData.temperature = currentTemperature;
                            if (index == 0) {

                            } else if (index == 1) { //bmi
                                weightData.bmi = (Double) data.get("bmi");

                            } else if (index == 2) { //脂肪率
                                weightData.bodyFat = (Double) data.get("fatRate");

                            } else if (index == 3) { //皮下脂肪
                                weightData.subcutaneousFat = (Double) data.get("subcutaneousFat");

                            } else if (index == 4) { //内脏脂肪
                                weightData.visceralFat = ((Integer) data.get("visceralFat")).intValue();

                            } else if (index == 5) { //肌肉率
                                weightData.muscle = (Double) data.get("muscle");

                            } else if (index == 6) { //基础代谢
                                weightData.bmr = (Integer) data.get("bmr");

                            } else if (index == 7) { //骨量
                                weightData.boneMass = (Double) data.get("boneMass");

                            } else if (index == 8) { //水
                                weightData.moisture = (Double) data.get("moisture");

                            } else if (index == 9) { //身体年龄
                                weightData.bodyAge = ((Integer) data.get("physicalAge")).intValue();

                            } else if (index == 10) { //蛋白质
                                weightData.protein = (Double) data.get("proteinRate");
                            }

                            // State 1 marks the last metric. The delayed upload is stopped so the
                            // reading is posted only once, then it is posted and weightData is
                            // cleared, and a new centerData lets balance frames follow.
                            if (state == 1) {// the last data
                                if (timer != null) {
                                    timer.stop();
                                    timer = null;
                                }
                                uploaded = true;  weightData.timestamp = System.currentTimeMillis() / 1000;
                                postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                                weightData = null;
                                centerData = new ICWeightCenterData();


                            }
                        }

                    } else if (type == 0xFD || type == 0xA001) { //adc data
                        // Impedance frames, which need a reading to attach to. State 1 delivers
                        // the adc value, and state 2 ends the measurement without one.
                        if (weightData == null) {
                            continue;
                        } else {
                            int state = (int) data.get("state");
                            if (state == 1) { // calculate
                                int adc = (int) data.get("adc");
                                Integer sex = userInfo.sex.ordinal();
                                Integer height = userInfo.height;
                                Integer age = userInfo.age;
                                double weight = weightData.weightKg;
                                // With the local algorithm, BMI is recomputed first. A positive
                                // adc then yields the full set of metrics, each from adc, sex,
                                // age, weight, height, people type and algorithm type, and the
                                // result is posted as finished. An adc of zero or below only logs
                                // and leaves any pending delayed upload in place.
                                if (useLocalAlgorithm) {
                                    weightData.bmi = ICAlgorithmManager.calculateBmi(weight, height, userInfo.peopleType.ordinal(), userInfo.algorithmType.ordinal());

                                    if (adc > 0) {
                                        cancelTimer();
                                        int peopleType = userInfo.peopleType.ordinal();
                                        int algorithmType = userInfo.algorithmType.ordinal();
                                        weightData.finished = true;
                                        weightData.temperature = currentTemperature;
                                        weightData.timestamp = System.currentTimeMillis() / 1000;
                                        weightData.adc = adc;
                                        weightData.bmi = ICAlgorithmManager.calculateBmi(weight, height, peopleType, algorithmType);
                                        weightData.bodyFat = ICAlgorithmManager.calculateBodyFat(adc, 0, sex, age, weight, height, peopleType, algorithmType);
                                        weightData.subcutaneousFat = ICAlgorithmManager.calculateSubcutaneousFat(adc, 0, sex, age, weight, height, peopleType, algorithmType);
                                        weightData.visceralFat = ICAlgorithmManager.calculateVisceralFat(adc, 0, sex, age, weight, height, peopleType, algorithmType);
                                        weightData.muscle = ICAlgorithmManager.calculateMuscle(adc, 0, sex, age, weight, height, peopleType, algorithmType);
                                        weightData.bmr = ICAlgorithmManager.calculateBmr(adc, 0, sex, age, weight, height, peopleType, algorithmType);
                                        weightData.boneMass = ICAlgorithmManager.calculateBoneMass(adc, 0, sex, age, weight, height, peopleType, algorithmType);
                                        weightData.moisture = ICAlgorithmManager.calculateMoisture(adc, 0, sex, age, weight, height, peopleType, algorithmType);
                                        weightData.bodyAge = ICAlgorithmManager.calculateBodyAge(adc, 0, sex, age, weight, height, peopleType, algorithmType).intValue();
                                        weightData.protein = ICAlgorithmManager.calculateProtein(adc, 0, sex, age, weight, height, peopleType, algorithmType);
                                        weightData.skeletalMuscle = ICAlgorithmManager.calculateSkeletalMuscle(adc, 0, sex, age, weight, height, peopleType, algorithmType);
                                        uploaded = true;
                                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                                        weightData = null;
                                        centerData = new ICWeightCenterData();
                                    } else {
                                        ICLoggerHandler.logInfo(device.getIdentifier(), "imp...");
                                    }
                                } else {
                                    // Without the local algorithm the adc is only stored on
                                    // weightData; another frame or the timer does the posting.
                                    weightData.adc = adc;
                                }

                            } else if (state == 2) {
                                // State 2 finishes with weight, temperature and BMI only, and it
                                // cancels the delay so the reading is posted once.
                                if (uploaded) {
                                    continue;
                                }
                                cancelTimer();
                                Integer height = userInfo.height;
                                double weight = weightData.weightKg;
                                weightData.finished = true;
                                weightData.temperature = currentTemperature;
                                weightData.timestamp = System.currentTimeMillis() / 1000;
                                weightData.bmi = ICAlgorithmManager.calculateBmi(weight, height, userInfo.peopleType.ordinal(), userInfo.algorithmType.ordinal());
                                postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                                uploaded = true;
                                weightData = null;
                                centerData = new ICWeightCenterData();

                            }
                        }
                    } else if (type == 0xFB)  {
                        // 0xFB finishes the measurement when the local algorithm is off, posting
                        // the reading as it stands. Unlike state 2 above, it does not recompute
                        // BMI.
                        if (uploaded) {
                            continue;
                        }

                        if (useLocalAlgorithm || weightData == null) {
                            continue;
                        }

                        if (timer != null) {
                            timer.stop();
                            timer = null;
                        }
                        Integer height = userInfo.height;
                        double weight = weightData.weightKg;
                        weightData.finished = true;
                        weightData.temperature = currentTemperature;
                        weightData.timestamp = System.currentTimeMillis() / 1000;
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData.copy());
                        uploaded = true;
                        weightData = null;
                        centerData = new ICWeightCenterData();
                    }
                } else if (packageType == 0x10) {
                    // Package type 0x10 switches metric calculation to the local algorithm for the
                    // rest of the run.
                    useLocalAlgorithm = true;
                }
            }
            // Reached only when no branch returned early; it logs the raw bytes when nothing was
            // decoded.
            if (decodeList.size() == 0) {
                ICLoggerHandler.logError(device.getIdentifier(), "decode failed:%s", ICCommon.bytesToHex(packet.data));
            }
        } else if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logError(device.getIdentifier(), "verify data error");
        }
    }


    /**
     * Maps the device type and communication type to a number. Fat scales and balances give 0 over
     * broadcast and 2 over a connection, the temperature fat scale gives 1 and 3 in the same way,
     * and any other type gives 0.
     */
    private Integer getScaleType() {
        ICConstant.ICDeviceType type = deviceInfo.type;
        switch (type) {
            case ICDeviceTypeFatScale:
                if (deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 2;
                }
                return 0;
            case ICDeviceTypeFatScaleWithTemperature:
                if (deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 3;
                }
                return 1;
            case ICDeviceTypeBalance:
                if (deviceInfo.communicationType == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 2;
                }
                return 0;
        }

        return 0;
    }

    @Override
    public void onStart() {
        // Resets the per-run flags and builds the scale protocol parser before any scan result is
        // handled. useLocalAlgorithm starts true, and the Connected event is posted before
        // startWork.
        stopped = false;
        uploaded = false;
        unitChanged = false;
        sending = false;
        currentTemperature = 0.0;
        writeDataList = new ArrayList<ICBleWriteDataObject>();
        counter = 0;
        waitingResponse = false;
        stableReceived = false;
        useLocalAlgorithm = true;
        protocol  = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScale);
        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        startWork();
    }

    @Override
    public void onStop() {
        // Stopping the timer first keeps a pending delayed upload from posting after the worker
        // has stopped.
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        super.onStop();
    }

    @Override
    public void onConnected() {
        // A connection ends this broadcast worker: it cancels all tasks and finishes the work.
        connected = true;
        cancelAllTasks();
        super.finishWork();
    }

    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        // Any Bluetooth state change finishes the work, whatever the new state is.
        super.finishWork();
    }

    @Override
    public void onScanResult(ICBleUScanDeviceModel deviceModel) {
        // Advertisements without data are ignored. At least 20 bytes are needed because the frame
        // is the 8 bytes at offsets 12 through 19. For example, a 19-byte advertisement is logged
        // and dropped, and bytes beyond offset 19 are not read.
        if (deviceModel.advertisementData != null) {
            if (deviceModel.advertisementData.length < 12 + 8) {
                ICLoggerHandler.logError(device.getIdentifier(), "advertisement data too short:%s", ICCommon.bytesToHex(deviceModel.advertisementData));
                return;
            }
            byte[] sub = new byte[8];
            System.arraycopy(deviceModel.advertisementData, 12, sub, 0, 8);
            // parseBroadcastData sets the packet status, which handlePacket checks before
            // decoding.
            ICBleProtocolPacketData packetData = protocol.parseBroadcastData(sub);
            handlePacket(packetData, "BM02");
        }
    }
}
