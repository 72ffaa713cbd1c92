package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * A product setting the server keeps as text (e.g. the product's DeviceConfigBean as JSON).
 */
public class DigitalBean implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
