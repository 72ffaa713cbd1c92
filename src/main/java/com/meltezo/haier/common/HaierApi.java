/*
 * Singleton that fetches a token from a fixed gateway path through the Retrofit-built HaierService
 * and delivers the result on the Android main thread. Each getService call compares the app's
 * environment flag with the stored host and rebuilds the service when they differ. requestToken
 * itself changes the host only when no environment flag is set, and then it stores the release
 * host.
 */
package com.meltezo.haier.common;

import com.meltezo.common.api.BaseApiResult;
import com.calsalio.basic.AppDelegate;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求服务类
 */

public class HaierApi extends HaierNetWorkBaseRetrofit<HaierService> {
    /**
     * Created eagerly when the class loads, so the base constructor builds the first service at
     * that moment from whatever host state exists then.
     */
    private static HaierApi INSTANCE = new HaierApi();
    private static final String TOKEN_PATH = "/apigateway/haier/api/haier/token";

    public static HaierApi initService() {
        return INSTANCE;
    }


    public Observable<BaseApiResult<HaierTortanexTokenBean>> requestToken(String tokenUrl) {
        // 域名切换由 getService() 完成
        if (AppDelegate.isPreHost()) {
            if (!HaierNetWorkHost.getHost().equalsIgnoreCase(HaierNetWorkHost.preHost)) {
            }
        } else if (AppDelegate.isTestHost()) {
            if (!HaierNetWorkHost.getHost().equalsIgnoreCase(HaierNetWorkHost.testHost)) {
            }
        } else if (AppDelegate.isReleaseHost()) {
            if (!HaierNetWorkHost.getHost().equalsIgnoreCase(HaierNetWorkHost.releaseHost)) {
            }
        } else {
            HaierNetWorkHost.setHost(HaierNetWorkHost.releaseHost);
        }
        // The tokenUrl argument is not used: every call requests TOKEN_PATH against the host that
        // getService has just settled on.
        return getService().getByPath(TOKEN_PATH).compose(this.<BaseApiResult<HaierTortanexTokenBean>>applySchedulers());
    }

    <T> Observable.Transformer<T, T> applySchedulers() {
        // subscribeOn(io) runs the request on the IO pool, while observeOn(mainThread) delivers
        // the result on the Android main thread, so subscribers may update views directly.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return schedule(observable);
            }

            public Observable<T> schedule(Observable<T> observable) {
                return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }

        };
    }

}
