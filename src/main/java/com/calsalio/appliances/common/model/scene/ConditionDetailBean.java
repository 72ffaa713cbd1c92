package com.calsalio.appliances.common.model.scene;

public class ConditionDetailBean implements java.io.Serializable {
}
