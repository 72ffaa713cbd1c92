/*
 * Groups the enums and the two callback interfaces that the manager and its workers pass between
 * each other. Several enums turn a constant into a number by its ordinal, so the declaration order
 * of those constants is part of what goes to the device. ICWeightUnit is the only one that also
 * maps a number back, and it falls back to kg for numbers it does not know.
 */
package cn.galvilio.icdevicemanager.model.other;

import cn.galvilio.icdevicemanager.model.device.ICDevice;

/**
 * Enums and callbacks shared by the device manager and its workers.
 */
public class ICConstant {
    public enum ICBleState { ICBleStateUnknown, ICBleStateUnsupported, ICBleStateUnauthorized, ICBleStatePoweredOff, ICBleStatePoweredOn }

    public enum ICDeviceConnectState { ICDeviceConnectStateConnected, ICDeviceConnectStateDisconnected }

    public enum ICDeviceCommunicationType { ICDeviceCommunicationTypeUnknown, ICDeviceCommunicationTypeConnect, ICDeviceCommunicationTypeBroadcast }

    public enum ICDeviceType { ICDeviceTypeUnKnown, ICDeviceTypeWeightScale, ICDeviceTypeFatScale, ICDeviceTypeFatScaleWithTemperature, ICDeviceTypeKitchenScale, ICDeviceTypeRuler, ICDeviceTypeBalance }

    public enum ICSexType { ICSexTypeUnknown, ICSexTypeMale, ICSexTypeFemal }

    public enum ICBFAType { ICBFATypeWLA01, ICBFATypeContainWater, ICBFATypeNoContainWater }

    public enum ICPeopleType { ICPeopleTypeNormal, ICPeopleTypeSportman }

    public enum ICMeasureStep { ICMeasureStepMeasureWeightData, ICMeasureStepMeasureCenterData, ICMeasureStepAdcStart, ICMeasureStepAdcResult, ICMeasureStepHrStart, ICMeasureStepHrResult, ICMeasureStepMeasureOver }

    public enum ICRulerUnit {
        ICRulerUnitCM, ICRulerUnitInch;

        /**
         * The value is the declaration index (CM 0, Inch 1), so inserting or reordering constants
         * changes the number a caller gets.
         */
        public int getValue() {
            return ordinal();
        }
    }

    public enum ICRulerMeasureMode {
        ICRulerMeasureModeLength, ICRulerMeasureModeGirth;

        /**
         * Length 0, Girth 1. Like the other getValue methods it depends only on declaration order.
         */
        public int getValue() {
            return ordinal();
        }
    }

    public enum ICRulerBodyPartsType {
        ICRulerPartsTypeShoulder, ICRulerPartsTypeBicep, ICRulerPartsTypeChest, ICRulerPartsTypeWaist, ICRulerPartsTypeHip, ICRulerPartsTypeThigh, ICRulerPartsTypeCalf;

        /**
         * Shoulder 0 up to Calf 6, in declaration order. A new part must be added at the end to
         * keep the existing numbers.
         */
        public int getValue() {
            return ordinal();
        }
    }

    public enum ICSettingCallBackCode { ICSettingCallBackCodeSuccess, ICSettingCallBackCodeFailed, ICSettingCallBackCodeFunctionIsNotSupport }

    /** Weight unit; the wire value is the ordinal (0 kg, 1 lb, 2 st, 3 jin). */
    public enum ICWeightUnit {
        ICWeightUnitKg, ICWeightUnitLb, ICWeightUnitSt, ICWeightUnitJin;

        /**
         * Overloads the compiler-generated valueOf(String) with an int lookup. An index outside
         * 0..3 does not throw: valueOf(2) gives St, while valueOf(7) and valueOf(-1) both give Kg.
         */
        public static ICWeightUnit valueOf(int value) {
            ICWeightUnit[] all = values();
            return value >= 0 && value < all.length ? all[value] : ICWeightUnitKg;
        }

        public int getValue() {
            return ordinal();
        }
    }

    /** Kitchen-scale unit; the wire value is the ordinal. */
    public enum ICKitchenScaleUnit { ICKitchenScaleUnitG, ICKitchenScaleUnitMl, ICKitchenScaleUnitLb, ICKitchenScaleUnitOz }

    /**
     * The first constant reports success and the rest name why adding failed: not initialised,
     * already present, or bad parameters.
     */
    public enum ICAddDeviceCallBackCode { ICAddDeviceCallBackCodeSuccess, ICAddDeviceCallBackCodeFailedAndSDKNotInit, ICAddDeviceCallBackCodeFailedAndExist, ICAddDeviceCallBackCodeFailedAndDeviceParamError }

    public enum ICRemoveDeviceCallBackCode { ICRemoveDeviceCallBackCodeSuccess, ICRemoveDeviceCallBackCodeFailedAndSDKNotInit, ICRemoveDeviceCallBackCodeFailedAndNotExist, ICRemoveDeviceCallBackCodeFailedAndDeviceParamError }

    /** The result of ICDeviceManager.addDevice. */
    public interface ICAddDeviceCallBack {
        /**
         * Receives the device that was passed to addDevice together with the outcome code.
         */
        void onCallBack(ICDevice device, ICAddDeviceCallBackCode code);
    }

    /** The result of ICDeviceManager.removeDevice. */
    public interface ICRemoveDeviceCallBack {
        void onCallBack(ICDevice device, ICRemoveDeviceCallBackCode code);
    }
}
