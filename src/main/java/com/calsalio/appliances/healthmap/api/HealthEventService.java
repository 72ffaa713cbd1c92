package com.calsalio.appliances.healthmap.api;

import com.calsalio.appliances.healthmap.model.HealthEventBean;
import com.calsalio.appliances.healthmap.model.StepUploadHistoryBean;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 健康地图模块
 */
public interface HealthEventService {


    /**
     * 健康事件列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<HealthEventBean>> queryEventList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 获取上次步数上传数据
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<StepUploadHistoryBean>> queryLastUploadData(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 添加运动数据
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<StepUploadHistoryBean>> addStepData(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

}
