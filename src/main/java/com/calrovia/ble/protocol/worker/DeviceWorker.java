package com.calrovia.ble.protocol.worker;

import com.calrovia.ble.bean.constant.CharacteristicStatus;

/**
 * The link to one connected device: writes setting packets to it and reports the state of its
 * notify characteristic. Each write is answered through {@link WriteCallback}.
 */
public abstract class DeviceWorker {
	private final String macAddress;
	private volatile CharacteristicStatus characteristicStatus;

	public interface WriteCallback {
		void onWriteResult(boolean success, int errorCode);
	}

	protected DeviceWorker(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public CharacteristicStatus getCharacteristicStatus() {
		return characteristicStatus;
	}

	public void setCharacteristicStatus(CharacteristicStatus status) {
		this.characteristicStatus = status;
	}

	/** Writes one packet to the device; the callback gets the device's answer. */
	public abstract void writeSetting(byte[] data, WriteCallback callback);
}
