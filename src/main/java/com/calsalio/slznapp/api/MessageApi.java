/*
 * Exposes the message-center endpoints as RxJava Observables: the paged list, a single message,
 * unread messages, message types and mark-as-read. Each method builds its parameters with
 * HetParamsMerge using sign(false), calls the matching MessageApiService method, and composes
 * RxSchedulers.io_main(), keeping the ApiResult wrapper. The constructor is private, so the
 * instance that getInstance creates lazily is the only one.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.slznapp.model.my.MessageUnReadBean;

import java.util.List;
import java.util.TreeMap;

import rx.Observable;

/**
 * Message Api
 */

public class MessageApi {
    /**
     * Retrofit proxy built once in the private constructor.
     */
    private MessageApiService service;
    /**
     * volatile so the double-checked creation in getInstance is published safely to other threads.
     */
    private static volatile MessageApi instance;

    /**
     * Private, so instances can only come from getInstance.
     */
    private MessageApi() {
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        service = RetrofitManager.getRetrofit(okHttpTag).create(MessageApiService.class);
    }

    /**
     * 获取MessageApi实例
     *
     * @return
     */
    public static MessageApi getInstance() {
        // The outer check avoids locking after creation; the inner check inside the lock prevents
        // two instances.
        if (instance == null) {
            synchronized (MessageApi.class) {
                if (instance == null) {
                    instance = new MessageApi();
                }
            }
        }
        return instance;
    }


    /**
     * Query message list
     *
     * @return
     */
    public Observable<ApiResult<MessageListByPageBean>> queryMessageList() {
        String path = "/v1/app/cms/message/getListByPage";

        // appId comes from a string literal and pageRows is fixed at "10". No page number is added
        // here, so every call sends the same request fields.
        TreeMap<String, String> params = new HetParamsMerge()
                .add("appId", "YOUR_APP_ID")
                .add("pageRows", "10")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service
                .getMessageListByPage(path, params)
                .compose(RxSchedulers.<ApiResult<MessageListByPageBean>>io_main());
    }


    /**
     * 查询详情
     *
     * @param msgId
     * @return
     */
    public Observable<ApiResult<MessageBean>> queryMessage(int msgId) {
        // msgId is sent as its decimal text under the key messageId, so 7 becomes "7".
        String path = "/v1/app/cms/message/get";
        TreeMap<String, String> params = new HetParamsMerge()
                .add("messageId", String.valueOf(msgId))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service
                .getMessage(path, params)
                .compose(RxSchedulers.<ApiResult<MessageBean>>io_main());
    }


    /**
     * 查询未读消息
     *
     * @return
     */
    public Observable<ApiResult<List<MessageUnReadBean>>> queryUnreadMessages() {
        // No call-specific parameter; only setPath and the builder flags shape the map.
        String path = "/v1/app/cms/message/unReadedMessage";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service
                .getUnreadMessages(path, params)
                .compose(RxSchedulers.<ApiResult<List<MessageUnReadBean>>>io_main());
    }


    /**
     * 查询消息类型
     *
     * @return
     */
    public Observable<ApiResult<List<MessageTypeBean>>> queryMessageTypes() {
        // Sends the same appId literal as queryMessageList.
        String path = "/v1/app/cms/message/getMsgTypeList";
        TreeMap<String, String> params = new HetParamsMerge()
                .add("appId", "YOUR_APP_ID")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service
                .getMessageTypes(path, params)
                .compose(RxSchedulers.<ApiResult<List<MessageTypeBean>>>io_main());
    }


    /**
     * 标记为已读
     *
     * @param messageId
     * @return
     */
    public Observable<ApiResult<String>> markMessageRead(int messageId) {
        // messageId is sent as text, and the reply is typed ApiResult<String>, through the service
        // method getMessageResult.
        String path = "/v1/app/cms/message/msgReaded";
        TreeMap<String, String> params = new HetParamsMerge()
                .add("messageId", String.valueOf(messageId))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service
                .getMessageResult(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
