/*
 * Plain holder whose public fields are read and written directly, with no accessors.
 */
package com.calsalio.appliances.scene.model;

public class NewModelBean {
    public String deviceFunctionName;
    public String deviceName;
    public String unitCode;
    public int resultStatus;
}
