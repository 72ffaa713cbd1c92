package com.meltezo.common.base;

import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

/**
 * Base of the Clink API classes: the Retrofit service S (the subclass's type argument) on the
 * app's cloud host.
 */
public class ClinkBaseRetrofit<S> {
    protected S api;

    public ClinkBaseRetrofit() {
        api = createService();
    }

    @SuppressWarnings("unchecked")
    private S createService() {
        Class<?> serviceClass = TUtil.getTT(this);
        return (S) RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(serviceClass);
    }

    /**
     * The service; built again when it was not made at construction.
     */
    public S api() {
        if (api == null) {
            api = createService();
        }
        return api;
    }
}
