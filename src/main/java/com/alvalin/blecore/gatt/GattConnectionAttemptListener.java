/*
 * Receives each connection attempt phase as setAttempt assigns it.
 */
package com.alvalin.blecore.gatt;

public interface GattConnectionAttemptListener {

	void onAttemptChanged(GattConnectionAttempt newState);
}
