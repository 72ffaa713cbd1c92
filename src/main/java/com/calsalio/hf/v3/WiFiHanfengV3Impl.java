/*
 * Runs the version 3 one-key Wi-Fi configuration by driving a HanfengConfigurator. connectWifi
 * stops any earlier run, builds a new configurator holding the SSID and password, and starts it.
 * stopConfig stops whichever configurator is current.
 */
package com.calsalio.hf.v3;

import android.app.Activity;

import com.calsalio.module.impl.SmartLinkModuleFactory;
import com.calsalio.module.util.Logc;

public class WiFiHanfengV3Impl extends SmartLinkModuleFactory {
	public static final int TYPE_V3 = 3; // 无线一键配置 3.0版本
	public static final int MAX_RETRY = 25;
	private HanfengConfigurator linker = null;

	public WiFiHanfengV3Impl() {
		super();
	}

	@Override
	public void connectWifi(Activity context, String ssid, String password) throws Exception {
		// Each call stops and replaces linker, so stopConfig only stops the configurator from the most
		// recent call.
		stopConfig();
		linker = new HanfengConfigurator(context);
		linker.setSsid(ssid);
		linker.setPassword(password);

		// The configurator already holds the credentials by this point, but start is reached only
		// with a non-null password.
		if (password == null) {
			throw new Exception("WiFi's password is null");
		}

		Logc.info("uu## WiFiHanfengV3Impl.startConfig" + " ssid=" + ssid);
		linker.start();
	}

	@Override
	public void stopConfig() {
		if (linker != null) {
			linker.stop();
		}
	}

	@Override
	public int getModuleId() {
		return TYPE_V3;
	}

}
