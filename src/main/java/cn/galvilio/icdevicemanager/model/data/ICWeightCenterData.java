/*
 * Holds one balance reading as public fields: total weight, the left/right split in kg, lb and st,
 * the percentages and the precision and division settings. copy() duplicates a reading field for
 * field, so one snapshot can be kept while another is filled in.
 */
package cn.galvilio.icdevicemanager.model.data;

/**
 * Balance (centre of gravity) reading of a scale: the weight on the left and right halves.
 */
public class ICWeightCenterData implements Cloneable {
    public boolean isStabilized;
    public boolean finished;
    public int mode;
    public int centerType;
    public int precision;
    public int precisionKg;
    public int precisionLb;
    public int precisionSt;
    public int kgDivision;
    public int lbDivision;
    public int kgScaleDivision;
    public int lbScaleDivision;
    public double weightKg;
    public double weightLb;
    public double diff;
    public double leftPercent;
    public double rightPercent;
    public int leftWeightG;
    public int rightWeightG;
    public double leftWeightKg;
    public double rightWeightKg;
    public double leftWeightLb;
    public double rightWeightLb;
    public int leftWeightSt;
    public int rightWeightSt;
    public double leftWeightStLb;
    public double rightWeightStLb;
    public int kgInteger;
    public double kgFraction;
    public int lbInteger;
    public double lbFraction;
    public long time;
    public long timestamp;

    public ICWeightCenterData copy() {
        try {
            // The class implements Cloneable, so this shallow clone copies all primitive fields
            // and the catch below cannot be reached.
            return (ICWeightCenterData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Rethrown unchecked so that copy() needs no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
