/*
 * Mutable holder for a single battery level int; it starts at 0, and setBatteryLevel stores
 * whatever value it is given with no range check.
 */
package com.evmero.protocol.model.datas;

public class BatteryData {
    private int batteryLevel;

    public BatteryData() {
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    @Override
    public String toString() {
        return "BatteryData{" +
                "batteryLevel=" + batteryLevel +
                '}';
    }
}
