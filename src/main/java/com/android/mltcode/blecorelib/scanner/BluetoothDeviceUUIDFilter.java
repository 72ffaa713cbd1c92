/*
 * Accepts a scanned device only when its advertised service UUID list contains one fixed UUID.
 */
package com.android.mltcode.blecorelib.scanner;

import android.bluetooth.le.ScanRecord;
import android.os.Build;
import android.os.ParcelUuid;

import com.android.mltcode.blecorelib.utils.DebugLogger;

import java.util.List;

public class BluetoothDeviceUUIDFilter implements BluetoothDeviceFilter
{

	@Override
	public boolean matches(final ExtendedBluetoothDevice device)
	{
		// On API 21 and later, Scanner stores a ScanRecord here. Older releases deliver raw bytes,
		// which this filter does not parse, so every device passes there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if (device.scanRecord == null)
			{
				return false;
			}

			if (!(device.scanRecord instanceof android.bluetooth.le.ScanRecord))
			{
				return false;
			}
			final List<ParcelUuid> serviceUUIDs = ((ScanRecord) device.scanRecord).getServiceUuids();
			// getServiceUuids returns null when the advertisement lists no service UUIDs, so such
			// devices are rejected.
			if (serviceUUIDs == null)
				return false;
			if (serviceUUIDs.contains(ParcelUuid.fromString("0000fba0-0000-1000-8000-00805f9b34fb")))
			{
				DebugLogger.debug("BluetoothDeviceUUIDFilter","contains!!!!!!!!!!!");
				return true;
			}
			return false;
		} else
		{
			return true;
		}
	}
}
