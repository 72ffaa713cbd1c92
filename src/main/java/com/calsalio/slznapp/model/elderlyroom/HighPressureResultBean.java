package com.calsalio.slznapp.model.elderlyroom;

import java.io.Serializable;

/** A member's hypertension assessment (/v1/app/nurseCommon/chronicAssess/getSimpleHypResult), as the page reads it: diastolic holds the result text, systolic the morbidity percentage. */
public class HighPressureResultBean implements Serializable {
    private String diastolic;
    private String systolic;

    public String getDiastolic() {
        return diastolic;
    }

    public String getSystolic() {
        return systolic;
    }

}
