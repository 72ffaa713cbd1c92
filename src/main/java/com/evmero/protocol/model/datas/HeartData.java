/*
 * Mutable pair of a HeartStatus, taken from HeartOperater, and an int heartValue; with no all-args
 * constructor, both are set only through setters.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.HeartOperater.HeartStatus;

public class HeartData {
    private HeartStatus heartStatus;
    private int heartValue;

    /**
     * heartStatus starts null and heartValue 0; toString then prints the status as "null".
     */
    public HeartData() {
    }

    public HeartStatus getHeartStatus() {
        return heartStatus;
    }

    public void setHeartStatus(HeartStatus heartStatus) {
        this.heartStatus = heartStatus;
    }

    public int getHeartValue() {
        return heartValue;
    }

    public void setHeartValue(int heartValue) {
        this.heartValue = heartValue;
    }

    @Override
    public String toString() {
        return "HeartData{" +
                "heartStatus=" + heartStatus +
                ", heartValue=" + heartValue +
                '}';
    }
}
