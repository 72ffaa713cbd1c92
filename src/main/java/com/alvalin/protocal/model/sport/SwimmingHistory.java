package com.alvalin.protocal.model.sport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.msgpack.value.Value;

/**
 * Swimming record. Items 4 to 10 hold the totals, and item 13 holds the optional per-segment
 * detail list.
 */
public class SwimmingHistory extends SportsHistory {
    // pool
    public static final int SWIM_MODE_POOL = 1;
    // 开放水域
    public static final int SWIM_MODE_OPEN_WATER = 2;
    // 混合
    public static final int SWIM_MODE_MIXED = 3;
    // 默认
    public static final int SWIM_MODE_DEFAULT = 4;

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
            // cost is printed in metres.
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

    /**
     * The base fields come from super.parse. Its result is not used here.
     */
    @Override
    boolean parse(Value v) {
        super.parse(v);
        // a(11) and a(12) are not read.
        distance = v.V().a(4).Q().q();
        duration = v.V().a(5).Q().q();
        energy = v.V().a(6).Q().q();
        aveSpeed = v.V().a(7).Q().q();
        validDuration = v.V().a(8).Q().q();
        swimmingCount = v.V().a(9).Q().q();
        width = v.V().a(10).Q().q();

        // The detail list is read only when there are at least 14 items.
        if (v.V().a() > 13) {
            List<Value> array = v.V().a(13).V().b();
            // Details are appended to the existing list. Parsing the same object twice therefore
            // keeps the entries from both calls.
            for (int i=0; i<array.size(); i++) {
                Value value = array.get(i);
                if (!value.K()) {
                    continue;
                }
                List<Value> info = value.V().b();
                if (info.size() > 0) {
                    SwimmingDetail detail = new SwimmingDetail();
                    // Index 0 gives the type and index 2 gives the cost. Index 1 is not read.
                    detail.setType(info.get(0).Q().q());
                    detail.setCost(info.get(2).Q().q());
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

    public List<SwimmingDetail> getDetails() {
        return details;
    }

    public Map<Integer, SwimmingDetail> getDetailMap() {
        Map<Integer, SwimmingDetail> map = new HashMap<>();
        return map;
    }
}
