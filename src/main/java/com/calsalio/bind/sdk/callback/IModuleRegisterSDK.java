/*
 * Contract for registering a module bean, with results sent to a listener, and for stopping
 * registration.
 */
package com.calsalio.bind.sdk.callback;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;

public interface IModuleRegisterSDK {

    int registerModule(ModuleBean moduleBean, OnModuleRegisterListener responseListener);

    void stop();
}
