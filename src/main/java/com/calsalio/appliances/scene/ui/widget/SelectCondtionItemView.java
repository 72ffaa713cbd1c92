package com.calsalio.appliances.scene.ui.widget;

public class SelectCondtionItemView extends android.widget.LinearLayout {
}
