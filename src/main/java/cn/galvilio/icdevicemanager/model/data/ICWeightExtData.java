/*
 * Stores ten body-composition values for the two arms, the trunk and the two legs: one base value
 * and one fat value for each. Every field has a plain getter and setter with no range checks.
 */
package cn.galvilio.icdevicemanager.model.data;

public class ICWeightExtData implements Cloneable {
    /**
     * The first five fields are the segment values and the next five their fat counterparts; all
     * of them stay 0 until set.
     */
    public double armLeft;      /* 左手 */
    public double armRight;      /* 右手 */
    public double trunk;     /* 躯干 */
    public double legLeft;       /* 左脚 */
    public double legRight;       /* 右脚 */

    public double armLeftFat;      /* 左手脂肪 */
    public double armRightFat;      /* 右手脂肪 */
    public double trunkFat;     /* 躯干脂肪 */
    public double legLeftFat;       /* 左脚脂肪 */
    public double legRightFat;       /* 右脚脂肪 */

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Makes a field-by-field copy via Object.clone; since every field is a primitive double, the
     * copy is fully independent. ICWeightData.copy does not call it, so a copied ICWeightData
     * shares its extData object with the original.
     */
    protected ICWeightExtData copy() {
        ICWeightExtData copy = null;
        try {
            copy = (ICWeightExtData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public double getArmLeft() {
        return armLeft;
    }

    public void setArmLeft(double armLeft) {
        this.armLeft = armLeft;
    }

    public double getArmRight() {
        return armRight;
    }

    public void setArmRight(double armRight) {
        this.armRight = armRight;
    }

    public double getTrunk() {
        return trunk;
    }

    public void setTrunk(double trunk) {
        this.trunk = trunk;
    }

    public double getLegLeft() {
        return legLeft;
    }

    public void setLegLeft(double legLeft) {
        this.legLeft = legLeft;
    }

    public double getLegRight() {
        return legRight;
    }

    public void setLegRight(double legRight) {
        this.legRight = legRight;
    }

    public double getArmLeftFat() {
        return armLeftFat;
    }

    public void setArmLeftFat(double armLeftFat) {
        this.armLeftFat = armLeftFat;
    }

    public double getArmRightFat() {
        return armRightFat;
    }

    public void setArmRightFat(double armRightFat) {
        this.armRightFat = armRightFat;
    }

    public double getTrunkFat() {
        return trunkFat;
    }

    public void setTrunkFat(double trunkFat) {
        this.trunkFat = trunkFat;
    }

    public double getLegLeftFat() {
        return legLeftFat;
    }

    public void setLegLeftFat(double legLeftFat) {
        this.legLeftFat = legLeftFat;
    }

    public double getLegRightFat() {
        return legRightFat;
    }

    public void setLegRightFat(double legRightFat) {
        this.legRightFat = legRightFat;
    }
}
