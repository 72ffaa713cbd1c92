/*
 * Puts the Retrofit HealthEventService behind one lazily created shared instance and returns each
 * health call as an Observable composed with RxSchedulers.io_main(). Every method builds its form
 * fields with HetParamsMerge. It gives setPath the same HealthUrls path it passes to the service
 * as the URL. It also asks for https, signing and a timestamp. Only the last-upload and
 * step-upload calls also request an access token.
 */
package com.calsalio.appliances.healthmap.api;

import com.calsalio.appliances.healthmap.constant.HealthUrls;
import com.calsalio.appliances.healthmap.model.HealthEventBean;
import com.calsalio.appliances.healthmap.model.StepUploadHistoryBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * 健康相关接口
 */
public class HealthEventApi {

    private HealthEventService service;
    /**
     * volatile lets the double-checked lock in getInstance work, so another thread cannot see a
     * partly built instance.
     */
    private static volatile HealthEventApi instance;

    public HealthEventApi() {
        this.service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(HealthEventService.class);
    }


    /**
     * The lock is taken only while instance is still null. The second null check inside stops two
     * racing threads from each building one.
     */
    public static HealthEventApi getInstance() {
        if (instance == null) {
            synchronized (HealthEventApi.class) {
                if (instance == null) {
                    instance = new HealthEventApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取健康事件列表
     */
    public Observable<ApiResult<HealthEventBean>> fetchEventList(int pageIndex, int pageRows,int version) {
        // The ints are sent as strings, so pageIndex 1 becomes "1". Unlike the other two calls,
        // this one requests no access token.
        return service.queryEventList(HealthUrls.EVENT_LIST_PATH,
                (new HetParamsMerge())
                        .add("pageIndex", pageIndex + "")
                        .add("pageRows", pageRows + "")
                        .add("version", version + "")
                        .setPath(HealthUrls.EVENT_LIST_PATH)
                        .isHttps(true).sign(true).timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * 获取上次提交数据
     */
    public Observable<ApiResult<StepUploadHistoryBean>> fetchLastUploadData() {
        // Sends no fields of its own, only those HetParamsMerge adds from the flags.
        return service.queryLastUploadData(HealthUrls.LAST_UPLOAD_PATH,
                (new HetParamsMerge())
                        .setPath(HealthUrls.LAST_UPLOAD_PATH)
                        .isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * 提交步数
     */
    public Observable<ApiResult<StepUploadHistoryBean>> uploadStepData(String uploadData) {
        // uploadData is sent exactly as the caller gives it. This method does no formatting or
        // validation.
        return service.addStepData(HealthUrls.ADD_STEP_PATH,
                (new HetParamsMerge())
                        .setPath(HealthUrls.ADD_STEP_PATH)
                        .isHttps(true).sign(true).accessToken(true).timeStamp(true)
                        .add("uploadData", uploadData)
                        .getParams()).compose(RxSchedulers.io_main());
    }

}
