/*
 * Carries the measured person's profile and preferred units as public fields, each with a default:
 * user 1, height 170, age 24, weight 60.0, male, kg, grams, cm, length mode, normal people type
 * and the water-containing formula type.
 */
package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * The user the scale measures for: what the body-composition formulas and the unit settings need.
 */
public class ICUserInfo {
    /**
     * The fields are boxed, so any of them can be set to null. Unboxing a null into an int or
     * double then throws NullPointerException.
     */
    public Integer userIndex = 1;
    public Integer height = 170;
    public Integer age = 24;
    public Double weight = 60.0;
    public Integer bmiStandard = 0;
    public ICConstant.ICSexType sex = ICConstant.ICSexType.ICSexTypeMale;
    /**
     * weightUnit and unit are separate fields that only start equal, as are peopleType/userType
     * and bfaType/algorithmType. Setting one field of a pair does not change the other.
     */
    public ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
    public ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.ICWeightUnitKg;
    public ICConstant.ICKitchenScaleUnit kitchenUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;
    public ICConstant.ICRulerUnit rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;
    public ICConstant.ICRulerMeasureMode rulerMode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
    public ICConstant.ICPeopleType peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
    public ICConstant.ICPeopleType userType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
    public ICConstant.ICBFAType bfaType = ICConstant.ICBFAType.ICBFATypeContainWater;
    public ICConstant.ICBFAType algorithmType = ICConstant.ICBFAType.ICBFATypeContainWater;
}
