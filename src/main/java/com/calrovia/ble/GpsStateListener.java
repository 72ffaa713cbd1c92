package com.calrovia.ble;

/**
 * Result of pushing the phone's GPS state to one device; there is no caller to tell, so the
 * outcome is only logged.
 */
class GpsStateListener extends OnSettingListener {
	private final LSDeviceSettingProfiles profiles;

	GpsStateListener(LSDeviceSettingProfiles profiles) {
		this.profiles = profiles;
	}

	@Override
	public void onSuccess(String mac) {
		profiles.printLogMessage(profiles.getGeneralLogInfo("gps status sent to device[" + mac + "]", 3));
	}

	@Override
	public void onFailure(int errorCode) {
		profiles.printLogMessage(profiles.getGeneralLogInfo("failed to send gps status,error=" + errorCode, 1));
	}
}
