package com.alvalin.protocal.model.sport;

import org.msgpack.value.Value;

/**
 * Free training.
 * After the four base items, the record holds these values in this order: duration energy aveHeartRate.
 */
public class FreeTrainningHistory extends SportsHistory {
    int duration;

    int energy;

    int aveHeartRate;

    @Override
    boolean parse(Value v) {
        if (!super.parse(v)) {
            return false;
        }
        duration = intAt(v, 4);
        energy = intAt(v, 5);
        aveHeartRate = intAt(v, 6);
        return true;
    }

    @Override
    protected void appendDetails(StringBuilder sb) {
        sb.append("duration: " + duration + ", ");
        sb.append("energy: " + energy + ", ");
        sb.append("aveHeartRate: " + aveHeartRate + ", ");
    }

    public int getDuration() {
        return duration;
    }

    public int getEnergy() {
        return energy;
    }

    public int getAveHeartRate() {
        return aveHeartRate;
    }
}
