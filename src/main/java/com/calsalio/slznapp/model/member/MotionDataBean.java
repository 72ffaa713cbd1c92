/*
 * Holds the member's motion type as plain text; it is null until set through the setter.
 */
package com.calsalio.slznapp.model.member;

import java.io.Serializable;

/** A member's motion label. */
public class MotionDataBean implements Serializable {
    private String motionType;

    public String getMotionType() {
        return motionType;
    }

    public void setMotionType(String motionType) {
        this.motionType = motionType;
    }

}
