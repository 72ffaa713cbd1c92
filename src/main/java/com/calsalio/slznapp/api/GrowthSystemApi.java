/*
 * Exposes the growth-points endpoints (growth info, current points, task list, daily first login,
 * task completion) through one lazily built singleton. Each method builds a fresh HetParamsMerge
 * with HTTPS, access token and timestamp on and signing off. It sends the map as GET query
 * parameters to the GrowthSystemApiService proxy under the same path. Only doTask adds a field of
 * its own. Results keep their ApiResult wrapper.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.my.growthsystem.MyGraAndPri;
import com.calsalio.slznapp.model.my.growthsystem.MyTaskBean;

import java.util.List;

import rx.Observable;

/**
 * 功能:成长值体系API
 */

public class GrowthSystemApi {

    /**
     * volatile makes the fully built instance visible to other threads before they skip the lock
     * at getInstance's first null check.
     */
    private static volatile GrowthSystemApi instance = null;
    private GrowthSystemApiService service;

    /**
     * The constructor is public, so code may still build extra instances beside the singleton,
     * each with its own service proxy.
     */
    public GrowthSystemApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(GrowthSystemApiService.class);
    }

    public static GrowthSystemApi getInstance() {
        if (instance == null) {
            synchronized (GrowthSystemApi.class) {
                if (instance == null)
                    instance = new GrowthSystemApi();
            }
        }
        return instance;
    }

    /**
     * 获取我的积分及所处阶段相关数据
     * @return
     */
    public Observable<ApiResult<MyGraAndPri>> getMyGrowthInfo() {
        String path = "/v1/app/point/growth/user/myGraAndPri";
        HetParamsMerge merge = new HetParamsMerge();
        return service.getMyGrowthInfo(path, merge
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 获取我的当前积分
     * @return
     */
    public Observable<ApiResult<String>> getMyPoints() {
        String path = "/v1/app/point/growth/user/myPoints";
        HetParamsMerge merge = new HetParamsMerge();
        // The points value comes back as a String inside ApiResult, so callers parse it themselves
        // if they need a number.
        return service.getMyPoints(path, merge
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 获取任务列表
     * @return
     */
    public Observable<ApiResult<List<MyTaskBean>>> getMyTasks() {
        String path = "/v1/app/point/growth/tasks/myTask";
        HetParamsMerge merge = new HetParamsMerge();
        return service.getMyTasks(path, merge
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 记录每天第一次登陆
     * @return
     */
    public Observable<ApiResult<String>> recordDayFirstLogin() {
        String path = "/v1/app/point/growth/dayFirstLogin";
        HetParamsMerge merge = new HetParamsMerge();
        // Sent as a plain GET with no extra fields. No once-per-day rule is applied here, so
        // repeated calls send repeated requests.
        return service.recordDayFirstLogin(path, merge
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 做任务
     * @return
     */
    public Observable<ApiResult<String>> doTask(int taskId) {
        String path = "/v1/app/point/growth/tasks/doTask";
        HetParamsMerge merge = new HetParamsMerge();
        return service.doTask(path, merge
                        .add("taskId", String.valueOf(taskId))
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }
}
