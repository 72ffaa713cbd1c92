/*
 * Declares a contract for deriving body-composition figures (body fat, muscle, bone, water, BMR,
 * visceral and subcutaneous fat, protein, body score and body age) from a weight and an impedance
 * reading, mostly together with height, age and sex. Every metric after body fat comes as a pair
 * of overloads, the longer one adding an ICBFAType and an ICPeopleType argument. fillWeightData
 * works on whole records, pairing an ICWeightData with an ICUserInfo.
 */
package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * Impedance, height and age are boxed Integers, so callers can pass null; these signatures do not
 * fix how that case is handled.
 */
public interface ICBodyFatAlgorithmsManager {

    /**
     * Body fat alone has four overloads: weight and impedance only; those plus the type arguments;
     * those plus height, age and sex; and all seven together.
     */
    double calcBodyFat(double weight, Integer impedance);

    double calcBodyFat(double weight, Integer impedance, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);

    double calcBodyFat(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender);

    double calcBodyFat(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);

    /**
     * Returns an ICWeightData; the signature leaves open whether the passed record is filled in
     * place or a new one is returned.
     */
    ICWeightData fillWeightData(ICWeightData data, ICUserInfo user);

    double calcMuscleMass(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender);

    double calcMuscleMass(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);

    double calcBoneMass(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender);

    double calcBoneMass(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);

    double calcWaterRate(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender);

    double calcWaterRate(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);

    /**
     * BMR returns a boxed Integer rather than a double, as does calcBodyScore, so the type permits
     * null results.
     */
    Integer calcBmr(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender);

    Integer calcBmr(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);

    double calcVisceralFat(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender);

    double calcVisceralFat(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);

    double calcProteinRate(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender);

    double calcProteinRate(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);

    Integer calcBodyScore(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender);

    Integer calcBodyScore(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);

    double calcSubcutaneousFat(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender);

    double calcSubcutaneousFat(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);

    double calcBodyAge(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender);

    double calcBodyAge(double weight, Integer impedance, Integer height, Integer age, ICConstant.ICSexType gender, ICConstant.ICBFAType af, ICConstant.ICPeopleType pt);
}
