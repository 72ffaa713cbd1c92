/*
 * Holds one ruler reading as public fields. copy() lets a reading be duplicated field for field
 * before the copy is changed, leaving the original as it was.
 */
package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * One reading of the tape-measure ruler.
 */
public class ICRulerData implements Cloneable {
    public boolean isStabilized;
    public int distance;
    public double distanceCM;
    public double distanceInch;
    public int precisionCM;
    public int precisionInch;
    public long time;
    public ICConstant.ICRulerUnit unit;
    public ICConstant.ICRulerMeasureMode mode;
    public ICConstant.ICRulerBodyPartsType partsType;

    public ICRulerData copy() {
        try {
            // Object.clone makes a shallow copy. Every field is either a primitive or an enum
            // constant, so the copy shares nothing mutable with the original.
            return (ICRulerData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
