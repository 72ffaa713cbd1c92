/*
 * Connects the module framework's lifecycle hooks to the product factory held by ProductData. Each
 * hook looks the factory up again and forwards registration, network configuration, stop or
 * destroy to it. The constructor registers BleBaseInterceptor with ModuleApiService. Configuration
 * also passes the module API to the factory before starting.
 */
package com.meltezo.common.ble;

import android.app.Activity;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.ble.interceptor.BleBaseInterceptor;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.ClinkModuleFactory;

/**
 * 挂云代码调用 net config配网
 */
public class ClinkBleBaseConfigImpl extends ClinkModuleFactory {
	
	private static final String TAG = "ClinkBleBaseConfigImpl";
	
	private BaseClinkProductFactory factory;

	
	public ClinkBleBaseConfigImpl() {
		// Registration runs once per instance, before any lifecycle hook can be called.
		ModuleApiService.registerClass(BleBaseInterceptor.class);
	}
	
	@Override
	protected int getClinkModuleId() {
		return 158;
	}

	/**
	 * 启动模块注册长链接
	 */
	@Override
	protected int onModuleStartRegiter(ModuleBean moduleBean) {
		// Without a factory this returns 1 and nothing is contacted; otherwise the factory's own
		// result is passed back.
		factory = ProductData.getInstance().getFactory();
		if (factory != null) {
			return factory.onModuleConnect(moduleBean, onModuleRegisterListener);
		}
		return 1;
	}
	
	/**
	 * 启动模块配网接口
	 */
	@Override
	protected int onModuleStartConfig(Activity activity, ModuleBean moduleBean) {
		// The bean and the permission and QR-scan APIs are required; if any is missing, it returns
		// 1 and no listener is called.
		if(moduleBean == null || permissionApi == null || qrScanApi == null) {
			return 1;
		}
		factory = ProductData.getInstance().getFactory();
		if (factory != null) {
			factory.setModuleApi(moduleApi);
			return factory.onModuleConfig(activity, moduleBean, onModuleConfigListener);
		} else if(onModuleConfigListener != null){
			onModuleConfigListener.onFailed(-1, "no product!!");
		}
			// When no factory exists, the failure reaches the listener as -1 and the method itself
			// returns 0.
			return 0;
	}
	
	/**
	 * 终止配网
	 */
	@Override
	protected void onModuleStopConfig() {
		factory = ProductData.getInstance().getFactory();
		if (factory!= null) {
			factory.onStopConfig();
		}
	}

	/**
	 * 彻底销毁模块
	 */
	@Override
	protected void onModuleDestroy() {
		factory = ProductData.getInstance().getFactory();
		if (factory != null) {
			factory.onDestroy();
		}
		// Clears the cached reference so the next hook fetches the factory again.
		factory = null;
	}
}
