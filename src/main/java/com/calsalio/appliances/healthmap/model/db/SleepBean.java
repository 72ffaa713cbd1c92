package com.calsalio.appliances.healthmap.model.db;

public class SleepBean implements java.io.Serializable {
}
