/*
 * Requests Android runtime permissions through an RxPermissions helper and reports each Boolean
 * the request emits to an app listener as granted or denied. The request is moved onto the main
 * thread with an RxJava 2 Flowable before the helper's request, which returns an RxJava 1
 * observable, is subscribed. A single instance is created lazily through a holder class, and
 * isPermissionGranted offers a synchronous check through the same helper.
 */
package com.meltezo.quaridor.util;

import android.app.Activity;

import com.meltezo.quaridor.interFace.IPermissionsListener;
import com.calsalio.basic.utils.permissions.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ZPermissionUtil {

    private ZPermissionUtil() {

    }

    public static ZPermissionUtil getInstance() {
        return RxPermissionUtilHolder.instance;
    }

    private static class RxPermissionUtilHolder {
        private static final ZPermissionUtil instance = new ZPermissionUtil();
    }


    public void requestPermissions(final Activity activity, final IPermissionsListener listener, final String... permissions) {
        // A null listener fails immediately with a RuntimeException rather than later inside the
        // callback.
        if (listener == null) {
            throw new RuntimeException("IPermissionsListener not null");
        }
        // The value 1 is only a trigger; subscribing on io and observing on the main thread makes
        // the request run on the main thread even when called from a background thread.
        Flowable.just(Integer.valueOf(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        requestOnMain(integer);
                    }

                    public void requestOnMain(Integer integer) throws Exception {
                        getRxPermissions(activity).request(permissions)
                                .subscribe(new rx.functions.Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean s) {
                                        handleResult(s);
                                    }

                                    public void handleResult(Boolean s) {
                                        // Each emitted value produces exactly one listener
                                        // callback.
                                        if (s) {
                                            listener.onPermissionGranted();
                                        } else {
                                            listener.onPermissionDenied();
                                        }
                                    }
                                });
                    }
                });
    }

    public RxPermissions getRxPermissions(Activity activity) {
        return RxPermissions.getInstance(activity);
    }

    /**
     * Synchronous check of one permission through the same per-activity helper the request uses.
     */
    public boolean isPermissionGranted(Activity activity, String permission) {
        return getRxPermissions(activity).isGranted(permission);
    }


}
