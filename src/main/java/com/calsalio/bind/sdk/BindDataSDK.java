package com.calsalio.bind.sdk;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.device.DevAllBean;

import rx.functions.Action1;

/**
 * The product catalogue for the bind pages: answers the copy kept from the last fetch first (with
 * none kept, the one just fetched), then the one fetched from the cloud.
 */
public class BindDataSDK {

    private static final BindDataSDK instance = new BindDataSDK();

    private BindDataSDK() {
    }

    public static BindDataSDK getInstance() {
        return instance;
    }

    /**
     * onNext gets the kept catalogue (with none kept, the cloud's answer) and then the cloud's
     * answer; onError gets a failure of the fetch itself (no answer at all).
     */
    public void getAllDevices(final Action1<ApiResult<DevAllBean>> onNext, final Action1<Throwable> onError) {
        DevAllBean kept = DevAllBean.getData();
        if (kept != null) {
            ApiResult<DevAllBean> cached = new ApiResult<>();
            cached.setCode(0);
            cached.setData(kept);
            onNext.call(cached);
        }
        BindHttpApi.getInstance().fetchAllDevices(result -> {
            if (result == null) {
                if (onError != null) {
                    onError.call(new Exception("no product list"));
                }
            } else {
                // with no catalogue kept before, the one just fetched (and kept) is the first answer too
                if (kept == null) {
                    onNext.call(result);
                }
                onNext.call(result);
            }
        });
    }
}
