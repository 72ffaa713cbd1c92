/*
 * Runs the version 7 one-key Wi-Fi configuration through the shared MulticastSmartLinker instance.
 * connectWifi starts it with the application context rather than the activity, and stopConfig
 * stops that same instance.
 */
package com.calsalio.hf.v7;

import android.app.Activity;

import com.calsalio.module.impl.SmartLinkModuleFactory;
import com.calsalio.module.util.Logc;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

public class WiFiHanFengV7Impl extends SmartLinkModuleFactory {
	public static final int TYPE_V7 = 11; // 无线一键配置 7.0版本
	public static final int TYPE_V7_ALT = 24; // 无线一键配置 7.0版本
	public static final int TYPE_V7_EXTRA = 29; // 无线一键配置 7.0版本
	public WiFiHanFengV7Impl() {
		super();
	}

	@Override
	public void connectWifi(Activity context, String ssid, String password) throws Exception {
		Logc.info("ssid:"+ssid);
		// In this call the password comes before the SSID.
		MulticastSmartLinker.getInstance().start(context.getApplicationContext(), password, ssid);
	}

	@Override
	public void stopConfig() {
		MulticastSmartLinker.getInstance().stop();
	}

	@Override
	public int getModuleId() {
		return TYPE_V7_ALT;
	}

}
