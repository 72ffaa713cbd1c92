/*
 * Reads and switches push notification settings for two message types through a singleton wrapper.
 * The two read methods post only messageType to the get endpoint, and the four switch methods post
 * messageType, appId and a flag to the update endpoint, where the enable methods send flag 1 and
 * the disable methods flag 0. Each method asks a fresh HetParamsMerge builder for sign, access
 * token and timestamp and returns an io_main-composed Observable.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.my.push.PushStatusBean;

import rx.Observable;

public class PushApi {

    /**
     * Volatile so a thread that sees a non-null instance in the first, unlocked check also sees it
     * fully built.
     */
    private static volatile PushApi instance;

    public static PushApi getInstance() {
        if (instance == null) {
            synchronized (PushApi.class) {
                if (instance == null) {
                    instance = new PushApi();
                }
            }
        }
        return instance;
    }

    private PushService pushService;

    /**
     * Private, so getInstance is the only way to obtain the wrapper and its single PushService
     * proxy.
     */
    private PushApi() {
        pushService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(PushService.class);
    }

    /**
     * 获取用户消息类型1的推送开启状态
     */
    public Observable<ApiResult<PushStatusBean>> getPushStatusOfType1() {
        String path = "/v1/app/chome/userMessageFlag/get";
        // Same endpoint as getPushStatusOfType2; the only difference between the two requests is
        // messageType, 1 here and 2 there.
        return pushService.postPushStatus(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .add("messageType", "1").getParams())
                .compose(RxSchedulers.<ApiResult<PushStatusBean>>io_main());
    }


    /**
     * 获取用户消息类型2的推送开启状态
     */
    public Observable<ApiResult<PushStatusBean>> getPushStatusOfType2() {
        String path = "/v1/app/chome/userMessageFlag/get";
        return pushService.postPushStatus(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .add("messageType", "2").getParams())
                .compose(RxSchedulers.<ApiResult<PushStatusBean>>io_main());
    }


    /**
     * 开启消息类型1的推送
     */
    public Observable<ApiResult<PushStatusBean>> enablePushType1() {
        String path = "/v1/app/chome/userMessageFlag/update";
        // Update request for type 1 with flag 1; the reply is parsed as a PushStatusBean like the
        // status reads.
        return pushService.postPushUpdate(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .add("messageType", "1")
                .add("appId", "YOUR_APP_ID")
                .add("flag", "1").getParams())
                .compose(RxSchedulers.<ApiResult<PushStatusBean>>io_main());
    }


    /**
     * 关闭消息类型1的推送
     */
    public Observable<ApiResult<PushStatusBean>> disablePushType1() {
        String path = "/v1/app/chome/userMessageFlag/update";
        // Matches enablePushType1 except for flag 0; the different order of the add calls is the
        // only other change.
        return pushService.postPushUpdate(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .add("appId", "YOUR_APP_ID")
                .add("messageType", "1")
                .add("flag", "0").getParams())
                .compose(RxSchedulers.<ApiResult<PushStatusBean>>io_main());
    }


    /**
     * 开启消息类型2的推送
     */
    public Observable<ApiResult<PushStatusBean>> enablePushType2() {
        String path = "/v1/app/chome/userMessageFlag/update";
        // Type 2 counterpart of enablePushType1: messageType 2 with flag 1, posted to the same
        // update path.
        return pushService.postPushUpdate(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .add("appId", "YOUR_APP_ID")
                .add("messageType", "2")
                .add("flag", "1").getParams())
                .compose(RxSchedulers.<ApiResult<PushStatusBean>>io_main());
    }


    /**
     * 关闭消息类型2的推送
     */
    public Observable<ApiResult<PushStatusBean>> disablePushType2() {
        String path = "/v1/app/chome/userMessageFlag/update";
        // Type 2 with flag 0; together the four update methods cover each combination of
        // messageType 1 or 2 and flag 1 or 0.
        return pushService.postPushUpdate(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .add("appId", "YOUR_APP_ID")
                .add("messageType", "2")
                .add("flag", "0").getParams())
                .compose(RxSchedulers.<ApiResult<PushStatusBean>>io_main());
    }


}
