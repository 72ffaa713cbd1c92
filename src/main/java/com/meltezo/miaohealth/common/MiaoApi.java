/*
 * One instance, created when the class loads, serves every caller. getMiaoDevice passes the path
 * and query map to MiaoService, and that call runs on the IO scheduler.
 */
package com.meltezo.miaohealth.common;

import com.calsalio.basic.constact.AppConstant;
import com.meltezo.common.api.BaseApiResult;
import com.meltezo.common.base.ClinkBaseRetrofit;

import java.util.TreeMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the cloud which health-platform device a product is (MiaoDeviceBean); the answer arrives on the main thread.
 */
public class MiaoApi extends ClinkBaseRetrofit<MiaoService> {
    static final String DEVICE_PATH = "api/clifemodel/miao/device";
    private static final MiaoApi instance = new MiaoApi();

    public static MiaoApi getInstance() {
        return instance;
    }

    public Observable<BaseApiResult<MiaoDeviceBean>> getMiaoDevice(int productId) {
        // A TreeMap keeps the query parameters sorted by key, so appId comes before productId.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appId", AppConstant.APPID);
        // The id is sent as decimal text, so 7077 becomes "7077".
        params.put("productId", String.valueOf(productId));
        return api().getMiaoDevice(DEVICE_PATH, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
