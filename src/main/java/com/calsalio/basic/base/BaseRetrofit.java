package com.calsalio.basic.base;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

/**
 * 接口类基类：按泛型参数 T（Retrofit 服务接口）创建 {@link #api}，使用以本类名为标记的 Retrofit。
 * setContext 后可用 setProgressMessage 让某个路径请求期间显示加载框。
 *
 * @param <T> Retrofit 服务接口
 */
public class BaseRetrofit<T> {

    protected T api;
    protected Context context;
    /** The screen the calls are made for (set by setContext with an Activity); shows their loading dialogs. */
    protected Activity activity;
    protected final OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());

    @SuppressWarnings("unchecked")
    public BaseRetrofit() {
        Class<?> service = TUtil.getTT(this);
        if (service != null) {
            api = (T) RetrofitManager.getRetrofit(okHttpTag).create(service);
        }
    }

    public void setContext(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
            okHttpTag.setActivity((Activity) context);
        }
    }

    /**
     * 请求 path 期间在 activity 上显示加载框和 message；message 为空时不显示
     */
    public void setProgressMessage(Activity activity, String message, String path) {
        if (activity != null) {
            okHttpTag.setActivity(activity);
        }
        okHttpTag.setPathMessage(path, message == null || message.isEmpty() ? null : message);
    }

    public T getApi() {
        return api;
    }
}
