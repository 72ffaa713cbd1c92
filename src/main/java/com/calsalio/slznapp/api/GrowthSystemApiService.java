package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.my.growthsystem.MyGraAndPri;
import com.calsalio.slznapp.model.my.growthsystem.MyTaskBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 功能:成长值体系Api Service
 */

public interface GrowthSystemApiService {

    /**
     * 获取我的积分及所处阶段相关数据
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<MyGraAndPri>> getMyGrowthInfo(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );

    /**
     * 获取我的当前积分
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<String>> getMyPoints(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );

    /**
     * 获取任务列表
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<List<MyTaskBean>>> getMyTasks(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );

    /**
     * 记录每天第一次登陆
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<String>> recordDayFirstLogin(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );

    /**
     * 做任务
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<String>> doTask(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );
}
