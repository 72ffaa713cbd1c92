package com.calsalio.appliances.healthmap.model.db;

public class EventIcoBean implements java.io.Serializable {
}
