/*
 * Base for one queued GATT operation: execute starts it, and the result hooks do nothing by
 * default, so a subclass overrides only those its operation produces; onError must always be
 * supplied.
 */
package com.alvalin.blecore.gatt;

import android.bluetooth.BluetoothGatt;

abstract class GattCommand {

	String name;
	
	public GattCommand(String name) {
		this.name = name;
	}
	
	public abstract void execute(BluetoothGatt gatt);


	protected void onCharacteristicChanged(String uuid, byte[] value) {
		//do nothing
	}

	
	public boolean onCharacteristicRead(byte[] value) {
		return false;
	}
	
	public void onCharacteristicWritten() {
		// Do nothing
	}

	public void onDescriptorWritten() {
		// Do nothing
	}

	public void onServicesDiscovered() {
		// Do nothing
	}

	public abstract void onError(Throwable e);
}
