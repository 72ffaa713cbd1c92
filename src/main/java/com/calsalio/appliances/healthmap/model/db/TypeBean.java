package com.calsalio.appliances.healthmap.model.db;

public class TypeBean implements java.io.Serializable {
}
