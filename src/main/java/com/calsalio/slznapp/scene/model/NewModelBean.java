package com.calsalio.slznapp.scene.model;

/**
 * Public fields with no accessors. The names mirror the sample keys above.
 */
public class NewModelBean {


    /**
     * unitCode : today_electric
     * resultStatus : 0
     * deviceFunctionName : 当天耗电量
     * deviceName : 时控小白
     */

    public String unitCode;
    public int resultStatus;
    public String deviceFunctionName;
    public String deviceName;


}
