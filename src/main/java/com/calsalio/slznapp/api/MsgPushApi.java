/*
 * Singleton wrapper that builds the message-type, reward-message and family-safety requests for
 * the Retrofit interface MsgPushService. Each method fixes the endpoint path, passes that same
 * path to a HetParamsMerge builder along with its own fields and flags, and hands the resulting
 * map to the service call, so the path in the URL and the one given to the builder always match.
 * Every returned Observable is composed with the shared io_main transformer.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.msg.MsgContentBean;
import com.calsalio.slznapp.model.msg.MsgTypeBean;
import com.calsalio.slznapp.model.my.safe.FamilySafeInfoBean;

import java.util.List;

import rx.Observable;

public class MsgPushApi {

    /**
     * Volatile so a thread that sees a non-null instance in the unsynchronized first check also
     * sees it fully constructed.
     */
    private static volatile MsgPushApi instance;

    public static MsgPushApi getInstance() {
        if (instance == null) {
            synchronized (MsgPushApi.class) {
                if (instance == null) {
                    instance = new MsgPushApi();
                }
            }
        }
        return instance;
    }

    private MsgPushService msgPushService;

    private MsgPushApi() {
        // The OkHttp tag is this class's name, and the service proxy is created once per instance.
        msgPushService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(MsgPushService.class);
    }

    /**
     * 消息类型列表
     */
    public Observable<ApiResult<List<MsgTypeBean>>> getMessageTypes() {
        String path = "/v1/app/chome/MessageType/messageTypeList";
        return msgPushService.postMessageTypes(path, new HetParamsMerge()
                .setPath(path)
                .add("terminal", "0")
                .isHttps(true)
                .sign(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<List<MsgTypeBean>>>io_main());
    }

    /**
     * 获取某一类消息列表
     * @param messageTypeId 消息类型id
     */
    public Observable<ApiResult<MsgContentBean>> getRewardMessage(String messageTypeId) {
        String path = "/v1/app/chome/MessageType/rewardMessage";
        return msgPushService.postRewardMessage(path, new HetParamsMerge()
                .setPath(path)
                .add("messageTypeId", messageTypeId)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .accessToken(true).getParams())
                .compose(RxSchedulers.<ApiResult<MsgContentBean>>io_main());
    }


    /**
     * 家庭安全消息
     */
    public Observable<ApiResult<FamilySafeInfoBean>> getFamilySafetyInfo(int pageIndex){
        String path = "/v4/app/whouse/message/getFamilySafetyInfo";
        // Page size is fixed at 20 rows and pageIndex is sent as a string, so page 2 becomes
        // pageIndex=2 and pageRows=20 on the query string.
        return msgPushService.getFamilySafetyInfo(path, new HetParamsMerge()
                .setPath(path)
                .add("pageIndex",String.valueOf(pageIndex))
                .add("pageRows",String.valueOf(20))
                .isHttps(true)
                .signget(true)
                .sign(true)
                .timeStamp(true)
                .accessToken(true).getParams())

                .compose(RxSchedulers.<ApiResult<FamilySafeInfoBean>>io_main());
    }
}
