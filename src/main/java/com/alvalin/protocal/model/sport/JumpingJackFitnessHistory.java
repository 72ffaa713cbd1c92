package com.alvalin.protocal.model.sport;

import org.msgpack.value.Value;

/**
 * Jumping jacks.
 * After the four base items, the record holds these values in this order: duration energy count.
 */
public class JumpingJackFitnessHistory extends SportsHistory {
    int duration;

    int energy;

    int count;

    @Override
    boolean parse(Value v) {
        if (!super.parse(v)) {
            return false;
        }
        duration = intAt(v, 4);
        energy = intAt(v, 5);
        count = intAt(v, 6);
        return true;
    }

    @Override
    protected void appendDetails(StringBuilder sb) {
        sb.append("duration: " + duration + ", ");
        sb.append("energy: " + energy + ", ");
        sb.append("count: " + count + ", ");
    }

    public int getDuration() {
        return duration;
    }

    public int getEnergy() {
        return energy;
    }

    public int getCount() {
        return count;
    }
}
