package com.calrovia.ble;

import com.calrovia.ble.core.command.CommandDispatcher;
import com.calrovia.ble.core.command.entity.SettingCommand;

/**
 * Sends the remaining packets of a multi-packet reminder one after another: each success queues
 * the next pending packet, the last success or any failure goes to the caller's listener.
 */
class DefaultSettingListener extends OnSettingListener {
	private final LSDeviceSettingProfiles profiles;

	DefaultSettingListener(LSDeviceSettingProfiles profiles) {
		this.profiles = profiles;
	}

	@Override
	public void onSuccess(String mac) {
		if (profiles.pendingPackets != null && !profiles.pendingPackets.isEmpty()) {
			SettingCommand command = new SettingCommand();
			command.setData((byte[]) profiles.pendingPackets.remove(0));
			command.setDeviceMac(mac);
			CommandDispatcher.getInstance().addSettingCommand(mac, command, this);
			return;
		}
		if (profiles.lastListener != null) {
			profiles.lastListener.onSuccess(mac);
		}
	}

	@Override
	public void onFailure(int errorCode) {
		if (profiles.pendingPackets != null) {
			profiles.pendingPackets.clear();
		}
		if (profiles.lastListener != null) {
			profiles.lastListener.onFailure(errorCode);
		}
	}
}
