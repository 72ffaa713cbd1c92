package com.calsalio.appliances.healthmap.model.db;

public class MoveBean implements java.io.Serializable {
}
