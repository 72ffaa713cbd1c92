package com.calsalio.slznapp.model;

import java.io.Serializable;

/**
 * One error property of a device (AlarmApi.getErrorProperties): the field name in the device's error records,
 * what the alarm is and how to solve it.
 */
public class PropertyBean implements Serializable {
    private String property;
    private String propertyDesc;
    private String propertySol;

    public String getProperty() {
        return property;
    }

    public String getPropertyDesc() {
        return propertyDesc;
    }

    public String getPropertySol() {
        return propertySol;
    }
}
