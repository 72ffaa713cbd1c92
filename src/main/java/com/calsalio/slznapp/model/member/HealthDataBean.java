/*
 * Holds one health value as text, with a getter and setter; it is null until set.
 */
package com.calsalio.slznapp.model.member;

import java.io.Serializable;

/** A member's health label. */
public class HealthDataBean implements Serializable {
    private String healthValue;

    public String getHealthValue() {
        return healthValue;
    }

    public void setHealthValue(String healthValue) {
        this.healthValue = healthValue;
    }

}
