package com.calsalio.appliances.scene.ui.widget.guideview;

public class HighLight {
}
