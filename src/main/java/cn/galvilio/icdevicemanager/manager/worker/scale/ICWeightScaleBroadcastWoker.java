/*
 * Turns broadcast advertisements from a scale into weight upload events. onScanDevice decodes each
 * advertisement with the broadcast-scale protocol, and handlePacket branches on the package_type
 * of the first decoded record. Live-weight packets post unfinished readings. Stable packets mark a
 * reading as pending and start or restart a delayed upload. Packets carrying adc or hr finish the
 * reading with body-composition values, and left/right packets split an uploaded total. The
 * branches share weightData, pendingData, centerData, the pending and uploaded flags, the last
 * temperature and one timer, so the order in which packet types arrive decides what is posted.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Worker for one broadcast scale: it sends no commands and builds every result from advertisement
 * packets that arrive through onScanDevice; unit changes and weight readings are both posted as
 * ICWUploadEventTypeUploadData events, with unit changes sent as a map holding "unit" and "type"
 * 1.
 */
public class ICWeightScaleBroadcastWoker extends ICBaseWorker {
    /**
     * Created in onStart and used twice per advertisement: decodePacket checks the framing, then
     * decodeData turns the payload into field maps.
     */
    private ICBleProtocol protocol;
    /**
     * Reading being built for the current measurement; set to null after uploadNow or a
     * body-composition upload, and recreated lazily, with type taken from config.bfaType, by the
     * next packet that carries a weight.
     */
    private ICWeightData weightData;
    /**
     * At most one delayed upload timer exists, because every start goes through cancelTimer first;
     * null means none is scheduled.
     */
    private ICTimer timer;
    /**
     * Set once a finished reading has been posted; while set, startUploadTimer and uploadNow do
     * nothing and the 0xA9, 0xCB/0xAB and 0xA6 branches stop early; only a live packet (0xCE/0xAE,
     * or 0xAD with state 0) clears it.
     */
    private boolean uploaded;
    /**
     * Last temperature seen, kept outside weightData so it survives weightData being set to null
     * and can be copied into each finished reading.
     */
    private double temperature;
    /**
     * True from the first stable packet of a measurement until a live packet starts a new one;
     * while true, further stable packets only restart the upload timer instead of posting again.
     */
    private boolean pending;
    /**
     * Points at the same object as weightData when assigned, so it sees later changes to that
     * object and keeps the reading reachable after uploadNow sets weightData to null; the
     * left/right branches read its total weight and precisions.
     */
    private ICWeightData pendingData;

