/*
 * Builds requests for an elderly-room user's health data (hypertension assessment, physiological
 * readings, last sleep summary) and returns the bare payloads as Observables. Each public method
 * puts its endpoint path both into the Retrofit path slot and into a fresh HetParamsMerge. It
 * enables the sign, access token, timestamp, HTTPS and app id flags and adds the user id under
 * tortanexUserId. It then sends the map as a form POST through the shared
 * ElderlyRoomHealthApiService proxy. Callers normally go through getInstance, which creates the
 * one instance lazily.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.slznapp.model.elderlyroom.HealthItemBean;
import com.calsalio.slznapp.model.elderlyroom.HighPressureResultBean;
import com.calsalio.slznapp.model.member.SleepDataBean;

import java.util.ArrayList;

import rx.Observable;

/**
 * 功能:老人屋我的健康API
 */

public class ElderlyRoomHealthApi {

    private static ElderlyRoomHealthApi instance=null;
    /**
     * Static, so every construction of this class replaces the proxy shared by all instances,
     * including the singleton.
     */
    private static ElderlyRoomHealthApiService service;

    public ElderlyRoomHealthApi() {
        service= RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName()))
                .create(ElderlyRoomHealthApiService.class);
    }

    public static ElderlyRoomHealthApi getInstance(){
        if(instance==null){
            synchronized (ElderlyRoomHealthApi.class){
                if(instance==null)
                    instance=new ElderlyRoomHealthApi();
            }
        }
        return instance;
    }

    /**
     * 获取高血压评分结果
     * @param userId
     * @return
     */
    public Observable<HighPressureResultBean> getHighPressureResult(String userId) {
        String path = "/v1/app/nurseCommon/chronicAssess/getSimpleHypResult";
        HetParamsMerge merge = new HetParamsMerge();
        // _io_main differs from the io_main used in the other APIs: it turns the service's
        // ApiResult<HighPressureResultBean> stream into a plain HighPressureResultBean stream, as
        // the return type requires, so callers never see the wrapper.
        return service.postHighPressureResult(path, merge.setPath(path).accessToken(true).isHttps(true).timeStamp(true).sign(true).needAppId(true).add("tortanexUserId",userId).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 获取体征数据
     * @param userId
     * @return
     */
    public Observable<ArrayList<HealthItemBean>> getPhysiologicalData(String userId){
        String path = "/v1/app/nurseCommon/physiologicalData/data";
        HetParamsMerge merge = new HetParamsMerge();
        return service.postPhysiologicalData(path,
                merge.setPath(path).accessToken(true).isHttps(true).timeStamp(true).sign(true).needAppId(true)
                        .add("tortanexUserId",userId).getParams()
                ).compose(RxSchedulers._io_main());
    }

    /**
     * 获取最近一次睡眠情况
     * @param userId
     * @return
     */
    public Observable<SleepDataBean> getLastSleepSummary(String userId) {
        String path = "/v4/app/csleep/summary/getLastSummaryDayData";
        HetParamsMerge merge = new HetParamsMerge();
        return service.postLastSleepSummary(path,
                merge.setPath(path).accessToken(true).isHttps(true).timeStamp(true).sign(true).needAppId(true)
                        .add("tortanexUserId",userId).getParams()
        ).compose(RxSchedulers._io_main());
    }
}
