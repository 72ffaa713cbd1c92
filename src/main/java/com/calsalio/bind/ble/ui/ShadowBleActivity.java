package com.calsalio.bind.ble.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.module.BindModuleManager;
import com.calsalio.module.base.BaseModule;
import com.calsalio.module.impl.BleModuleConfigFactory;

/**
 * A window-less screen a BLE module opens when Bluetooth is off: it asks the system to turn Bluetooth on and hands
 * the answer to the module registered under the "moduleId" extra (0 on: scan; 14 refused).
 */
public class ShadowBleActivity extends Activity {
    static final int REQUEST_ENABLE_BT = 1;
    public static final int BLE_ENABLED = 0;
    public static final int BLE_REFUSED = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            BaseModule module = BindModuleManager.getInstance().getModule(getIntent().getIntExtra("moduleId", -1));
            if (module instanceof BleModuleConfigFactory) {
                if (resultCode == RESULT_OK) {
                    ((BleModuleConfigFactory) module).onBlePermissionResult(BLE_ENABLED, "bluetooth enabled");
                } else {
                    ((BleModuleConfigFactory) module).onBlePermissionResult(BLE_REFUSED, "bluetooth refused");
                }
            }
            finish();
        }
    }
}
