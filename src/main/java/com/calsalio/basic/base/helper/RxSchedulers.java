/*
 * Transformers that run a request on the io scheduler and deliver results on the main thread.
 * _io_main also flat-maps each ApiResult through unwrap, so subscribers receive plain data. It
 * converts every error, from the request or from unwrap, with ApiException.from before switching
 * threads.
 */
package com.calsalio.basic.base.helper;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请求的线程切换：在 io 线程请求，在主线程回调。
 */
public class RxSchedulers {

    /**
     * io 线程执行，主线程回调，数据不变
     */
    public static <T> Observable.Transformer<T, T> io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 同 {@link #io_main()}
     */
    public static <T> Observable.Transformer<T, T> apply_io_main() {
        return io_main();
    }

    /**
     * io 线程执行，主线程回调，并把 ApiResult 拆成数据：成功（code 为 0）时发出 data；
     * 服务器错误码时以 {@link ApiException}（code 为服务器错误码）结束；网络错误时以
     * {@link ApiException}（code 为负数，见 ApiException 常量）结束。
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> _io_main() {
        return new Observable.Transformer<ApiResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResult<T>> observable) {
                // onErrorResumeNext sits after flatMap so that errors raised by unwrap also pass
                // through ApiException.from.
                return observable.subscribeOn(Schedulers.io())
                        .flatMap(RxSchedulers::unwrap)
                        .onErrorResumeNext(e -> Observable.error(ApiException.from(e)))
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 拆开一个 ApiResult：成功时为 data，否则为带服务器错误码的 ApiException
     */
    public static <T> Observable<T> unwrap(ApiResult<T> result) {
        // A null body ends the stream with PARSE_ERROR instead of emitting null.
        if (result == null) {
            return Observable.error(new ApiException(ApiException.PARSE_ERROR, "empty response"));
        }
        if (result.isOk()) {
            return Observable.just(result.getData());
        }
        return Observable.error(new ApiException(result.getCode(), result.getMsg()));
    }
}
