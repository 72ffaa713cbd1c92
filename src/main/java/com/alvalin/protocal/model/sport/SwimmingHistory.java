/*
 * Extends the base record with swimming totals read from fixed positions after the four common
 * elements, plus an optional list of per-segment details. parse first fills the common fields
 * through the base parse, then reads elements 4 through 10 as distance, duration, energy,
 * aveSpeed, validDuration, swimmingCount and width, and finally element 13 when present. Elements
 * 11 and 12 are not read. appendDetails adds all of these values to the base toString output.
 */
package com.alvalin.protocal.model.sport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.msgpack.value.Value;

public class SwimmingHistory extends SportsHistory {
    // pool
    public static final int SWIM_MODE_POOL = 1;
    // 开放水域
    public static final int SWIM_MODE_OPEN_WATER = 2;
    // 混合
    public static final int SWIM_MODE_MIXED = 3;
    // 默认
    public static final int SWIM_MODE_DEFAULT = 4;

    /**
     * An inner class, so each instance belongs to a SwimmingHistory. parse creates them, taking
     * type from element 0 and cost from element 2 of a detail array.
     */
    public class SwimmingDetail {
        int type;
        int cost;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getReserved() {
            return 0;
        }

        public void setReserved(int type) {

        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public SwimmingDetail() {
        }

        @Override
        public String toString() {
            // For type 1 and cost 50 this gives "type: 1, cost 50 m".
            return "type: " + type + ", cost " + cost + " m";
        }
    }

    int distance;

    int duration;

    int energy;

    int aveSpeed;

    int validDuration;

    int swimmingCount;

    int width;

    List<SwimmingDetail> details = new ArrayList<>();


    @Override
    protected void appendDetails(StringBuilder sb) {
        sb.append("distance: " + distance + ", ");
        sb.append("duration: " + duration + ", ");
        sb.append("energy: " + energy + ", ");
        sb.append("aveSpeed: " + aveSpeed + ", ");
        sb.append("validDuration: " + validDuration + ", ");
        sb.append("swimmingCount: " + swimmingCount + ", ");
        sb.append("width: " + width + ", ");
        sb.append("detail: " + details);
    }

    @Override
    boolean parse(Value v) {
        // The reads below need at least 11 elements, each an integer. A shorter array or a
        // non-integer element makes them throw.
        super.parse(v);
        distance = v.asArrayValue().get(4).asIntegerValue().toInt();
        duration = v.asArrayValue().get(5).asIntegerValue().toInt();
        energy = v.asArrayValue().get(6).asIntegerValue().toInt();
        aveSpeed = v.asArrayValue().get(7).asIntegerValue().toInt();
        validDuration = v.asArrayValue().get(8).asIntegerValue().toInt();
        swimmingCount = v.asArrayValue().get(9).asIntegerValue().toInt();
        width = v.asArrayValue().get(10).asIntegerValue().toInt();

        // Element 13 must itself be an array. Entries in it that are not arrays are skipped, and
        // each kept entry is read at positions 0 and 2, so it needs at least three elements.
        if (v.asArrayValue().size() > 13) {
            List<Value> array = v.asArrayValue().get(13).asArrayValue().list();
            for (int i=0; i<array.size(); i++) {
                Value value = array.get(i);
                if (!value.isArrayValue()) {
                    continue;
                }
                List<Value> info = value.asArrayValue().list();
                if (info.size() > 0) {
                    SwimmingDetail detail = new SwimmingDetail();
                    detail.setType(info.get(0).asIntegerValue().toInt());
                    detail.setCost(info.get(2).asIntegerValue().toInt());
                    // details is appended to and not cleared, so calling parse twice on one object
                    // adds each segment twice.
                    details.add(detail);
                }
            }
        }
        return true;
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

    public int getAveSpeed() {
        return aveSpeed;
    }

    public int getValidDuration() {
        return validDuration;
    }

    public int getSwimmingCount() {
        return swimmingCount;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns the field itself, so changes the caller makes show up in this record.
     */
    public List<SwimmingDetail> getDetails() {
        return details;
    }

    public Map<Integer, SwimmingDetail> getDetailMap() {
        return new HashMap<>();
    }
}
