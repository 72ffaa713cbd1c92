package com.meltezo.common.base;

import com.meltezo.common.manager.BindProductManager;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.Interceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

/**
 * The bind UI's step for the Clink bind modules: when a partner product is chosen (init), its
 * registered factory becomes the current product (ProductData) and is set up with the product's
 * arguments; the guide arguments and the Wi-Fi input step are then the factory's.
 */
public abstract class ClinkBaseInterceptor implements Interceptor {
    private static final String TAG = "ClinkBaseInterceptor";

    /**
     * The Clink bind module this step belongs to.
     */
    protected abstract int getModuleId();

    private BaseClinkProductFactory currentFactory() {
        BaseClinkProductFactory factory = ProductData.getInstance().getFactory();
        if (factory != null && factory.getClinkModuleId() == getModuleId()) {
            return factory;
        }
        return null;
    }

    @Override
    public DevGuideArgsBean getArgs() {
        BaseClinkProductFactory factory = currentFactory();
        DevGuideArgsBean args = factory == null ? null : factory.getArgs();
        if (args == null) {
            args = new DevGuideArgsBean();
            args.setModuleId(getModuleId());
        }
        return args;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        if (devArgsBean == null) {
            return;
        }
        Object product = BindProductManager.getInstance().getProduct(devArgsBean.getProductId());
        if (product instanceof BaseClinkProductFactory
                && ((BaseClinkProductFactory) product).getClinkModuleId() == getModuleId()) {
            BaseClinkProductFactory factory = (BaseClinkProductFactory) product;
            ProductData.getInstance().setFactory(factory);
            factory.context = devArgsBean.getContext();
            factory.init(devArgsBean);
        } else {
            Logc.warn(TAG, "no Clink product " + devArgsBean.getProductId() + " for module " + getModuleId());
        }
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, ArgsInterceptor argsInterceptor) {
        BaseClinkProductFactory factory = currentFactory();
        return factory != null && factory.onInterceptor(wiFiInputParamBean, argsInterceptor);
    }
}
