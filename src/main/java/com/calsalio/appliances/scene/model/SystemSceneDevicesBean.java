package com.calsalio.appliances.scene.model;

public class SystemSceneDevicesBean implements java.io.Serializable {
}
