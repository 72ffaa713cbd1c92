package com.calsalio.slznapp.model.sleep;

public class SleepTypeNameItemEntity implements java.io.Serializable {
}
