/*
 * Holds one kitchen-scale reading as plain public fields. The unit is grams until a reader sets
 * it, and nothing checks the values.
 */
package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * A kitchen-scale reading.
 */
public class ICKitchenScaleData {
    public boolean isStabilized;
    public double value;
    public ICConstant.ICKitchenScaleUnit unit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;
    public long time;
}
