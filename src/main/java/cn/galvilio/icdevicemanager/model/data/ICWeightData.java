/*
 * Holds one weight measurement as public mutable fields: weights in several units with their
 * divisions and precisions, body-composition results, impedance-related values, a seconds
 * timestamp, and the finished flag for a final result. copy and clone return a shallow copy made
 * by Object.clone, so primitive fields are duplicated while extData and the enum fields refer to
 * the same objects as the original.
 */
package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class ICWeightData implements Cloneable {
    public ICConstant.ICBFAType type;
    public int weightG;
    public double weightKg;
    public double weightLb;
    public int weightSt;
    public double weightStLb;
    public int lbDivision;
    public int kgDivision;
    public double bmi;
    public double bodyFat;
    public double fatMassKg;
    public double muscleMass;
    public double waterRate;
    public double boneMass;
    public double visceralFat;
    public double bmr;
    public int precision;
    public int precisionKg;
    public int precisionLb;
    public int unitIndex;
    public int sequence;
    public long timestamp;
    public boolean finished;
    public double protein;
    public double skeletalMuscle;
    public double subcutaneousFat;
    public double bodyAge;
    public double adc;
    public double resistance; /* 阻抗 */
    public double reactance; /* 电抗 */
    public double phaseAngle;/* 相位角 */
    public ICWeightExtData extData;
    public double temperature; /* 温度 */
    /**
     * Every new instance starts with mode 4, and copy carries the current value over.
     */
    public int mode = 4;
    public boolean valid;
    public boolean isStabilized;
    public long time;
    public int kgScaleDivision;
    public int lbScaleDivision;
    public int precisionSt;
    public ICConstant.ICBFAType algorithmType;
    public double impedance;
    public double bodyFatPercent;
    public double subcutaneousFatPercent;
    public double musclePercent;
    public double muscle;
    public double moisturePercent;
    public double moisture;
    public double proteinPercent;
    public double skeletalMusclePercent;
    public double physicalAge;
    public int hr;
    public int dataCalcType;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ICWeightData copy() {
        ICWeightData copy = null;
        try {
            // Object.clone does not throw here because the class implements Cloneable; if it did,
            // the catch would print the trace and copy would return null.
            copy = (ICWeightData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

}
