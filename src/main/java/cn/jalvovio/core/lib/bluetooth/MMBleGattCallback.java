/*
 * Abstract BluetoothGattCallback for API 18 and later that adds onGattStatus and onError hooks and
 * redeclares onServicesDiscovered abstract, so each concrete subclass must implement all three.
 */
package cn.jalvovio.core.lib.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;

@TargetApi(18)
public abstract class MMBleGattCallback extends BluetoothGattCallback {

    public abstract void onGattStatus(BluetoothGatt gatt, int status);

    public abstract void onError(BleException exception);


    @Override
    public abstract void onServicesDiscovered(BluetoothGatt gatt, int status);


}
