package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.model.adv.AdvListBean;
import com.calsalio.appliances.common.model.adv.AdvSectionBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * 功能:广告API. An ad position ("advPosition", e.g. 8 the splash ad, 10 the video page's ad, 138 the find tab's
 * banner, 145 its middle ads) names what is asked for; ads are shown signed out too, so no token is sent.
 */
public class AdvApi {

    private static AdvApi instance = null;
    private AdvService service;

    private AdvApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(AdvService.class);
    }

    public static AdvApi getInstance() {
        if (instance == null) {
            synchronized (AdvApi.class) {
                if (instance == null)
                    instance = new AdvApi();
            }
        }
        return instance;
    }

    /**
     * 获取广告栏目: the section's big ad and the ads under it.
     */
    public Observable<ApiResult<AdvSectionBean>> getAdvSection(String advPosition) {
        String path = "/v1/app/cms/adv/getAdvSection";
        HetParamsMerge merge = new HetParamsMerge();
        return service.getAdvSections(path, merge
                        .add("advPosition", advPosition)
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(false)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 获取广告列表 of a position.
     */
    public Observable<ApiResult<AdvListBean>> getAdvList(String advPosition) {
        String path = "/v1/app/cms/adv/getAdvList";
        HetParamsMerge merge = new HetParamsMerge();
        return service.getAdvList(path, merge
                        .add("advPosition", advPosition)
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(false)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }
}
