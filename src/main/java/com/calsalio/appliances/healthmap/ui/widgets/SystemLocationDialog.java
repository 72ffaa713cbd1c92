package com.calsalio.appliances.healthmap.ui.widgets;

public class SystemLocationDialog extends android.app.Dialog {
}
