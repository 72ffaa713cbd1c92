package com.calsalio.appliances.scene.ui.widget;

public abstract class SwipeMenuLayout extends android.view.ViewGroup {
}
