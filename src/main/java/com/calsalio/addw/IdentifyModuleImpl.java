/*
 * Binds a device to the server in two stages. onModuleStartRegiter sends a bind request with the
 * device MAC, or the IMEI when the MAC is empty, together with the product id. A response with a
 * device id starts startBindStateQuery, which polls the bind state until a non-null result is
 * reported as success. Both stages run through RetryCallback, which reissues the request after
 * each completion until a response arrives, the retries run out or the timeout fires. Results
 * reach onModuleRegisterListener; that listener and httpApi are inherited from ClinkModuleFactory.
 */
package com.calsalio.addw;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.ClinkModuleFactory;
import com.calsalio.module.util.Logc;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class IdentifyModuleImpl extends ClinkModuleFactory {

    @Override
    protected int getClinkModuleId() {
        return 120;
    }

    @Override
    protected void onModuleDestroy() {

    }

    @Override
    protected int onModuleStartConfig(Activity activity, ModuleBean moduleBean) {
        // Returns 0 without doing any configuration work.
        return 0;
    }

    @Override
    protected void onModuleStopConfig() {

    }

    @Override
    protected int onModuleStartRegiter(ModuleBean moduleBean) {
        if (moduleBean == null) {
            Logc.debug("moduleBean is null");
            // A null bean returns 1 at once. A return of 0 only means the request was started; the
            // outcome arrives later through the listener.
            return 1;
        }

        final String devMacAddr = moduleBean.getDevMacAddr();
        final String imei = moduleBean.getImei();
        final int productId = moduleBean.getProductId();

        // 获取接口服务实例
        httpApi = ModuleApiService.getApi(DeviceBindApi.class);
        // Up to 200 retries within 1000 * 60 * 3 = 180000 ms (three minutes), whichever limit is
        // reached first.
        RetryCallback<BindSucessBean> callback = new RetryCallback<BindSucessBean>(200, 1000 * 60 * 3, new ApiCallback<BindSucessBean>() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                // On failure the listener gets onProgress and then onFailed with the same code.
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onProgress(code, throwable.getMessage());
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onFailed(code, throwable);
            }

            @Override
            public void onResponse(BindSucessBean sucessBean) {
                // A null or id-less response counts as failure code 1; the second stage starts
                // only with a non-empty device id.
                if (sucessBean == null) {
                    if (onModuleRegisterListener != null)
                        onModuleRegisterListener.onFailed(1, new Exception("ServerInfoBean is null"));
                    return;
                }

                String deviceId = sucessBean.getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    if (onModuleRegisterListener != null)
                        onModuleRegisterListener.onFailed(1, new Exception("deviceId is null"));
                    return;
                }
                startBindStateQuery(deviceId);
            }
            @Override
            public void onComplete() {

            }
        }, action -> requestBind(productId, devMacAddr, imei, action));

        callback.execute();
        return 0;
    }

    private void requestBind(final int productId, final String devMacAddr,final String imei, ApiCallback<BindSucessBean> action){

        // TextUtils.isEmpty covers both null and "", so the IMEI is used whenever the MAC is
        // either.
        httpApi.bind(TextUtils.isEmpty(devMacAddr) ? imei : devMacAddr, productId, action);
    }

    private void startBindStateQuery(String deviceId) {
        // 创建 Api 请求回调
        ApiCallback<Object> apiCallback = new ApiCallback<Object>() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                Logc.debug("getBindState.code:"+code +","+throwable.getMessage());
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onProgress(code, throwable.getMessage());
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onFailed(code, throwable);
            }

            @Override
            public void onResponse(Object o) {
                if (o == null) {
                    if (onModuleRegisterListener != null)
                        onModuleRegisterListener.onFailed(-1, new Exception("getBindState get null data"));
                    return;
                }
                if (onModuleRegisterListener != null) {
                    // Progress 24 comes before onSuccess, which receives the raw state object.
                    onModuleRegisterListener.onProgress(24, "dev bind sucess...");
                    onModuleRegisterListener.onSuccess(o);// indicate device registed
                }
            }

            @Override
            public void onComplete() {
            }
        };

        // 创建 带请求超时 和 请求重试 的一个回调
        RetryCallback<Object> callback = new RetryCallback<Object>(10, 1000 * 60, apiCallback, action -> requestBindState(deviceId, action));
        callback.execute();
    }

    private void requestBindState(final String deviceId,ApiCallback apiCallback){
        httpApi.getBindState(deviceId,apiCallback);
    }

    /**
     * One attempt of a request, reporting to the given callback. RetryCallback calls it again for
     * each retry.
     */
    interface RequestAction<T> {
        void perform(ApiCallback<T> callback);
    }

    // Re-issues the request on each completion until a response arrives, the retries run out or the timeout fires.
    static class RetryCallback<T> implements ApiCallback<T> {
        private int timeout, maxRetries;
        private ApiCallback<T> realCallback;
        /**
         * Set by a response, by the timeout or by running out of retries. onComplete reads it to
         * decide whether to send another request or to finish.
         */
        private boolean done;
        private int retryCount;
        private Subscription timeoutSubscription;

        private RequestAction<T> requestAction;

        RetryCallback(int maxRetries, int timeout, ApiCallback<T> realCallback, RequestAction<T> requestAction) {
            this.maxRetries = maxRetries;
            this.realCallback = realCallback;
            this.timeout = timeout;
            this.requestAction = requestAction;
        }

        /**
         * Reports code 4 and then clears realCallback, so any later response or failure from a
         * request still in flight is dropped.
         */
        private void onTimeout(Long aLong) {
            done = true;
            Logc.debug("超时");
            realCallback.onFailed(4, new TimeoutException("Request timeout " + timeout + " ms!"));
            realCallback = null;
        }

        public void execute() {
            Logc.debug("request");
            // Resets the counters, so each call to execute starts a new attempt cycle.
            retryCount = 0;
            done = false;
            requestAction.perform(this);

            // The timer reports on the main thread. It is cancelled in onResponse and onFailed
            // before they forward a result, so only one final result is reported.
            timeoutSubscription = Observable.timer(timeout, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> onTimeout(aLong));
        }

        @Override
        public void onComplete() {
            Logc.info("onComplete:" + done);
            // The retry loop depends on onComplete following each attempt: onFailed only counts,
            // and the next request goes out here. With maxRetries 10, failures raise retryCount
            // from 0 to 10 and the 11th failure ends the loop, so 11 requests are sent.
            if (done) {
                if (realCallback != null)
                    realCallback.onComplete();
            } else {
                // Retries at once, with no delay between attempts.
                requestAction.perform(this);
            }
        }

        @Override
        public void onFailed(int code, Throwable throwable) {
            Logc.debug ("onFailed:" + retryCount);
            // Once retries run out, the failure with its code is forwarded, unless the timeout has
            // already cleared realCallback.
            if (retryCount >= maxRetries) {
                done = true;
                if (realCallback != null) {
                    timeoutSubscription.unsubscribe();
                    realCallback.onFailed(code, throwable);
                }
            } else {
                retryCount++;
            }
        }

        @Override
        public void onResponse(T t) {
            Logc.info("onResponse");
            // A response ends the loop, so a later onComplete is passed on instead of sending
            // another request.
            done = true;
            if (realCallback != null) {
                timeoutSubscription.unsubscribe();
                realCallback.onResponse(t);
            }
        }
    }

}
