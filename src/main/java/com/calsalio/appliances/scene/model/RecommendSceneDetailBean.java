package com.calsalio.appliances.scene.model;

public class RecommendSceneDetailBean implements java.io.Serializable {
}
