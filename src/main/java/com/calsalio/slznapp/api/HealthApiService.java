package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.health.ChallengeCheckInSuccessBean;
import com.calsalio.slznapp.model.health.ChallengeDetailBean;
import com.calsalio.slznapp.model.health.ChallengeModelBean;
import com.calsalio.slznapp.model.health.ChallengeResultBean;
import com.calsalio.slznapp.model.health.ChallengeSuccessBean;
import com.calsalio.slznapp.model.health.ClockNumberBean;
import com.calsalio.slznapp.model.health.ClockRecordBean;
import com.calsalio.slznapp.model.health.ClockReturnBean;
import com.calsalio.slznapp.model.health.ClockTaskListBean;
import com.calsalio.slznapp.model.health.ClockTotalBean;
import com.calsalio.slznapp.model.health.NewChallengeDetailBean;
import com.calsalio.slznapp.model.health.NewChallengeModelBean;
import com.calsalio.slznapp.model.health.PunchBean;
import com.calsalio.slznapp.model.health.PunchRecordBean;
import com.calsalio.slznapp.model.health.PunchReturnBean;
import com.calsalio.slznapp.model.health.TargetBean;
import com.calsalio.slznapp.model.health.TargetDetailBean;
import com.calsalio.slznapp.model.health.TaskBean;
import com.calsalio.slznapp.model.health.TodayClockBean;
import com.calsalio.slznapp.model.health.UserChallengeSuccessBean;
import com.calsalio.slznapp.model.health.UserClockBean;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.model.health.healthpan.HealthDataBindBean;
import com.calsalio.slznapp.model.my.user.UserCoinBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 函数作用：健康api接口
 */

public interface HealthApiService {

    /**
     * 获取挑战模板列表
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<ChallengeModelBean>>> getChallengeModelPage(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 获取挑战模板详情
     */
    @GET("{path}")
    Observable<ApiResult<ChallengeDetailBean>> getChallengeDetail(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 查询挑战进行时文字信息
     */
    @GET("{path}")
    Observable<ApiResult<String>> queryChallengeText(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> challengeId);

    /**
     * 查询挑战状态
     */
    @GET("{path}")
    Observable<ApiResult<String>> queryChallengeStatus(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> challengeId);

    /**
     * 查询挑战结果
     */
    @GET("{path}")
    Observable<ApiResult<ChallengeResultBean>> getChallengeResult(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 一页挑战成功列表
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<ChallengeSuccessBean>>> getChallengeSuccessPage(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 挑战成功打卡签到
     */
    @GET("{path}")
    Observable<ApiResult<ChallengeCheckInSuccessBean>> getChallengeCheckInSuccess(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 一页用户挑战成功列表
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<UserChallengeSuccessBean>>> getUserChallengeSuccessPage(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 获取挑战成功信息
     */
    @GET("{path}")
    Observable<ApiResult<ChallengeSuccessBean>> getChallengeSuccess(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 一页青蛙币
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<UserCoinBean>>> getUserCoinPage(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 获取用户打卡信息统计
     */
    @GET("{path}")
    Observable<ApiResult<ClockTotalBean>> getClockTotal(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 绑定健康数据
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<HealthDataBindBean>> bindHealthData(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 获取新挑战结果列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<NewChallengeModelBean>>> getNewChallengePage(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 获取新挑战详情
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<NewChallengeDetailBean>> getNewChallengeDetail(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 获取新挑战加入，提交要挑战的天数 提交挑战opinion 加入挑战
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postChallengeAction(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 查询新挑战
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<NewChallengeModelBean>>> searchNewChallengePage(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 未完成的打卡列表
     */
    @GET("{path}")
    Observable<ApiResult<List<TodayClockBean>>> getTodayClockList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 我的打卡界面
     */
    @GET("{path}")
    Observable<ApiResult<ClockReturnBean>> getClockReturn(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 获取详细报表
     */
    @GET("{path}")
    Observable<ApiResult<ClockNumberBean>> getClockNumber(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 获取汇总报表
     */
    @GET("{path}")
    Observable<ApiResult<ClockNumberBean>> getClockNumberSummary(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 获取目标列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<TargetBean>>> getTargetList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 获取任务列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<TaskBean>>> getTaskList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 查询今日打卡状态
     */
    @GET("{path}")
    Observable<ApiResult<String>> queryClockStatus(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 查询今日打卡结果
     */
    @GET("{path}")
    Observable<ApiResult<ClockRecordBean>> getClockRecord(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 获取未打卡日期
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<String>>> getClockStringPage(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 获取"我的打卡"列表
     */
    @GET("{path}")
    Observable<ApiResult<ClockTaskListBean>> getClockTaskList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 获取目标的详情/查询补卡目标
     */
    @GET("{path}")
    Observable<ApiResult<TargetDetailBean>> getTargetDetail(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 查询目标进行时文字信息
     */
    @GET("{path}")
    Observable<ApiResult<String>> queryTargetStatus(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 查询目标结果
     */
    @GET("{path}")
    Observable<ApiResult<String>> queryTargetResult(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> targetId);

    /**
     * 补卡的日期列表
     */
    @GET("{path}")
    Observable<ApiResult<ArrayList<String>>> getStringList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 补卡信息
     */
    @GET("{path}")
    Observable<ApiResult<ClockReturnBean>> getClockReturnInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> code);

    /**
     * 查询补卡状态
     */
    @GET("{path}")
    Observable<ApiResult<String>> queryClockResult(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> correctResultId);

    /**
     * 打卡清单/查询补卡清单
     */
    @GET("{path}")
    Observable<ApiResult<UserClockBean>> getUserClock(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> clockId);

    /**
     * 提交创建活动类型的打卡
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> submitClockAction(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 提交补卡
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> submitClockUpdate(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 获取曾经打卡列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<UserPunchBean>>> getUserPunchPage(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> code);

    /**
     * 获取打卡列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<PunchBean>>> getPunchPage(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 提交开启/创建打卡信息
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> submitPunchAction(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 打卡结果结算
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PunchReturnBean>> getPunchReturn(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> code);

    /**
     * 打卡记录获取
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PunchRecordBean>> getPunchRecord(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> code);

    /**
     * 提交补卡/重新开启打卡
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> submitPunchUpdate(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 查询打卡清单
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<UserPunchBean>> getUserPunch(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

}
