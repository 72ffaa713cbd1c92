package com.calsalio.slznapp.model.elderlyroom;

import java.io.Serializable;

/** One sign of a member's physiological data (/v1/app/nurseCommon/physiologicalData/data): its key (lowPressure, heightPressure, totalCholesterol), name, normal range, latest value (empty when none) and unit. */
public class HealthItemBean implements Serializable {
    private String listKey;
    private String name;
    private String range;
    private String count;
    private String unit;

    public String getListKey() {
        return listKey;
    }

    public String getName() {
        return name;
    }

    public String getRange() {
        return range;
    }

    public String getCount() {
        return count;
    }

    public String getUnit() {
        return unit;
    }

}
