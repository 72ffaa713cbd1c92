/*
 * Holds one battery reading as two plain fields with no checks, so quantity keeps any short,
 * including values outside 0 to 100.
 */
package com.pelrerex.sdk.core.heartbreath.domain;

/** The monitor's battery: charging state and charge (%). */
public class BatteryBean {
    private byte chargingState;
    private short quantity;

    public byte getChargingState() {
        return chargingState;
    }

    public void setChargingState(byte chargingState) {
        this.chargingState = chargingState;
    }

    public short getQuantity() {
        return quantity;
    }

    public void setQuantity(short quantity) {
        this.quantity = quantity;
    }
}
