package com.calsalio.appliances.scene.ui.widget;

public class SimulatorDeviceInputDialog extends android.app.Dialog {
}
