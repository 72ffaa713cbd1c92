package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.elderlyroom.HealthItemBean;
import com.calsalio.slznapp.model.elderlyroom.HighPressureResultBean;
import com.calsalio.slznapp.model.member.SleepDataBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 功能:老人屋我的健康APIService
 */

public interface ElderlyRoomHealthApiService {

    /**
     * 获取高血压得分结果
     * @param path
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<HighPressureResultBean>> postHighPressureResult(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String,String> param
    );

    /**
     * 获取体征数据
     * @param path
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<ArrayList<HealthItemBean>>> postPhysiologicalData(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String,String> param
    );

    /**
     * 获取最近一次睡眠情况
     * @param path
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<SleepDataBean>> postLastSleepSummary(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String,String> param
    );
}
