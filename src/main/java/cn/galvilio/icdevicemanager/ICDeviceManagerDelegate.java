/*
 * Receiver of the device manager's reports. Every method is abstract, so an implementation must
 * provide each one, even for readings its scales never send. Apart from the start and
 * Bluetooth-state calls, each method takes the ICDevice first, so one receiver can tell several
 * connected scales apart.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.model.data.ICCoordData;
import cn.galvilio.icdevicemanager.model.data.ICKitchenScaleData;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.data.ICWeightHistoryData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * What ICDeviceManager reports: its start, the Bluetooth state, each device's connection and the
 * readings its workers decode. Called on the main thread.
 */
public interface ICDeviceManagerDelegate {
    /**
     * success tells whether the manager finished starting; the device callbacks follow only after
     * this.
     */
    void onInitFinish(boolean success);

    void onBleState(ICConstant.ICBleState state);

    /**
     * Called for each change of a device's link, so a receiver can track every device's state from
     * these calls alone.
     */
    void onDeviceConnectionChanged(ICDevice device, ICConstant.ICDeviceConnectState state);

    void onReceiveWeightData(ICDevice device, ICWeightData data);

    void onReceiveKitchenScaleData(ICDevice device, ICKitchenScaleData data);

    void onReceiveKitchenScaleUnitChanged(ICDevice device, ICConstant.ICKitchenScaleUnit unit);

    void onReceiveCoordData(ICDevice device, ICCoordData data);

    void onReceiveRulerData(ICDevice device, ICRulerData data);

    void onReceiveWeightCenterData(ICDevice device, ICWeightCenterData data);

    void onReceiveWeightUnitChanged(ICDevice device, ICConstant.ICWeightUnit unit);

    void onReceiveRulerUnitChanged(ICDevice device, ICConstant.ICRulerUnit unit);

    void onReceiveRulerMeasureModeChanged(ICDevice device, ICConstant.ICRulerMeasureMode mode);

    /**
     * data is typed Object, so a receiver checks its class against the step before casting it.
     */
    void onReceiveMeasureStepData(ICDevice device, ICConstant.ICMeasureStep step, Object data);

    void onReceiveWeightHistoryData(ICDevice device, ICWeightHistoryData data);
}
