package com.calsalio;

import android.app.Activity;
import android.content.Context;

import com.calsalio.module.impl.SmartLinkModuleFactory;
import com.calsalio.module.util.Logc;
import com.tordalia.simpleconfiglib.EcoBaoManager;

public class RealtekModuleImpl extends SmartLinkModuleFactory {
	private static final String logTag = "uu.realtek";

	private EcoBaoManager ecoBaoManager;

	public RealtekModuleImpl() {
	}

	public RealtekModuleImpl(Context context) {
		this();
	}

	@Override
	public void stopConfig() {

		// Null until startConfig has run, so stopping first does nothing.
		if (ecoBaoManager != null) {
			ecoBaoManager.stop();
		}
	}

	@Override
	public void connectWifi(Activity activity, final String ssId,final String pwd) throws Exception {
		// A new manager is built on every start after the previous one is stopped, so stopConfig
		// reaches the one from the latest startConfig.
		stopConfig();
		ecoBaoManager = new EcoBaoManager(activity);
		ecoBaoManager.setSsid(ssId);
		ecoBaoManager.setPassword(pwd);
		Logc.i("uu## ecoBaoManager.startConfig ssid="+ssId);
		ecoBaoManager.startScan();
	}

	@Override
	public int getModuleId() {
		return 4;
	}

}
