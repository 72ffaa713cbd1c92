package com.calsalio.slznapp.model.elderlyroom;

import java.io.Serializable;

/** A choice offered for a medication plan (/v1/app/nurseCommon/medicinal/getOptions): type 1 the dose units, type 5 the frequencies (codes 40013-40016). */
public class OptionsBean implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
