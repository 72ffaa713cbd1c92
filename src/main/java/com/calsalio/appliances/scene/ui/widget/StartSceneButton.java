package com.calsalio.appliances.scene.ui.widget;

public class StartSceneButton extends android.widget.FrameLayout {
}
