/*
 * Callbacks a device owner receives for connection, readiness, MTU, errors, notifications, close
 * and RSSI; the state and RSSI callbacks carry raw status codes.
 */
package com.alvalin.blecore.gatt;

import com.alvalin.blecore.exception.BleException;

import java.util.UUID;

public interface DeviceListener {
	void onConnected();

	void onReady();

	void onDisconnected();

	void onConnectionStateChanged(int newState, int status);

	void onMtuChanged(int mtu);

	void onError(BleException error);

	void onCharacteristicChanged(UUID services, UUID characteristic, byte[] value);

    void onClosed();

    void onRssiRead(int rssi, int status);

}
