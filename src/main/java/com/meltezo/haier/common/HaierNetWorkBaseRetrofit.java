/*
 * Generic base that builds a Retrofit service of type T for the current host and rebuilds it when
 * the app's environment flag points at a different host. The service interface comes from
 * TUtil.getTT on the subclass, and getService re-checks the flag on every call. The request
 * helpers clone the OkHttpTag that setActivity stored, set a path, message, progress bar or
 * activity on the copy, and pass it to RetrofitManager.setOkHttp only once createService has
 * stored a retrofit.
 */
package com.meltezo.haier.common;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import retrofit2.Retrofit;

public class HaierNetWorkBaseRetrofit<T> {
    protected T service;
    private Class<?> serviceClass = TUtil.getTT(this);
    protected Activity activity;
    private OkHttpTag okHttpTag;
    private Retrofit retrofit;

    /**
     * On the first instance the stored host is still the empty string, so initService matches
     * neither scheme and leaves service null. getService then stores the host for the current flag
     * and builds the service.
     */
    public HaierNetWorkBaseRetrofit() {
        initService();
        getService();
    }

    public T getService() {
        // Example: with the pre flag set and the release host stored, switchHostIfNeeded stores
        // the pre host and returns true, and a new service for that host replaces the old one.
        boolean isHostChanged = switchHostIfNeeded();
        if (isHostChanged) {
            initService();
        }
        return service;
    }

    private void initService() {
        String host = HaierNetWorkHost.getHost();
        if (host.startsWith("https://")) {
            service = createHttpsService();
        } else if (host.startsWith("http://")) {
            service = createHttpService();
        }
    }

    /**
     * Returns true only when it stored a host. With no environment flag set it stores the release
     * host and returns true on every call, so each getService call rebuilds the service.
     */
    private boolean switchHostIfNeeded() {
        if (AppDelegate.isPreHost()) {
            if (!HaierNetWorkHost.getHost().equalsIgnoreCase(HaierNetWorkHost.preHost)) {
                HaierNetWorkHost.setHost(HaierNetWorkHost.preHost);
                return true;
            }
        } else if (AppDelegate.isTestHost()) {
            if (!HaierNetWorkHost.getHost().equalsIgnoreCase(HaierNetWorkHost.testHost)) {
                HaierNetWorkHost.setHost(HaierNetWorkHost.testHost);
                return true;
            }
        } else if (AppDelegate.isReleaseHost()) {
            if (!HaierNetWorkHost.getHost().equalsIgnoreCase(HaierNetWorkHost.releaseHost)) {
                HaierNetWorkHost.setHost(HaierNetWorkHost.releaseHost);
                return true;
            }
        } else {
            HaierNetWorkHost.setHost(HaierNetWorkHost.releaseHost);
            return true;
        }
        return false;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // The tag is named after the activity's class; the request helpers clone it, so calling
        // them before setActivity throws a NullPointerException.
        okHttpTag = new OkHttpTag(activity.getClass().getName());
        okHttpTag.setActivity(activity);
    }


    /**
     * Uses the Retrofit registered for the current tag and stores it in the field, which is what
     * lets applyTag act; a null result from RetrofitManager becomes a NullPointerException here.
     */
    public T createService(Class serviceZ) {
        retrofit = RetrofitManager.getRetrofit(okHttpTag);
        if (retrofit == null) {
            throw new NullPointerException("createRetrofit method can't return null !");
        }
        return (T) retrofit.create(serviceZ);
    }

    public T createHttpsService() {
        // getHttpsHost also rewrites the stored host to its https form. The local retrofit shadows
        // the field, so the field keeps whatever createService last stored.
        Retrofit.Builder builder = RetrofitManager.getRetrofitBuilder(OkHttpManager.newOkHttp(), HaierNetWorkHost.getHttpsHost());
        Retrofit retrofit = builder.build();
        RetrofitManager.createRetrofit(retrofit, okHttpTag);
        return (T) retrofit.create(serviceClass);
    }


    public T createHttpService() {
        // Same steps as the https path, except that getHttpHost first rewrites the stored host to
        // its http form.
        Retrofit.Builder builder = RetrofitManager.getRetrofitBuilder(OkHttpManager.newOkHttp(), HaierNetWorkHost.getHttpHost());
        Retrofit retrofit = builder.build();
        RetrofitManager.createRetrofit(retrofit, okHttpTag);
        return (T) retrofit.create(serviceClass);
    }

    public void requestQuietly(String path) {
        // Sends no message, so the clone keeps the message it inherited; the progress bar is off.
        requestWithMessage(path, null);
    }

    public void requestWithMessage(String path, String showMsg) {
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty message replaces the
        // inherited one.
        if (!TextUtils.isEmpty(showMsg)) {
            okHttpTag.setShowMsg(showMsg);
        }
        okHttpTag.setNeedProgressBar(false);
        applyTag(okHttpTag);
    }

    public void requestWithProgress(String path) {
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setNeedProgressBar(true);
        applyTag(okHttpTag);
    }

    public void requestWithTag(Object tag, String path) {
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setTag(tag);
        okHttpTag.setNeedProgressBar(true);
        applyTag(okHttpTag);
    }

    public void requestWithActivity(Activity activity, String path) {
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setActivity(activity);
        okHttpTag.setNeedProgressBar(true);
        applyTag(okHttpTag);
    }

    public void requestWithActivityMessage(Activity activity, String msg, String path) {
        // With a non-null activity, a tag carrying that activity and a progress bar is applied
        // first; a second tag with the message then follows in every case.
        if (activity != null) {
            requestWithActivity(activity, path);
        }
        OkHttpTag okHttpTag = this.okHttpTag.clone();
        okHttpTag.setPath(path);
        okHttpTag.setShowMsg(msg);
        applyTag(okHttpTag);
    }


    private void applyTag(OkHttpTag tag) {
        // Without a stored retrofit the tag is dropped without any signal.
        if (retrofit != null)
            RetrofitManager.setOkHttp(retrofit, tag);
    }
}
