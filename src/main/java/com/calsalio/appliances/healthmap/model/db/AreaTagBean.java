package com.calsalio.appliances.healthmap.model.db;

public class AreaTagBean implements java.io.Serializable {
}
