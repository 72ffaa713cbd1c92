/*
 * Low-level Bluetooth LE contract over two device types. T is taken only by connect, while Q is
 * the handle for GATT, RSSI, MTU, characteristic and connected-device calls. Most operations
 * return void and report their outcome through the matching Het* callback, while the boolean
 * methods answer state questions directly. Characteristic calls name a service and a
 * characteristic by UUID strings.
 */
package com.calsalio.library.ble;

import android.bluetooth.BluetoothAdapter;

import com.calsalio.library.ble.callback.HetBleGattCallback;
import com.calsalio.library.ble.callback.HetBleIndicateCallback;
import com.calsalio.library.ble.callback.HetBleMtuChangedCallback;
import com.calsalio.library.ble.callback.HetBleNotifyCallback;
import com.calsalio.library.ble.callback.HetBleReadCallback;
import com.calsalio.library.ble.callback.HetBleRssiCallback;
import com.calsalio.library.ble.callback.HetBleWriteCallback;
import com.calsalio.library.ble.listener.OnBleScanListener;

import java.util.List;



public interface IBluetoothBasicSDK<T, Q> {



    public BluetoothAdapter getBluetoothAdapter();
    /**
     * Scan results arrive as Q values, the same handle type the other operations take.
     */
    void startScan(OnBleScanListener<Q> bleScanListener);

    /**
     * It takes T rather than Q and has no callback, so this interface gives it no way to report a
     * result.
     */
    void connect(T device);
    void requestMtu(Q device, int mtu, HetBleMtuChangedCallback callback);
    void connectGatt(Q bleDevice, HetBleGattCallback callback);

    void readRssi(Q bleDevice, HetBleRssiCallback callback);


    /**
     * enableIndicate and enableNotify register a callback for incoming data, while setIndicate and
     * setNotify below also take an explicit enable flag.
     */
    void enableIndicate(Q bleDevice,
                        String uuid_service, String uuid_indicate,
                        HetBleIndicateCallback indicateCallback);

    void enableNotify(Q bleDevice, String uuid_service,
                      String uuid_notify, HetBleNotifyCallback callback);

    void readCharacteristic(Q bleDevice,
                            String uuid_service, String uuid_read,
                            HetBleReadCallback callback);

    void setIndicate(Q bleDevice,
                     String uuid_service, String uuid_indicate,
                     boolean enable, HetBleIndicateCallback indicateCallback);

    void setNotify(Q bleDevice,
                   String uuid_service, String uuid_notify,
                   boolean enable, HetBleNotifyCallback callback);

    /**
     * The Split variant adds a split flag, and the Delayed variant adds split, autoFail and a
     * delay in milliseconds; all three report through HetBleWriteCallback.
     */
    void writeCharacteristic(Q bleDevice,
                             String uuid_service, String uuid_write,
                             byte[] data, HetBleWriteCallback callback);
    void writeCharacteristicSplit(Q bleDevice,
                                  String uuid_service, String uuid_write,
                                  byte[] data, boolean split, HetBleWriteCallback callback);
    void writeCharacteristicDelayed(Q bleDevice,
                                    String uuid_service, String uuid_write,
                                    byte[] data, boolean split, boolean autoFail, long delayMillis, HetBleWriteCallback callback);



    void connectGattByMac(String mac, HetBleGattCallback callback);

    /**
     * isNotifyReady also takes the same enable flag that setNotify uses.
     */
    boolean isCharacteristicReady(Q bleDevice, String uuid_service, String uuid_characteristic);

    boolean isNotifyReady(Q bleDevice, String uuid_service,
                          String uuid_notify, boolean enable);

    /**
     * Takes a MAC string under the name device, not a Q handle.
     */
    boolean isMacConnected(String device);

    /**
     * Returns one state value and takes no device argument.
     */
    int getConnectionState();

    boolean isConnected(Q bleDevice);

    /**
     * hasCharacteristic and hasNotifyCharacteristic take the same parameters as the two readiness
     * checks above.
     */
    boolean hasCharacteristic(Q bleDevice, String uuid_service, String uuid_characteristic);

    boolean hasNotifyCharacteristic(Q bleDevice, String uuid_service,
                                    String uuid_notify, boolean enable);

    /**
     * close and release take no device, while disconnect targets one Q handle.
     */
    void close();

    void disconnect(Q bleDevice);

    List<Q> getConnectedDevices();

    void  release();
}
