package com.calsalio.appliances.scene.ui.widget.guideview;

public class HightLightView extends android.widget.FrameLayout {
}
