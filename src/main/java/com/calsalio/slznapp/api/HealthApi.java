/*
 * Wraps the health backend's task, target, record, reminder clock, punch, challenge and
 * health-data endpoints under /v1/app/chome as methods that each return an RxJava Observable of
 * ApiResult. Every method builds a fresh HetParamsMerge and adds its request fields. It then sets
 * the endpoint path and flags such as accessToken and timeStamp, and turns the builder into
 * parameters with getParams. Both the path and those parameters go to a matching HealthApiService
 * method, and the result passes through RxSchedulers.io_main before it is returned. Callers reach
 * the class through getInstance, so all requests share one Retrofit-created service.
 */
package com.calsalio.slznapp.api;

import android.text.TextUtils;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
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

import rx.Observable;

/**
 * Apart from apiService the class holds no state, and each call builds its own HetParamsMerge, so
 * concurrent calls never share a parameter object.
 */
public class HealthApi {
    /**
     * Created once per HealthApi instance during construction. The OkHttpTag carries this class's
     * fully qualified name, and RetrofitManager.getRetrofit receives it to build the Retrofit that
     * creates the HealthApiService proxy.
     */
    private HealthApiService apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName()))
            .create(HealthApiService.class);
    /**
     * volatile is what makes the double-checked locking in getInstance valid. It guarantees that a
     * thread seeing a non-null reference also sees the fully constructed object, including its
     * apiService.
     */
    private static volatile HealthApi instance;

    /**
     * Lazily creates the single shared instance, so the first caller pays the cost of building the
     * Retrofit service.
     */
    public static HealthApi getInstance() {
        // This unsynchronized check lets every call after the first return without taking the
        // lock.
        if (instance == null) {
            synchronized (HealthApi.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // without this second check each could construct its own HealthApi and service.
                if (instance == null) {
                    instance = new HealthApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当天所有打卡
     */
    public Observable<ApiResult<List<TodayClockBean>>> getTodayClocks() {
        // No request fields are added; only what the flags ask for is sent. The same path string
        // goes to both the service method and setPath, a pattern every method here follows, so
        // changing an endpoint means editing both occurrences.
        return apiService.getTodayClockList("/v1/app/chome/task/query",
                new HetParamsMerge().setPath("/v1/app/chome/task/query").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 添加打卡单条记录
     *
     * @param recordId 记录id
     */
    public Observable<ApiResult<ClockReturnBean>> insertClockRecord(int recordId, String taskId) {
        // The builder is filled step by step here, instead of in one chain, so that the optional
        // field can be added conditionally.
        HetParamsMerge params = new HetParamsMerge();
        // recordId is sent as its decimal string; for example, 42 becomes "42".
        params.add("recordId", Integer.toString(recordId));
        // The taskId argument travels under the key recordValue, and only when it is neither null
        // nor empty. TextUtils.isEmpty covers both cases, so passing null simply omits the key.
        if (!TextUtils.isEmpty(taskId)) params.add("recordValue", taskId);
        // The task and record endpoints call sign(false), while the punch, challengeUpgrade and
        // health-data methods call sign(true).
        return apiService.getClockReturn("/v1/app/chome/record/insert",
                params.setPath("/v1/app/chome/record/insert").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 查询分类打卡记录数
     */
    public Observable<ApiResult<ClockNumberBean>> getClockRecordCount(int originalClassId) {
        // The argument named originalClassId is sent under the key taskId.
        return apiService.getClockNumber("/v1/app/chome/task/record/count",
                new HetParamsMerge().add("taskId", Integer.toString(originalClassId))
                        .setPath("/v1/app/chome/task/record/count").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 未完成打卡数
     */
    public Observable<ApiResult<ClockNumberBean>> getLackClockCount() {
        // Like getTodayClocks, this sends no request fields. It maps the reply to ClockNumberBean
        // through a different service method than getClockRecordCount uses.
        return apiService.getClockNumberSummary("/v1/app/chome/record/countLack",
                new HetParamsMerge().setPath("/v1/app/chome/record/countLack").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 打卡任务树查询所有打卡信息
     * 目标
     */
    public Observable<ApiResult<List<TargetBean>>> getTargetList() {
        // A parameterless list query whose response is decoded as a list of TargetBean.
        return apiService.getTargetList("/v1/app/chome/target/queryList",
                new HetParamsMerge().setPath("/v1/app/chome/target/queryList").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 查询所有任务
     * 任务
     */
    public Observable<ApiResult<List<TaskBean>>> getTaskList() {
        // Mirrors getTargetList but calls the task queryList endpoint and decodes a list of
        // TaskBean.
        return apiService.getTaskList("/v1/app/chome/task/queryList",
                new HetParamsMerge().setPath("/v1/app/chome/task/queryList").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 删除任务
     *
     * @param originalClassId 任务id
     */
    public Observable<ApiResult<String>> deleteTask(int originalClassId) {
        // The id named originalClassId is sent as taskId, and the reply body is read as a plain
        // String.
        return apiService.queryClockStatus("/v1/app/chome/task/delete",
                new HetParamsMerge().add("taskId", Integer.toString(originalClassId))
                        .setPath("/v1/app/chome/task/delete").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * 获取当前原始分类所有记录各天为第一条的记录
     *
     * @param originalClassId 原始分类id
     */
    public Observable<ApiResult<ClockRecordBean>> getTaskHistory(int originalClassId) {
        // Here the same kind of id is sent under the key originalClassId, unlike deleteTask and
        // getClockRecordCount, which use taskId.
        return apiService.getClockRecord("/v1/app/chome/task/queryHistory",
                new HetParamsMerge().add("originalClassId", Integer.toString(originalClassId))
                        .setPath("/v1/app/chome/task/queryHistory").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 分页查询某个分类的所有打卡记录（原始数据）
     *
     * @param originalClassId 分类id
     * @param startDate       开始时间
     * @param endDate         结束时间
     * @param pageIndex       页码
     * @param pageSize        页大小
     */
    public Observable<ApiResult<PagerListBean<String>>> getTaskRecordList
    (int originalClassId, String startDate, String endDate, int pageIndex, int pageSize) {
        // Both dates are passed through as given, with no formatting or validation, and pageSize
        // is sent under the key pageRows. For example, page 2 of size 20 sends pageIndex "2" and
        // pageRows "20". Each record in the returned page is a raw String.
        return apiService.getClockStringPage("/v1/app/chome/task/getRecordList",
                new HetParamsMerge().add("originalClassId", Integer.toString(originalClassId))
                        .add("startDate", startDate)
                        .add("endDate", endDate)
                        .add("pageIndex", Integer.toString(pageIndex))
                        .add("pageRows", Integer.toString(pageSize))
                        .setPath("/v1/app/chome/task/getRecordList").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * 根据天数查询当天目标是什么
     */
    public Observable<ApiResult<ClockTaskListBean>> getTargetByDay(String day) {
        // The day string is forwarded unchanged as targetDay, and no format is enforced here.
        return apiService.getClockTaskList("/v1/app/chome/target/query",
                new HetParamsMerge().add("targetDay", day)
                        .setPath("/v1/app/chome/target/query").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 查询目标详情
     *
     * @param targetId 目标id
     */
    public Observable<ApiResult<TargetDetailBean>> getTargetDetail(int targetId) {
        // A single id lookup in which targetId is sent as its decimal string.
        return apiService.getTargetDetail("/v1/app/chome/target/queryDetail",
                new HetParamsMerge().add("targetId", Integer.toString(targetId))
                        .setPath("/v1/app/chome/target/queryDetail").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 取消一个目标
     *
     * @param targetId 目标id
     * @param endExit  是否提前结束
     */
    public Observable<ApiResult<String>> cancelTarget(int targetId, int endExit) {
        // endExit is an int sent as its decimal string; nothing here restricts which values the
        // caller may pass.
        return apiService.queryTargetStatus("/v1/app/chome/target/cancel",
                new HetParamsMerge().add("targetId", Integer.toString(targetId))
                        .add("endExit", Integer.toString(endExit))
                        .setPath("/v1/app/chome/target/cancel").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 打卡任务树参与一个目标
     *
     * @param targetId 目标id
     */
    public Observable<ApiResult<String>> joinTarget(int targetId) {
        // Returns the server's String payload, and no local record is kept of which targets were
        // joined.
        return apiService.queryTargetResult("/v1/app/chome/target/join",
                new HetParamsMerge().add("targetId", Integer.toString(targetId))
                        .setPath("/v1/app/chome/target/join").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/record/calendar   获取一段时间内有无记录
     */
    public Observable<ApiResult<ArrayList<String>>> getRecordCalendar(String startDate, String endDate) {
        // Both dates are forwarded unchanged, and the reply is decoded as a list of strings.
        return apiService.getStringList
                ("/v1/app/chome/record/calendar",
                        new HetParamsMerge().add("startDate", startDate)
                                .add("endDate", endDate)
                                .setPath("/v1/app/chome/record/calendar").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                                .getParams())
                .compose(RxSchedulers.io_main());

    }

    /**
     * 打卡任务树打目标卡
     *
     * @param targetId   目标id
     * @param stepId     目标所属子任务 参数id
     * @param stepDetail 子任务参数明细id
     */
    public Observable<ApiResult<ClockReturnBean>> insertTargetRecord(int targetId, int stepId, int stepDetail, String recordValue) {
        // Built step by step so that recordValue can be omitted.
        HetParamsMerge params = new HetParamsMerge();
        params.add("targetId", Integer.toString(targetId));
        params.add("stepId", Integer.toString(stepId));
        // The parameter stepDetail is sent under the key stepDetailId.
        params.add("stepDetailId", Integer.toString(stepDetail));
        // The field is skipped for null as well as empty strings, because TextUtils.isEmpty treats
        // both as empty.
        if (!TextUtils.isEmpty(recordValue)) params.add("recordValue", recordValue);      //可选
        // The reply type is ClockReturnBean, the same as insertClockRecord, but it arrives through
        // a separate service method.
        return apiService.getClockReturnInfo("/v1/app/chome/record/insertTarget",
                params.setPath("/v1/app/chome/record/insertTarget").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * /v1/app/chome/task/join              参与、不参与任务
     */
    public Observable<ApiResult<String>> joinTask(int taskId) {
        // A single taskId is the only field, so nothing sent here chooses between joining and
        // leaving.
        return apiService.queryClockResult("/v1/app/chome/task/join",
                new HetParamsMerge().add("taskId", Integer.toString(taskId))
                        .setPath("/v1/app/chome/task/join").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/common/getUserClock     按类型获取闹钟列表
     *
     * @param dutyId 任务id
     * @param type   闹钟类型
     */
    public Observable<ApiResult<UserClockBean>> getUserClock(int dutyId, int type) {
        // Both ints are sent as decimal strings under the keys dutyId and type.
        return apiService.getUserClock("/v1/app/chome/common/getUserClock",
                new HetParamsMerge().add("dutyId", Integer.toString(dutyId)).add("type", Integer.toString(type))
                        .setPath("/v1/app/chome/common/getUserClock").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 新增一个闹钟，每周七天都提醒
     * /v1/app/chome/common/insertUserClock
     *
     * @param dutyId 任务id
     * @param type   闹钟类型
     */
    public Observable<ApiResult<String>> insertUserClock(int dutyId, int type, String time) {
        // Despite the name list, this is the parameter builder. The fixed fields go in first, then
        // the weekday entries.
        HetParamsMerge list = new HetParamsMerge();
        list.add("dutyId", Integer.toString(dutyId))
                .add("type", Integer.toString(type))
                .add("time", time);
        // Adds one indexed entry per weekday, so the request always lists all seven days.
        for (int i = 1; i <= 7; i++) {
            // The index is zero-based while the value is one-based. For example, i = 1 yields the
            // key weekDayList[0].weekDay with value "1", and i = 7 yields weekDayList[6].weekDay
            // with value "7".
            String temp1 = "weekDayList[" + (i - 1) + "].weekDay";
            list.add(temp1, Integer.toString(i));
        }
        // time is forwarded as given and is not parsed here.
        return apiService.submitClockAction("/v1/app/chome/common/insertUserClock",
                list.setPath("/v1/app/chome/common/insertUserClock").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/common/updateUserClock   修改一个闹钟
     *
     * @param clockId    闹钟id
     * @param status     闹钟状态
     * @param time       修改的时间
     */
    public Observable<ApiResult<String>> updateUserClock(int clockId, int status, String time) {
        // Unlike insertUserClock, no weekday entries are sent; only clockId, status and time reach
        // the server.
        return apiService.submitClockUpdate("/v1/app/chome/common/updateUserClock",
                new HetParamsMerge().add("clockId", Integer.toString(clockId))
                        .add("status", Integer.toString(status))
                        .add("time", time)
                        .setPath("/v1/app/chome/common/updateUserClock").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 获取用户自定义零花钱打卡任务列表
     * /v1/app/chome/punch/userPunchList
     *
     * @param pageIndex 页码
     * @param pageRows  页大小
     */
    public Observable<ApiResult<PagerListBean<UserPunchBean>>> getUserPunchList(int pageIndex, int pageRows) {
        // The punch endpoints switch to sign(true), and the list calls also add paged set to
        // "true" beside the page fields.
        return apiService.getUserPunchPage("/v1/app/chome/punch/userPunchList",
                new HetParamsMerge().add("pageIndex", Integer.toString(pageIndex)).add("pageRows", Integer.toString(pageRows)).add("paged", "true")
                        .setPath("/v1/app/chome/punch/userPunchList").isHttps(true).sign(true).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 用户零花钱打卡列表及打卡参与状态
     * /v1/app/chome/punch/punchList
     *
     * @param pageIndex 页码
     * @param pageRows  页大小
     */
    public Observable<ApiResult<PagerListBean<PunchBean>>> getPunchList(int pageIndex, int pageRows) {
        // Same parameters and flags as getUserPunchList; only the endpoint and the element type,
        // PunchBean, differ.
        return apiService.getPunchPage("/v1/app/chome/punch/punchList",
                new HetParamsMerge().add("pageIndex", Integer.toString(pageIndex)).add("pageRows", Integer.toString(pageRows)).add("paged", "true")
                        .setPath("/v1/app/chome/punch/punchList").isHttps(true).sign(true).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 用户零花钱打卡参与状态 批量
     * /v1/app/chome/punch/join
     *
     * @param punchIdList 打卡id集合
     */
    public Observable<ApiResult<String>> joinPunch(String punchIdList) {
        // The ids arrive already joined into one String and are sent unchanged as punchIds, so any
        // separator is up to the caller.
        return apiService.submitPunchAction("/v1/app/chome/punch/join",
                new HetParamsMerge().add("punchIds", punchIdList)
                        .setPath("/v1/app/chome/punch/join").isHttps(true).sign(true).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 打零花钱卡
     * /v1/app/chome/punch/record
     *
     * @param punchId     打卡id
     * @param recordValue 记录值 可选
     */
    public Observable<ApiResult<PunchReturnBean>> recordPunch(int punchId, String recordValue) {
        // Built step by step so that recordValue can be left out.
        HetParamsMerge post = new HetParamsMerge();
        post.add("punchId", Integer.toString(punchId));
        // Null and empty values both skip the field.
        if (!TextUtils.isEmpty(recordValue)) {
            post.add("recordValue", recordValue);
        }
        // Signed like the other punch calls, with the reply decoded as a PunchReturnBean.
        return apiService.getPunchReturn("/v1/app/chome/punch/record",
                post.setPath("/v1/app/chome/punch/record").isHttps(true).sign(true).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 零花钱打卡的打卡记录（图表数据）
     * /v1/app/chome/punch/recordHistory
     *
     * @param punchId 打卡id
     */
    public Observable<ApiResult<PunchRecordBean>> getPunchRecordHistory(int punchId, String startTime, String endTime) {
        // startTime and endTime are forwarded unchanged, and nothing checks that the start
        // precedes the end.
        return apiService.getPunchRecord("/v1/app/chome/punch/recordHistory",
                new HetParamsMerge().add("punchId", Integer.toString(punchId)).add("startTime", startTime).add("endTime", endTime)
                        .setPath("/v1/app/chome/punch/recordHistory").isHttps(true).sign(true).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 删除零花钱打卡任务
     * /v1/app/chome/punch/delete
     */
    public Observable<ApiResult<String>> deletePunch(int punchId) {
        // Only punchId is sent, and the reply body is read as a String.
        return apiService.submitPunchUpdate("/v1/app/chome/punch/delete",
                new HetParamsMerge().add("punchId", Integer.toString(punchId))
                        .setPath("/v1/app/chome/punch/delete").isHttps(true).sign(true).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 用户零花钱打卡任务详情
     * /v1/app/chome/punch/detail
     */
    public Observable<ApiResult<UserPunchBean>> getPunchDetail(int punchId) {
        // Uses the same UserPunchBean type as the items of getUserPunchList, but for a single
        // entry.
        return apiService.getUserPunch("/v1/app/chome/punch/detail",
                new HetParamsMerge().add("punchId", Integer.toString(punchId))
                        .setPath("/v1/app/chome/punch/detail").isHttps(true).sign(true).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/challenge/queryList	营养金列表
     */
    public Observable<ApiResult<PagerListBean<ChallengeModelBean>>> getChallengeList(int pageIndex, int pageRows) {
        // The older challenge endpoints from here on set only timeStamp and accessToken. They
        // never call isHttps or sign, so those two stay at whatever HetParamsMerge defaults to.
        // Here setPath is called before the fields are added, the reverse of the task methods.
        return apiService.getChallengeModelPage("/v1/app/chome/challenge/queryList",
                new HetParamsMerge().setPath("/v1/app/chome/challenge/queryList").timeStamp(true).accessToken(true)
                        .add("pageIndex", Integer.toString(pageIndex))
                        .add("pageRows", Integer.toString(pageRows))
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/challenge/queryDetail	营养金详情
     */
    public Observable<ApiResult<ChallengeDetailBean>> getChallengeDetail(int challengeId) {
        // challengeId is the only field.
        return apiService.getChallengeDetail("/v1/app/chome/challenge/queryDetail",
                new HetParamsMerge().setPath("/v1/app/chome/challenge/queryDetail")
                        .add("challengeId", Integer.toString(challengeId))
                        .timeStamp(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/challenge/cancel	取消营养金
     */
    public Observable<ApiResult<String>> cancelChallenge(int userChallengeId) {
        // Keyed by userChallengeId rather than challengeId, the key used by join and detail.
        return apiService.queryChallengeText("/v1/app/chome/challenge/cancel",
                new HetParamsMerge().setPath("/v1/app/chome/challenge/cancel")
                        .add("userChallengeId", Integer.toString(userChallengeId))
                        .timeStamp(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/challenge/join	营养金参与
     */
    public Observable<ApiResult<String>> joinChallenge(int challengeId, int challengeValue) {
        // Sends both challengeId and challengeValue as decimal strings.
        return apiService.queryChallengeStatus("/v1/app/chome/challenge/join",
                new HetParamsMerge().setPath("/v1/app/chome/challenge/join")
                        .add("challengeId", Integer.toString(challengeId))
                        .add("challengeValue", Integer.toString(challengeValue))
                        .timeStamp(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/challenge/result	营养金挑战结果
     */
    public Observable<ApiResult<ChallengeResultBean>> getChallengeResult(int userChallengeId) {
        // Also keyed by userChallengeId; the reply is decoded as ChallengeResultBean.
        return apiService.getChallengeResult("/v1/app/chome/challenge/result",
                new HetParamsMerge().setPath("/v1/app/chome/challenge/result")
                        .add("userChallengeId", Integer.toString(userChallengeId))
                        .timeStamp(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/challenge/successList	营养金挑战成功用户名单
     */
    public Observable<ApiResult<PagerListBean<ChallengeSuccessBean>>> getChallengeSuccessList(int challengeId,
                                                                                              int pageIndex, int pageRows) {
        // Paged with pageIndex and pageRows like the other list calls, plus the challengeId whose
        // list is requested.
        return apiService.getChallengeSuccessPage("/v1/app/chome/challenge/successList",
                new HetParamsMerge().setPath("/v1/app/chome/challenge/successList")
                        .add("challengeId", Integer.toString(challengeId))
                        .add("pageIndex", Integer.toString(pageIndex))
                        .add("pageRows", Integer.toString(pageRows))
                        .timeStamp(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/record/insertChallenge	记录营养金
     */
    public Observable<ApiResult<ChallengeCheckInSuccessBean>> insertChallengeRecord(Integer userChallengeId,
                                                                                    String recordValue) {
        HetParamsMerge post = new HetParamsMerge();
        // userChallengeId is unboxed with intValue, so a null argument throws NullPointerException
        // before any request is built.
        post.add("userChallengeId", Integer.toString(userChallengeId.intValue()));
        // String.isEmpty is called directly here, not TextUtils.isEmpty as in the other insert
        // methods, so recordValue must be non-null. An empty string omits the field.
        if (!recordValue.isEmpty()) {
            post.add("recordValue", recordValue);
        }
        // Like the other older challenge calls, only timeStamp and accessToken are set.
        return apiService.getChallengeCheckInSuccess("/v1/app/chome/record/insertChallenge",
                post.setPath("/v1/app/chome/record/insertChallenge")
                        .timeStamp(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/challenge/getUserSuccessChallenge	营养金获得成功
     */
    public Observable<ApiResult<PagerListBean<UserChallengeSuccessBean>>> getUserSuccessChallengeList() {
        // Takes no paging arguments even though the reply is a PagerListBean; only the flagged
        // parameters are sent.
        return apiService.getUserChallengeSuccessPage("/v1/app/chome/challenge/getUserSuccessChallenge",
                new HetParamsMerge().setPath("/v1/app/chome/challenge/getUserSuccessChallenge")
                        .timeStamp(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * /v1/app/chome/challenge/getSuccessDetail	营养金获得成功详情
     */
    public Observable<ApiResult<ChallengeSuccessBean>> getChallengeSuccessDetail(int challengeId) {
        // Adds a fixed appId literal alongside challengeId, and no sign flag is set.
        return apiService.getChallengeSuccess("/v1/app/chome/challenge/getSuccessDetail",
                new HetParamsMerge().setPath("/v1/app/chome/challenge/getSuccessDetail")
                        .add("appId", "YOUR_APP_ID")
                        .add("challengeId", Integer.toString(challengeId))
                        .timeStamp(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 查询营养金列表
     */
    public Observable<ApiResult<PagerListBean<NewChallengeModelBean>>> getNewChallengeList(int pageIndex, int pageRows) {
        // The challengeUpgrade endpoints add sign(true) to timeStamp and accessToken but still
        // never call isHttps. The paging numbers use String.valueOf, which for an int yields the
        // same text as Integer.toString.
        return apiService.getNewChallengePage("/v1/app/chome/challengeUpgrade/challengeList",
                new HetParamsMerge().setPath("/v1/app/chome/challengeUpgrade/challengeList").timeStamp(true).accessToken(true).sign(true)
                        .add("pageIndex", String.valueOf(pageIndex))
                        .add("pageRows", String.valueOf(pageRows))
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 查询营养金详情
     */
    public Observable<ApiResult<NewChallengeDetailBean>> getNewChallengeDetail(int challengeId) {
        // challengeId is the only field, and the reply is NewChallengeDetailBean rather than
        // ChallengeDetailBean.
        return apiService.getNewChallengeDetail("/v1/app/chome/challengeUpgrade/detail",
                new HetParamsMerge().setPath("/v1/app/chome/challengeUpgrade/detail")
                        .add("challengeId", String.valueOf(challengeId))
                        .timeStamp(true).sign(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 参与营养金计划
     */
    public Observable<ApiResult<String>> joinNewChallenge(int challengeId) {
        // Joins with only challengeId, without the challengeValue that joinChallenge sends.
        return apiService.postChallengeAction("/v1/app/chome/challengeUpgrade/joinChallenge",
                new HetParamsMerge().setPath("/v1/app/chome/challengeUpgrade/joinChallenge")
                        .add("challengeId", Integer.toString(challengeId))
                        .timeStamp(true).sign(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());

    }

    /**
     * 营养金挑战中列表
     */
    public Observable<ApiResult<PagerListBean<NewChallengeModelBean>>> getChallengingList(int pageIndex, int pageRows) {
        // One service method, searchNewChallengePage, serves this list and the next two. Only the
        // path string selects the endpoint, so a mistyped path still compiles and returns the same
        // bean type.
        return apiService.searchNewChallengePage("/v1/app/chome/challengeUpgrade/challengingList",
                new HetParamsMerge().setPath("/v1/app/chome/challengeUpgrade/challengingList")
                        .add("pageIndex", Integer.toString(pageIndex))
                        .add("pageRows", Integer.toString(pageRows))
                        .timeStamp(true).sign(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 营养金挑战结束列表
     */
    public Observable<ApiResult<PagerListBean<NewChallengeModelBean>>> getFinishedList(int pageIndex, int pageRows) {
        // Identical to getChallengingList except for the finishList path.
        return apiService.searchNewChallengePage("/v1/app/chome/challengeUpgrade/finishList",
                new HetParamsMerge().setPath("/v1/app/chome/challengeUpgrade/finishList")
                        .add("pageIndex", Integer.toString(pageIndex))
                        .add("pageRows", Integer.toString(pageRows))
                        .timeStamp(true).sign(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 营养金用户列表
     */
    public Observable<ApiResult<PagerListBean<NewChallengeModelBean>>> getUserChallengeList(int pageIndex, int pageRows) {
        // Identical to getChallengingList except for the userChallengeList path; no user id is
        // passed.
        return apiService.searchNewChallengePage("/v1/app/chome/challengeUpgrade/userChallengeList",
                new HetParamsMerge().setPath("/v1/app/chome/challengeUpgrade/userChallengeList")
                        .add("pageIndex", Integer.toString(pageIndex))
                        .add("pageRows", Integer.toString(pageRows))
                        .timeStamp(true).sign(true).accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 个人中心我的营养金
     */
    public Observable<ApiResult<PagerListBean<UserCoinBean>>> getCoinIncomeList(int pageIndex, int pageRows) {
        // Returns UserCoinBean pages but uses a challenge path and the older challenge flag set,
        // with no signing.
        return apiService.getUserCoinPage("/v1/app/chome/challenge/getMyCoinInComeList",
                new HetParamsMerge().setPath("/v1/app/chome/challenge/getMyCoinInComeList")
                        .add("pageIndex", Integer.toString(pageIndex))
                        .add("pageRows", Integer.toString(pageRows))
                        .timeStamp(true)
                        .accessToken(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 查询用户打卡记录汇总信息
     */
    public Observable<ApiResult<ClockTotalBean>> getUserRecordInfo() {
        // Returns to the task-style flags: isHttps(true), sign(false), and accessToken and
        // timeStamp on. No request fields are added.
        return apiService.getClockTotal("/v1/app/chome/person/getUserRecordInfo",
                new HetParamsMerge().setPath("/v1/app/chome/person/getUserRecordInfo").isHttps(true).sign(false).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 健康盘 - 绑定盘/有资料的盘
     */
    public Observable<ApiResult<HealthDataBindBean>> getHealthDataList() {
        // The path ends in a v1.1 segment that must match in both places it appears. A fixed appId
        // literal is added, and the request is signed.
        return apiService.bindHealthData("/v1/app/chome/monitorData/healthyList/v1.1",
                new HetParamsMerge().setPath("/v1/app/chome/monitorData/healthyList/v1.1").isHttps(true)
                        .add("appId", "YOUR_APP_ID").sign(true).accessToken(true).timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

}
