package com.calsalio.appliances.healthmap.model.db;

public class AreaTagTimeBean implements java.io.Serializable {
}
