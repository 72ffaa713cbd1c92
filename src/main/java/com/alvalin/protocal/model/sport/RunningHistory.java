package com.alvalin.protocal.model.sport;

import org.msgpack.value.Value;

/**
 * A walk or run (outdoor, indoor, fat-burning).
 * After the four base items, the record holds these values in this order: distance duration energy steps aveSpeed aveHeartRate.
 */
public class RunningHistory extends SportsHistory {
    int distance;

    int duration;

    int energy;

    int steps;

    int aveSpeed;

    int aveHeartRate;

    @Override
    boolean parse(Value v) {
        if (!super.parse(v)) {
            return false;
        }
        distance = intAt(v, 4);
        duration = intAt(v, 5);
        energy = intAt(v, 6);
        steps = intAt(v, 7);
        aveSpeed = intAt(v, 8);
        aveHeartRate = intAt(v, 9);
        return true;
    }

    @Override
    protected void appendDetails(StringBuilder sb) {
        sb.append("distance: " + distance + ", ");
        sb.append("duration: " + duration + ", ");
        sb.append("energy: " + energy + ", ");
        sb.append("steps: " + steps + ", ");
        sb.append("aveSpeed: " + aveSpeed + ", ");
        sb.append("aveHeartRate: " + aveHeartRate + ", ");
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getEnergy() {
        return energy;
    }

    public int getSteps() {
        return steps;
    }

    public int getAveSpeed() {
        return aveSpeed;
    }

    public int getAveHeartRate() {
        return aveHeartRate;
    }
}
