/*
 * Base type for the GATT link that CoreConnectManger drives. Every method body here is empty, so a
 * plain instance ignores all calls, and the behaviour comes from a subclass such as GattS02, which
 * CoreConnectManger assigns to its gatt field. The protected methods are reachable from
 * CoreConnectManger because both classes sit in the same package.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.manger.CoreConnectManger.ConnectType;
import cc.norvaria.sdk.ble.utils.DeviceInfo;

public class GattNorvaRia {


    protected void startConnect(ConnectType connectType) {

    }

    public void disconnect() {
    }

    protected void onResume() {
    }

    protected void onStart() {

    }

    protected void onCancel() {
    }

    protected void close() {

    }

    public void setLowPower(boolean sleep) {
    }

    public void pause() {
    }

    public void setNotify(boolean enabled) {
    }

    public void setIndicate(boolean enabled) {
    }

    public void bond() {
    }

    /**
     * 改变设备
     */
    public void updateTarget(BluetoothDevice bluetoothDevice,
                             DeviceInfo deviceInfo) {

    }

    /**
     * 下发指令
     */
    public void writeText(String text) {
    }

    public void writeSn(String sn) {
    }


    /**
     * 下发操作指令
     */
    public void writeOpcode(short opcode) {
    }

    /**
     * 下发指令
     */
    public void writePacket(short career,byte[] buffer) {
    }
}
