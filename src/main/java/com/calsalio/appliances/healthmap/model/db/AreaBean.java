package com.calsalio.appliances.healthmap.model.db;

public class AreaBean implements java.io.Serializable {
}
