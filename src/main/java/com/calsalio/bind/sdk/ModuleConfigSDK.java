package com.calsalio.bind.sdk;

import android.app.Activity;

import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.bind.api.udp.UdpSdk;
import com.calsalio.bind.api.udp.SocketUdpApi;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.base.BaseModule;
import com.calsalio.module.base.BaseModuleFactory;
import com.calsalio.module.base.IModule;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.util.Logc;

/**
 * Runs the bind module registered for a device's module id (BindModuleManager, else its default
 * module): hands it the cloud and UDP clients, lets it find the device (scan) and then register it
 * in the cloud (bind). Return codes: 0 started, 1 no device, 2 no module for the device.
 */
public class ModuleConfigSDK {

    public static final int CODE_OK = 0;
    public static final int CODE_NO_DEVICE = 1;
    public static final int CODE_NO_MODULE = 2;

    private BaseModule module;
    private NetWorkApi netWorkApi;

    private BaseModule findModule(ModuleBean bean) {
        BaseModule found = BindModuleManager.getInstance().getModule(bean.getModuleId());
        if (found == null) {
            found = BindModuleManager.getInstance().getDefaultModule();
        }
        if (found instanceof BaseModuleFactory) {
            if (netWorkApi == null) {
                netWorkApi = new NetWorkApi(new SocketUdpApi(), new SampleHeTHttpApi(), new UdpSdk());
            }
            ((BaseModuleFactory) found).setModuleApi(netWorkApi);
        }
        return found;
    }

    /** Starts the module's search for the device; its finds and failures go to the listener. */
    public int onModuleScan(Activity activity, ModuleBean bean, ModuleConfigListener listener) {
        if (bean == null) {
            return CODE_NO_DEVICE;
        }
        module = findModule(bean);
        Logc.info("module scan: " + bean.getModuleId() + " -> " + module);
        if (module instanceof BaseModuleFactory) {
            return ((BaseModuleFactory) module).onModuleConfig(activity, bean, listener);
        } else if (module instanceof IModule) {
            return ((IModule) module).onModuleConfig(activity, bean, listener);
        }
        return CODE_NO_MODULE;
    }

    /** Registers the found device in the cloud through its module; the outcome goes to the listener. */
    public int onModuleBind(ModuleBean bean, ModuleRegisterListener listener) {
        if (bean == null) {
            return CODE_NO_DEVICE;
        }
        if (module == null || module.getModuleId() != bean.getModuleId()) {
            BaseModule found = findModule(bean);
            if (found == null) {
                return CODE_NO_MODULE;
            }
            module = found;
        }
        if (module instanceof BaseModuleFactory) {
            return ((BaseModuleFactory) module).onModuleConnect(bean, listener);
        } else if (module instanceof IModule) {
            return ((IModule) module).onModuleConnect(bean, listener);
        }
        return CODE_NO_MODULE;
    }

    /** The module's time between scan rounds, in milliseconds (0: the module needs none). */
    public int getInterval() {
        if (module instanceof BaseModuleFactory) {
            return ((BaseModuleFactory) module).getInterval();
        } else if (module instanceof IModule) {
            return ((IModule) module).getInterval();
        }
        return 0;
    }

    public void stopConfig() {
        if (module instanceof BaseModuleFactory) {
            ((BaseModuleFactory) module).onStopConfig();
        } else if (module instanceof IModule) {
            ((IModule) module).onStopConfig();
        }
    }

    public void release() {
        if (module instanceof BaseModuleFactory) {
            ((BaseModuleFactory) module).onDestroy();
        } else if (module instanceof IModule) {
            ((IModule) module).onDestroy();
        }
        module = null;
    }
}
