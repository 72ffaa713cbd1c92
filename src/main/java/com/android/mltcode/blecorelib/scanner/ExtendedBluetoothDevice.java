/*
 * Pairs a scanned BluetoothDevice with its RSSI, bonded flag and scan record, plus an IBleDevice,
 * so a scan result can connect or disconnect itself. Equality is by device address.
 */
package com.android.mltcode.blecorelib.scanner;

import android.bluetooth.BluetoothDevice;

import com.android.mltcode.blecorelib.manager.IBleDevice;

public class ExtendedBluetoothDevice
{

	public BluetoothDevice device;

	public int rssi;
	public boolean bonded;
	/**
	 * A ScanRecord on API 21 and later or a byte array before that, depending on which callback
	 * Scanner used.
	 */
	public Object scanRecord;
	private IBleDevice bleDevice;

	public ExtendedBluetoothDevice(BluetoothDevice device, int rssi, IBleDevice dev, Object scanRecord, boolean bonded)
	{
		super();
		this.device = device;
		this.scanRecord = scanRecord;
		this.rssi = rssi;
		this.bonded = bonded;
		this.bleDevice = dev;
	}

	/**
	 * Returns false only when no IBleDevice was given. Otherwise it returns true as soon as
	 * connect is called, whatever the connection outcome.
	 */
	public boolean connect()
	{
		if (bleDevice != null)
		{
			bleDevice.connect(device);
			return true;
		}
		return false;
	}

	public boolean disconnect()
	{
		if (bleDevice != null)
		{
			bleDevice.disconnect();
			return true;
		}
		return false;
	}

	/**
	 * Address-only probe: equals matches any ExtendedBluetoothDevice with the same address. A
	 * list's contains or indexOf calls equals on the argument, so this finds an entry without
	 * building a full wrapper; address must be set first.
	 */
	public static class AddressComparator
	{
		public String address;

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof ExtendedBluetoothDevice)
			{
				ExtendedBluetoothDevice that = (ExtendedBluetoothDevice) o;
				return this.address.equals(that.device.getAddress());
			} else
			{
				return super.equals(o);
			}
		}
	}

	/**
	 * Equal when both devices share an address, so a device seen again in a later scan matches its
	 * earlier entry.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof ExtendedBluetoothDevice)
		{
			ExtendedBluetoothDevice that = (ExtendedBluetoothDevice) o;
			return this.device.getAddress().equals(that.device.getAddress());
		} else
		{
			return super.equals(o);
		}
	}
}
