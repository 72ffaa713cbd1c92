/*
 * Predicate that Scanner applies to every found device before it tells the listener.
 */
package com.android.mltcode.blecorelib.scanner;

public interface BluetoothDeviceFilter
{
	boolean matches(ExtendedBluetoothDevice device);
}
