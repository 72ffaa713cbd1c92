package com.calsalio.appliances.common.model.scene;

public class MapCircleDetailBean implements java.io.Serializable {
}