    @Override
    public void onStart() {
        // Start each run as a fresh measurement: nothing uploaded, nothing pending, temperature 0
        // until a packet reports one.
        this.uploaded = false;
        this.pending = false;
        this.temperature = 0;
        // The protocol must exist before any advertisement is handled, since onScanDevice calls
        // decodePacket on it without a null check.
        this.protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScale);
        // A broadcast scale has no connection step, so the connected event is posted right away,
        // with no payload, before work starts.
        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        startWork();
    }

    @Override
    public void onStop() {
        // The timer is stopped before the base stop so a delayed upload scheduled by
        // startUploadTimer cannot post a reading after the worker has stopped.
        if(this.timer != null){
            this.timer.stop();
            this.timer = null;
        }
        super.onStop();
    }

    @Override
    public void onSuspend() {
        // The suspended flag is raised first, then work is stopped and reset through the base
        // class, in that order.
        this.suspended = true;
        stopWork();
        resetWork();
    }

    @Override
    public void onBleStateChanged(ICConstant.ICBleState state) {
        // Any Bluetooth state change resets base work; the measurement fields of this worker are
        // left as they are.
        resetWork();
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel scanModel) {
        // Scan results without advertisement data carry nothing to decode and are ignored.
        if(scanModel.advertisementData != null){
            ICBleProtocolPacketData packetData = this.protocol.decodePacket(scanModel.advertisementData);
            handlePacket(packetData, "A");
        }
    }

    /**
     * Left/right split for the uploaded reading; null means left/right packets are ignored, and a
     * fresh object is created after each upload so the split of the next reading starts from
     * default values.
     */
    private ICWeightCenterData centerData;

    // splits a pound value into whole stones and the remaining pounds
    private List splitStones(double kg) {
        // The cast truncates toward zero, so 82.7 gives 5 stones and 12.7 left over, while a
        // negative value such as -3 gives 0 stones and -3; the list holds an Integer at index 0
        // and a Double at index 1, and callers cast in that order.
        int stones = (int)(kg / 14.0);
        double remainder = kg - stones*14;
        List objects = new ArrayList();
        objects.add(stones);
        objects.add(remainder);
        return objects;
    }

    public boolean startUploadTimer(){
        // Returns false without touching the timer once a final reading has been posted, so stable
        // packets that keep arriving after the upload schedule nothing.
        if(this.uploaded){
            return false;
        }
        // Cancelling first keeps a single timer; because every stable packet calls here, the
        // upload fires only after stable packets stop arriving for the whole delay.
        cancelTimer();
        // The reading posted by the timer is the copy taken at this call, marked finished and
        // stamped with the latest temperature, BMI and a timestamp in seconds.
        ICWeightData weightData = this.weightData.copy();
        weightData.finished = true;
        weightData.temperature = this.temperature;
        Integer age = this.config.age;
        // BMI is computed from the weight in kilograms plus the configured height, bfaType ordinal
        // and peopleType ordinal.
        weightData.bmi = ICAlgorithmManager.calcBMI(this.weightData.weightKg, this.config.height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
        weightData.timestamp = System.currentTimeMillis()/1000;

        // 5000 is the delay handed to ICTimer.create; if nothing cancels the timer first, the
        // callback posts the snapshot above.
        this.timer = ICTimer.create(5000, new ICTimer.ICTimerCallBack() {
            @Override
            public void onTimer() {
                // The callback clears the field so a later cancelTimer finds no timer and a new
                // start is not blocked.
                if(timer != null){
                    timer.stop();
                    timer = null;
                }
                // The flag is raised before posting so stable packets that arrive now see the
                // reading as uploaded; weightData is left in place here, unlike uploadNow.
                uploaded = true;
                postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData);
                // clear center data, for new weight data
                centerData = new ICWeightCenterData();
            }
        });
        this.timer.start();

        return true;
    }

    public void uploadNow(){
        // Same guard as startUploadTimer: a reading that was already posted is not posted again.
        if(this.uploaded){
            return;
        }
        // Cancelling the delayed upload stops the timer from posting a second copy of the same
        // reading after this immediate one.
        cancelTimer();

        ICWeightData weightData = this.weightData.copy();
        weightData.finished = true;
        weightData.temperature = this.temperature;
        Integer age = this.config.age;
        weightData.bmi = ICAlgorithmManager.calcBMI(this.weightData.weightKg, this.config.height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
        weightData.timestamp = System.currentTimeMillis()/1000;
        // uploaded is set here, not by the timer, because no timer will run for this reading.
        this.uploaded = true;
        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightData);
        // clear center data, for new weight data
        this.centerData = new ICWeightCenterData();
        // weightData becomes null but pendingData still refers to the posted reading, which the
        // 0xA0 and 0xA4 branches rely on right after calling this method.
        this.weightData = null;
    }

    /**
     * Does nothing when no timer is scheduled, so every branch can call it without checking first.
     */
    public void cancelTimer(){
        if(this.timer != null){
            this.timer.stop();
            this.timer = null;
        }
    }

    private void handlePacket(ICBleProtocolPacketData packetData, String prefix) {
        // Four outcomes of decodePacket are handled: error and verify-error packets are logged, a
        // perfect packet is decoded and dispatched, and an imperfect packet produces no event.
        if(packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError){
            ICLoggerHandler.logError(tag.getName(), "packet data error");
        } else if(packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect){
            // Only the first decoded record is used; an empty list is logged as a decode failure
            // at the end of this branch.
            List<Map<String, Object>> datas = protocol.decodeData(packetData.payload, 0);
            if(datas.size() > 0){
                Map<String, Object> data = datas.get(0);
                Integer pack_type = (Integer) data.get("package_type");
                ICLoggerHandler.logInfo(tag.getName(), "decode data:%s", ICCommon.listToString(datas));
                // Live-weight packets: 0xCE also carries a temperature flag, 0xAE does not; both
                // reset the measurement state before recording the weight.
                if(pack_type == 0xCE || pack_type == 0xAE){
                    // A live packet arriving while a stable reading is still pending means the
                    // person stepped off or a new weighing started, so the pending reading is
                    // finished and posted now instead of waiting for the timer.
                    if(this.pending == true){
                        this.cancelTimer();
                        if(!this.uploaded){
                            this.weightData.finished = true;
                            this.weightData.bmi = ICAlgorithmManager.calcBMI(this.weightData.weightKg, this.config.height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                            this.weightData.temperature = this.temperature;
                            this.weightData.timestamp = System.currentTimeMillis()/1000;
                            postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                        }
                    }
                    // Clearing both flags starts a new measurement: the next stable packet counts
                    // as the first one, and uploads are allowed again.
                    this.uploaded = false;
                    this.pending = false;

                    // weightData may be null here after uploadNow or a body-composition upload, so
                    // a new one is created with the configured bfaType.
                    if(this.weightData == null){
                        this.weightData = new ICWeightData();
                        this.weightData.type = this.config.bfaType;
                    }
                    // Dropping the split and the pending reference stops left/right packets from
                    // being applied to the new, unstable weight.
                    centerData = null;
                    pendingData = null;

                    double weightKg = ((Double)data.get("weight_kg")).doubleValue();
                    double weightLb = ((Double)data.get("weight_lb")).doubleValue();
                    Integer weightst = (Integer) data.get("weight_st");
                    double weightStlb = ((Double) data.get("weight_st_lb")).doubleValue();
                    Integer weightG = (Integer) data.get("weight_g");
                    Integer kgDiv = (Integer) data.get("kg_scale_division");
                    Integer lbDiv = (Integer) data.get("lb_scale_division");
                    Integer accuracy = (Integer) data.get("precision");
                    Integer hasTemperature = (Integer) data.get("has_temperature");
                    // check unit
                    Integer unitTemp = (Integer) data.get("unit");
                    // The numeric unit from the packet is mapped to the weight unit enum and
                    // compared with the unit stored in deviceContext.userInfo.
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitTemp);
                    // if unit is changed, update
                    if(unit != deviceContext.userInfo.weightUnit){
                        deviceContext.userInfo.weightUnit = unit;
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("unit", unitTemp);
                        map.put("type", 1);
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }

                    // A reading is posted only when something changed, so a scale repeating the
                    // same live weight in many advertisements yields one event.
                    boolean update = false;
                    if(pack_type == 0xCE){
                        // if weight is changed, update
                        if(Math.abs(weightKg-this.weightData.weightKg) > 0.0001f){
                            update = true;
                        }
                        // Temperature is read only when has_temperature is 1, and a change larger
                        // than 0.001 alone is enough to post, with the unchanged weight rewritten.
                        if(hasTemperature == 1){
                            double temperatureValue = ((Double)data.get("temperature")).doubleValue();
                            if(Math.abs(temperatureValue-this.weightData.temperature) > 0.001f){
                                update = true;
                                this.temperature = temperatureValue;
                                this.weightData.temperature = this.temperature;
                            }
                        }
                    } else {
                        // if weight is changed, update
                        if(Math.abs(weightKg-this.weightData.weightKg) > 0.0001f){
                            update = true;
                        }
                    }

                    // if has changed, update
                    if(update){
                        this.weightData.weightG = weightG;
                        this.weightData.kgDivision = kgDiv;
                        this.weightData.lbDivision = lbDiv;
                        this.weightData.precision = accuracy;
                        this.weightData.precisionLb = accuracy;
                        this.weightData.precisionKg = accuracy;
                        this.weightData.weightKg = weightKg;
                        this.weightData.weightLb = weightLb;
                        this.weightData.weightSt = weightst;
                        this.weightData.weightStLb = weightStlb;
                        this.weightData.timestamp = System.currentTimeMillis()/1000;
                        // finished false marks the reading as still moving; only the flush, timer,
                        // uploadNow or body-composition paths post finished readings.
                        this.weightData.finished = false;
                        // upload data
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                    }
                } else if(pack_type == 0xA9){
                    Integer unitTemp = (Integer) data.get("unit");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitTemp);
                    // if unit is changed, update
                    if(unit != deviceContext.userInfo.weightUnit){
                        deviceContext.userInfo.weightUnit = unit;
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("unit", unitTemp);
                        map.put("type", 1);
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }

                    // The unit is reported even after upload, but weight data stops here once the
                    // reading has been posted.
                    if(this.uploaded){
                        return;
                    }

                    // Temperature is always read from this packet and stored, yet a reading is
                    // posted only when the weight changes, so a new temperature rides along with
                    // the next post.
                    double temperature = ((Double) data.get("temperature")).doubleValue();
                    double weightKg = ((Double)data.get("weight_kg")).doubleValue();
                    double weightLb = ((Double)data.get("weight_lb")).doubleValue();
                    Integer weightst = (Integer) data.get("weight_st");
                    double weightStlb = ((Double) data.get("weight_st_lb")).doubleValue();
                    Integer weightG = (Integer) data.get("weight_g");
                    Integer kgDiv = (Integer) data.get("kg_scale_division");
                    Integer lbDiv = (Integer) data.get("lb_scale_division");
                    Integer accuracy = (Integer) data.get("precision");

                    if(this.weightData == null){
                        this.weightData = new ICWeightData();
                        this.weightData.type = this.config.bfaType;
                    }
                    this.temperature = temperature;
                    this.weightData.temperature = this.temperature;
                    // Same 0.0001 kg tolerance as the live packets; precision again fills all
                    // three precision fields.
                    if(Math.abs(weightKg-this.weightData.weightKg) > 0.0001f){
                        this.weightData.weightG = weightG;
                        this.weightData.kgDivision = kgDiv;
                        this.weightData.lbDivision = lbDiv;
                        this.weightData.precision = accuracy;
                        this.weightData.precisionLb = accuracy;
                        this.weightData.precisionKg = accuracy;
                        this.weightData.weightKg = weightKg;
                        this.weightData.weightLb = weightLb;
                        this.weightData.weightSt = weightst;
                        this.weightData.weightStLb = weightStlb;
                        this.weightData.finished = false;
                        this.weightData.timestamp = System.currentTimeMillis()/1000;
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                    }

                } else if(pack_type == 0xAD){
                    int step = ((Integer) data.get("state")).intValue();
                    // check unit
                    Integer unitTemp = (Integer) data.get("unit");
                    int displayUnit = unitTemp.intValue();
                    double weightKg = ((Double)data.get("weight_kg")).doubleValue();
                    double weightLb = ((Double)data.get("weight_lb")).doubleValue();
                    int weightst = (Integer) data.get("weight_st");
                    double weightStlb = ((Double) data.get("weight_st_lb")).doubleValue();
                    int weightG = (Integer) data.get("weight_g");
                    Integer kgDiv = (Integer) data.get("kg_scale_division");
                    Integer lbDiv = (Integer) data.get("lb_scale_division");

                    // Unlike the other branches, the unit is compared only after the pending flush
                    // in state 0, and before the pending check in other states.
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(displayUnit);
                    int accuracy_kg = (Integer) data.get("precision_kg");
                    int accuracy_lb = (Integer) data.get("precision_lb");
                    int dianji = (Integer) data.get("dianji");
                    ((Integer) data.get("supportZx")).intValue();
                    ((Integer) data.get("supportPh")).intValue();
                    // supportHr sets weightData.valid and dianji sets the mode: 8 when dianji is
                    // 1, otherwise 4.
                    int supportHr = (Integer) data.get("supportHr");

                    // State 0: a still-pending stable reading is flushed first, with valid and
                    // mode refreshed from this packet, before the measurement state is reset.
                    if(step == 0){
                        if(this.pending == true){
                            this.cancelTimer();
                            if(!this.uploaded){
                                this.weightData.valid = supportHr==1;
                                this.weightData.mode = dianji==1?8:4;
                                this.weightData.finished = true;
                                this.weightData.bmi = ICAlgorithmManager.calcBMI(this.weightData.weightKg, this.config.height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                                this.weightData.temperature = this.temperature;
                                this.weightData.timestamp = System.currentTimeMillis()/1000;
                                postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                            }
                        }
                        // Same reset as the live-packet branch: a new measurement may upload again
                        // and the old split is discarded.
                        this.uploaded = false;
                        this.pending = false;
                        centerData = null;
                        pendingData = null;

                        if(this.weightData == null){
                            this.weightData = new ICWeightData();
                            this.weightData.type = this.config.bfaType;
                        }
                        if(unit != deviceContext.userInfo.weightUnit){
                            deviceContext.userInfo.weightUnit = unit;
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("unit", unitTemp);
                            map.put("type", 1);
                            postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                        }

                        // valid is updated on every state-0 packet, even when the weight is
                        // unchanged, so the next posted reading carries the latest value.
                        boolean update = Math.abs(weightKg-this.weightData.weightKg) > 0.0001f;
                        this.weightData.valid = supportHr==1;

                        // if has changed, update
                        if(update){
                            // Both precisions are kept: precision and precisionKg take the
                            // kilogram value, precisionLb takes the pound value.
                            this.weightData.kgDivision = kgDiv;
                            this.weightData.lbDivision = lbDiv;
                            this.weightData.mode = dianji==1?8:4;
                            this.weightData.precision = accuracy_kg;
                            this.weightData.precisionLb = accuracy_lb;
                            this.weightData.precisionKg = accuracy_kg;
                            this.weightData.weightG = weightG;
                            this.weightData.weightKg = weightKg;
                            this.weightData.weightLb = weightLb;
                            this.weightData.weightSt = weightst;
                            this.weightData.weightStLb = weightStlb;
                            this.weightData.timestamp = System.currentTimeMillis()/1000;
                            this.weightData.finished = false;
                            // upload data
                            postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                        }
                    } else {
                        if(unit != deviceContext.userInfo.weightUnit){
                            deviceContext.userInfo.weightUnit = unit;
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("unit", unitTemp);
                            map.put("type", 1);
                            postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                        }

                        // Once a stable reading is pending, further stable packets only push the
                        // upload back by restarting the timer.
                        if(this.pending == true){
                            this.startUploadTimer();
                            return;
                        }

                        if(this.weightData == null){
                            this.weightData = new ICWeightData();
                            this.weightData.type = this.config.bfaType;
                        }
                        // Reaching this line means pending was false, so first is true and the
                        // stable weight is always recorded and posted once here.
                        boolean first = this.pending == false;
                        this.pending = true;

                        boolean update = Math.abs(weightKg-this.weightData.weightKg)>0.0001f;

                        // if has changed, update
                        if(update || first){
                            this.weightData.kgDivision = kgDiv;
                            this.weightData.lbDivision = lbDiv;
                            this.weightData.mode = dianji==1?8:4;
                            this.weightData.precision = accuracy_kg;
                            this.weightData.precisionLb = accuracy_lb;
                            this.weightData.precisionKg = accuracy_kg;
                            this.weightData.weightKg = weightKg;
                            this.weightData.weightG = weightG;
                            this.weightData.weightLb = weightLb;
                            this.weightData.weightSt = weightst;
                            this.weightData.weightStLb = weightStlb;
                            // pendingData is pointed at weightData itself so the left/right
                            // branches can still reach this total after uploadNow clears
                            // weightData.
                            this.pendingData = this.weightData;
                            // upload data
                            postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                            // upload the stable weight after a delay
                            startUploadTimer();
                        }
                    }

                } else if(pack_type == 0xCB || pack_type == 0xAB){
                    // After upload these packets are ignored entirely, including their unit.
                    if (this.uploaded) {
                        return;
                    }
                    // For 0xCB and 0xAB the fields sit in a nested map under "data", not in the
                    // record itself.
                    Map<String,Object> content = (Map<String,Object>)data.get("data");
                    //check unit
                    Integer unitTemp = (Integer) content.get("unit");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitTemp);
                    // if unit is changed, update
                    if(unit != deviceContext.userInfo.weightUnit){
                        deviceContext.userInfo.weightUnit = unit;
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("unit", unitTemp);
                        map.put("type", 1);
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }

                    Integer adc = (Integer)content.get("adc");
                    // Body composition needs a positive adc and a reading to attach it to;
                    // otherwise only the unit is checked and any scheduled plain upload keeps
                    // running.
                    if(adc > 0 && this.weightData != null) {
                        // The delayed plain upload is cancelled because this branch posts the
                        // finished reading with body-composition values instead.
                        this.cancelTimer();

                        // Sex is passed as its enum ordinal, together with the configured age and
                        // height and the weight already recorded from earlier packets.
                        Integer sex = this.config.sex.ordinal();
                        Integer ageYear = this.config.age;
                        Integer height = this.config.height;
                        double weightKg = this.weightData.weightKg;

                        this.weightData.bmi = ICAlgorithmManager.calcBMI(weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.finished = true;
                        // temperature here is the field, the last value seen in any packet, since
                        // this branch reads none.
                        this.weightData.temperature = temperature;
                        this.weightData.timestamp = System.currentTimeMillis()/1000;
                        // uploaded is raised before posting so later 0xCB/0xAB/0xA6 packets of the
                        // same weighing are ignored.
                        this.uploaded = true;

                        this.weightData.adc = adc;
                        this.weightData.bmi = ICAlgorithmManager.calcBMI(weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        // Every body-composition call takes the same arguments: adc, a fixed 0,
                        // sex, age, weight, height, bfaType ordinal and peopleType ordinal.
                        this.weightData.bodyFat = ICAlgorithmManager.calcBodyFatPercent(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.muscleMass = ICAlgorithmManager.calcMuscleMass(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.boneMass = ICAlgorithmManager.calcBoneMass(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.waterRate = ICAlgorithmManager.calcWaterRate(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.visceralFat = ICAlgorithmManager.calcVisceralFat(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.protein = ICAlgorithmManager.calcProtein(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.bmr = ICAlgorithmManager.calcBMR(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.bodyAge = ICAlgorithmManager.calcBodyAge(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal()).intValue();
                        this.weightData.subcutaneousFat = ICAlgorithmManager.calcSubcutaneousFat(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.skeletalMuscle = ICAlgorithmManager.calcSkeletalMuscle(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());

                        // upload data
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                        // After posting, the reading is released and a fresh split object is made,
                        // so left/right packets can describe this weighing through pendingData.
                        this.weightData = null;
                        // new center data
                        this.centerData = new ICWeightCenterData();

                    }
                }else if(pack_type == 0xA6){
                    // Same guard as 0xCB/0xAB: nothing from this packet is used after upload.
                    if (this.uploaded) {
                        return;
                    }

                    //check unit
                    Integer unitTemp = (Integer) data.get("unit");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitTemp);
                    // if unit is changed, update
                    if(unit != deviceContext.userInfo.weightUnit){
                        deviceContext.userInfo.weightUnit = unit;
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("unit", unitTemp);
                        map.put("type", 1);
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }

                    Integer adc = (Integer)data.get("adc");
                    // The packet may choose the body-fat algorithm itself: 1 selects containing
                    // water, 2 not containing water, and any other value falls back to
                    // deviceContext.userInfo.bfaType.
                    Integer bfaType = (Integer) data.get("bfaType");
                    if(adc > 0 && this.weightData != null) {
                        this.cancelTimer();

                        Integer sex = this.config.sex.ordinal();
                        Integer ageYear = this.config.age;
                        Integer height = this.config.height;
                        double weightKg = this.weightData.weightKg;

                        // The fallback comes from deviceContext.userInfo, not from config, whose
                        // bfaType the other body-composition branches use.
                        ICConstant.ICBFAType t = deviceContext.userInfo.bfaType;
                        if(bfaType == 1){
                            t = ICConstant.ICBFAType.ICBFATypeContainWater;
                        } else if(bfaType == 2){
                            t = ICConstant.ICBFAType.ICBFATypeNoContainWater;
                        }

                        this.weightData.bmi = ICAlgorithmManager.calcBMI(weightKg, height, t.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.finished = true;
                        this.weightData.temperature = temperature;
                        this.weightData.timestamp = System.currentTimeMillis()/1000;
                        this.uploaded = true;

                        this.weightData.adc = adc;
                        // The chosen algorithm type is stored in the reading so it matches the
                        // values computed below with the same ordinal.
                        this.weightData.type = t;
                        this.weightData.bmi = ICAlgorithmManager.calcBMI(weightKg, height, t.ordinal(), this.config.peopleType.ordinal());

                        // Same argument list as the 0xCB/0xAB branch, with the packet-chosen type
                        // in place of config.bfaType.
                        this.weightData.bodyFat = ICAlgorithmManager.calcBodyFatPercent(adc, 0, sex, ageYear, weightKg, height, t.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.muscleMass = ICAlgorithmManager.calcMuscleMass(adc, 0, sex, ageYear, weightKg, height, t.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.boneMass = ICAlgorithmManager.calcBoneMass(adc, 0, sex, ageYear, weightKg, height, t.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.waterRate = ICAlgorithmManager.calcWaterRate(adc, 0, sex, ageYear, weightKg, height, t.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.visceralFat = ICAlgorithmManager.calcVisceralFat(adc, 0, sex, ageYear, weightKg, height, t.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.protein = ICAlgorithmManager.calcProtein(adc, 0, sex, ageYear, weightKg, height, t.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.bmr = ICAlgorithmManager.calcBMR(adc, 0, sex, ageYear, weightKg, height, t.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.bodyAge = ICAlgorithmManager.calcBodyAge(adc, 0, sex, ageYear, weightKg, height, t.ordinal(), this.config.peopleType.ordinal()).intValue();
                        this.weightData.subcutaneousFat = ICAlgorithmManager.calcSubcutaneousFat(adc, 0, sex, ageYear, weightKg, height, t.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.skeletalMuscle = ICAlgorithmManager.calcSkeletalMuscle(adc, 0, sex, ageYear, weightKg, height, t.ordinal(), this.config.peopleType.ordinal());

                        // upload data
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                        // Released and replaced exactly as in the 0xCB/0xAB branch after a
                        // body-composition upload.
                        this.weightData = null;
                        // new center data
                        this.centerData = new ICWeightCenterData();
                    }
                } else if(pack_type == 0xCA || pack_type == 0xAA){
                    // Stable-weight packets: 0xCA also carries a temperature flag, 0xAA does not;
                    // the unit is reported before any pending check.
                    Integer unitTemp = (Integer) data.get("unit");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitTemp);
                    // if unit is changed, update
                    if(unit != deviceContext.userInfo.weightUnit){
                        deviceContext.userInfo.weightUnit = unit;
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("unit", unitTemp);
                        map.put("type", 1);
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }

                    // While pending, each stable packet only restarts the timer; packets arriving
                    // every second therefore delay the upload until they stop for the whole delay.
                    if(this.pending == true){
                        this.startUploadTimer();
                        return;
                    }

                    // Created here when a stable packet is the first of a measurement and no live
                    // packet built a reading earlier.
                    if(this.weightData == null){
                        this.weightData = new ICWeightData();
                        this.weightData.type = this.config.bfaType;
                    }

                    double weightKg = ((Double)data.get("weight_kg")).doubleValue();
                    double weightLb = ((Double)data.get("weight_lb")).doubleValue();
                    Integer weightst = (Integer) data.get("weight_st");
                    double weightStlb = ((Double) data.get("weight_st_lb")).doubleValue();
                    Integer weightG = (Integer) data.get("weight_g");
                    Integer kgDiv = (Integer) data.get("kg_scale_division");
                    Integer lbDiv = (Integer) data.get("lb_scale_division");
                    Integer accuracy = (Integer) data.get("precision");
                    Integer hasTemperature = (Integer) data.get("has_temperature");

                    // Change detection mirrors the live branch; it updates the temperature but
                    // cannot block the post, since first is true below.
                    boolean update = false;
                    if(pack_type == 0xCA) {
                        if (Math.abs(weightKg - this.weightData.weightKg) > 0.0001f) {
                            update = true;
                        }

                        // Temperature is only considered when has_temperature is 1, and is stored
                        // in the field and in the reading when it moves by more than 0.001.
                        if (hasTemperature == 1) {
                            double temperatureValue = ((Double) data.get("temperature")).doubleValue();
                            if (Math.abs(temperatureValue - this.weightData.temperature) > 0.001f) {
                                update = true;
                                this.temperature = temperatureValue;
                                this.weightData.temperature = this.temperature;
                            }
                        }
                    } else {
                        if (Math.abs(weightKg - this.weightData.weightKg) > 0.0001f) {
                            update = true;
                        }
                    }

                    // The pending check above returned early, so first is true here and this
                    // stable reading is always posted and timed once.
                    boolean first = this.pending == false;
                    this.pending = true;

                    // if weight has changed, update
                    if(update ||first){
                        this.weightData.weightG = weightG;
                        this.weightData.kgDivision = kgDiv;
                        this.weightData.lbDivision = lbDiv;
                        this.weightData.precision = accuracy;
                        this.weightData.precisionLb = accuracy;
                        this.weightData.precisionKg = accuracy;
                        this.weightData.weightKg = weightKg;
                        this.weightData.weightLb = weightLb;
                        this.weightData.weightSt = weightst;
                        this.weightData.weightStLb = weightStlb;
                        // Shares the object with weightData, so later changes to weightData, such
                        // as a final BMI, are seen through pendingData too.
                        this.pendingData = this.weightData;

                        // upload data
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                        // upload the stable weight after a delay
                        startUploadTimer();
                    }

                } else if(pack_type == 0xA0){
                    // A left/right packet means the total is settled, so a reading still waiting
                    // on the timer is uploaded at once; uploadNow also creates the fresh
                    // centerData needed below.
                    if(this.pendingData != null && this.uploaded == false && this.pending == true){
                        this.uploadNow();
                    }

                    // A split needs both a split object, which exists only after an upload, and
                    // the total reading it divides.
                    if(this.centerData == null || this.pendingData == null){
                        return;
                    }

                    // Only the left kilogram weight is used for the totals; the right side is
                    // derived, and the other left/right weights are read but not kept.
                    double weightKgL = ((Double)data.get("weight_kg_l")).doubleValue();
                    ((Double)data.get("weight_lb_l")).doubleValue();
                    ((Integer)data.get("weight_st_l")).intValue();
                    ((Double)data.get("weight_st_lb_l")).doubleValue();

                    ((Double)data.get("weight_kg_r")).doubleValue();
                    ((Double)data.get("weight_lb_r")).doubleValue();
                    ((Integer)data.get("weight_st_r")).intValue();
                    ((Double)data.get("weight_st_lb_r")).doubleValue();

                    // precision comes from the packet, while precisionKg and precisionLb are taken
                    // from the total reading.
                    int accuracy = (Integer) data.get("precision");
                    int weightPerL = ((Integer)data.get("weight_percent_l")).intValue();
                    int weightPerR = ((Integer)data.get("weight_percent_r")).intValue();
                    Integer weightGL = (Integer)data.get("weight_g_l");
                    Integer weightGR = (Integer)data.get("weight_g_r");

                    // A left weight within 0.001 kg of the last one posted is a repeat and is
                    // skipped, so one split is posted per change.
                    if(Math.abs(weightKgL-centerData.leftWeightKg) < 0.001){
                        return;
                    }

                    // The right side is the total minus the left: with a total of 70.0 kg and a
                    // left of 32.5 kg the right becomes 37.5 kg.
                    double weightRawR = this.pendingData.weightKg-weightKgL;

                    centerData.finished = false;
                    centerData.leftWeightG = weightGL;
                    centerData.rightWeightG = weightGR;
                    // kgDivision is fixed at 0, while lbDivision is taken from the total reading.
                    centerData.kgDivision = 0;
                    centerData.lbDivision = this.pendingData.lbDivision;
                    centerData.timestamp = System.currentTimeMillis()/1000;
                    centerData.leftPercent = weightPerL;
                    centerData.rightPercent = weightPerR;
                    centerData.leftWeightKg = weightKgL;
                    centerData.rightWeightKg = weightRawR;

                    // Despite its name, weightR holds the left weight converted to pounds at the
                    // total reading's pound precision.
                    double weightR = ICCommon.kgToLb(weightKgL, this.pendingData.precisionLb);
                    // Right pounds are the total pounds minus the left: 154.3 lb total with 71.6
                    // lb left gives 82.7 lb right.
                    double weightRLb = this.pendingData.weightLb-weightR;
                    // The stone splits follow: 82.7 lb right gives 5 st 12.7 lb, and 71.6 lb left
                    // gives 5 st 1.6 lb.
                    List result =  splitStones(weightRLb);
                    double stoneLbR = (Double) result.get(1);
                    int stoneR = (Integer) result.get(0);

                    result =  splitStones(weightR);
                    double stoneLbL = (Double) result.get(1);
                    int stoneL = (Integer) result.get(0);
                    centerData.leftWeightLb = weightR;
                    centerData.rightWeightLb = weightRLb;
                    centerData.leftWeightSt = stoneL;
                    centerData.rightWeightSt = stoneR;
                    centerData.leftWeightStLb = stoneLbL;
                    centerData.rightWeightStLb = stoneLbR;
                    centerData.precision = accuracy;
                    centerData.precisionKg = this.pendingData.precisionKg;
                    centerData.precisionLb = this.pendingData.precisionLb;

                    // The split is posted as unfinished; a copy is posted so the stored split can
                    // keep changing.
                    postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, centerData.copy());

                } else if(pack_type == 0xA4){
                    // Same immediate upload as 0xA0 when a stable reading is still waiting on the
                    // timer.
                    if(this.pendingData != null && this.uploaded == false && this.pending == true){
                        this.uploadNow();
                    }

                    // Without a split object or a total, this final split cannot be computed and
                    // is dropped.
                    if(this.centerData == null || this.pendingData == null){
                        return;
                    }

                    double weightKgL = ((Double)data.get("weight_kg_l")).doubleValue();
                    ((Double)data.get("weight_lb_l")).doubleValue();
                    ((Integer)data.get("weight_st_l")).intValue();
                    ((Double)data.get("weight_st_lb_l")).doubleValue();

                    ((Double)data.get("weight_kg_r")).doubleValue();
                    ((Double)data.get("weight_lb_r")).doubleValue();
                    ((Integer)data.get("weight_st_r")).intValue();
                    ((Double)data.get("weight_st_lb_r")).doubleValue();

                    int accuracy = (Integer) data.get("precision");
                    int weightPerL = ((Integer)data.get("weight_percent_l")).intValue();
                    int weightPerR = ((Integer)data.get("weight_percent_r")).intValue();
                    Integer weightGL = (Integer)data.get("weight_g_l");
                    Integer weightGR = (Integer)data.get("weight_g_r");

                    // No repeat check here: this packet ends the split, so it is always posted,
                    // using the same derivation as 0xA0.
                    double weightRawR = this.pendingData.weightKg-weightKgL;


                    // finished true marks this as the last split for the reading.
                    centerData.finished = true;
                    centerData.leftWeightG = weightGL;
                    centerData.rightWeightG = weightGR;
                    centerData.kgDivision = 0;
                    centerData.lbDivision = this.pendingData.lbDivision;
                    centerData.timestamp = System.currentTimeMillis()/1000;
                    centerData.leftPercent = weightPerL;
                    centerData.rightPercent = weightPerR;
                    centerData.leftWeightKg = weightKgL;
                    centerData.rightWeightKg = weightRawR;

                    // Pounds and stones are derived as in 0xA0: left converted from kilograms,
                    // right as total minus left.
                    double weightR = ICCommon.kgToLb(weightKgL, this.pendingData.precisionLb);
                    double weightRLb = this.pendingData.weightLb-weightR;
                    List result =  splitStones(weightRLb);
                    double stoneLbR = (Double) result.get(1);
                    int stoneR = (Integer) result.get(0);

                    result =  splitStones(weightR);
                    double stoneLbL = (Double) result.get(1);
                    int stoneL = (Integer) result.get(0);
                    centerData.leftWeightLb = weightR;
                    centerData.rightWeightLb = weightRLb;
                    centerData.leftWeightSt = stoneL;
                    centerData.rightWeightSt = stoneR;
                    centerData.leftWeightStLb = stoneLbL;
                    centerData.rightWeightStLb = stoneLbR;
                    centerData.precision = accuracy;
                    centerData.precisionKg = this.pendingData.precisionKg;
                    centerData.precisionLb = this.pendingData.precisionLb;

                    // After the final split, centerData becomes null, so further left/right
                    // packets are ignored until another upload creates a new one.
                    postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, centerData.copy());
                    // clear center data, for new weight data
                    centerData = null;
                } else if(pack_type == 0xAF){
                    // 0xAF carries unit, adc and hr together; it is not blocked by uploaded, so it
                    // can finish a reading that the timer already posted.
                    int unitTemp = (Integer) data.get("unit");
                    int adc = (Integer) data.get("adc");
                    int hr = (Integer) data.get("hr");

                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitTemp);
                    // if unit is changed, update
                    if(unit != deviceContext.userInfo.weightUnit){
                        deviceContext.userInfo.weightUnit = unit;
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("unit", unitTemp);
                        map.put("type", 1);
                        postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }

                    // Without a reading there is nothing to attach hr or adc to, so only the unit
                    // is handled.
                    if(this.weightData != null){
                        Integer sex = this.config.sex.ordinal();
                        Integer ageYear = this.config.age;
                        Integer height = this.config.height;
                        double weightKg = this.weightData.weightKg;

                        // hr, BMI, temperature, timestamp and the finished flag are set in both
                        // cases below, and uploaded is raised before posting.
                        this.weightData.hr = hr;
                        this.weightData.bmi = ICAlgorithmManager.calcBMI(weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                        this.weightData.finished = true;
                        this.weightData.temperature = temperature;
                        this.weightData.timestamp = System.currentTimeMillis()/1000;
                        this.uploaded = true;

                        this.weightData.adc = adc;
                        // With a positive adc the body-composition values are computed with
                        // config.bfaType and the same arguments as the 0xCB/0xAB branch.
                        if(adc > 0){
                            this.cancelTimer();
                            this.weightData.bodyFat = ICAlgorithmManager.calcBodyFatPercent(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                            this.weightData.muscleMass = ICAlgorithmManager.calcMuscleMass(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                            this.weightData.boneMass = ICAlgorithmManager.calcBoneMass(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                            this.weightData.waterRate = ICAlgorithmManager.calcWaterRate(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                            this.weightData.visceralFat = ICAlgorithmManager.calcVisceralFat(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                            this.weightData.protein = ICAlgorithmManager.calcProtein(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                            this.weightData.bmr = ICAlgorithmManager.calcBMR(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                            this.weightData.bodyAge = ICAlgorithmManager.calcBodyAge(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal()).intValue();
                            this.weightData.subcutaneousFat = ICAlgorithmManager.calcSubcutaneousFat(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());
                            this.weightData.skeletalMuscle = ICAlgorithmManager.calcSkeletalMuscle(adc, 0, sex, ageYear, weightKg, height, this.config.bfaType.ordinal(), this.config.peopleType.ordinal());

                            // upload data
                            postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                            this.weightData = null;
                            // new center data
                            this.centerData = new ICWeightCenterData();
                        } else {
                            // Without a positive adc the reading is posted with hr but without
                            // body-composition values; the timer is still cancelled, so it posts
                            // nothing more.
                            this.cancelTimer();
                            // upload data
                            postEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, this.weightData.copy());
                            // Both outcomes release the reading and create a fresh split object,
                            // like the other body-composition uploads.
                            this.weightData = null;
                            // new center data
                            this.centerData = new ICWeightCenterData();

                        }
                    }
                }
            } else {
                // A perfect packet whose payload decodes to no records is logged with its payload
                // and produces no event.
                ICLoggerHandler.logError(tag.getName(), "decode failed:%s", ICCommon.dataToString(packetData.payload));
            }
        }  else if(packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect){
        } else if(packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError){
            // Packets that fail verification are logged and otherwise ignored; the measurement
            // state is left unchanged.
            ICLoggerHandler.logError(tag.getName(), "verify data error");
        }
    }
}
