/*
 * Builds and sends the message-center HTTP requests: update, delete, mark-read, device detail,
 * paged list and friend agreement. Each method looks up an optional ApiConfig by a relative url
 * key, takes the endpoint path from it or falls back to a fixed default, and fills a
 * HetParamsMerge with the request fields and flags. It then picks the POST or GET call on the
 * MessageApi according to the config. The returned Observable is composed with
 * RxSchedulers.io_main() and handed to the presenter, which subscribes to it.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import rx.Observable;

public class MsgListModel extends BaseRetrofit<MessageApi> implements MsgListContract.Model2 {

    /**
     * Falls back to a GET request when there is no config or the config is not marked POST; no
     * progress message is set for this call.
     */
    @Override
    public Observable<ApiResult> updateMessage(String messageId) {

        String url = "app/cms/message/update";
        final AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig(url);
        HetParamsMerge merge = new HetParamsMerge()
                .add("messageId", messageId);

        String path = "/v1/app/cms/message/update";
        HetParamsMerge params = merge.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .fixConfig(apiConfig);
        if (apiConfig != null) {
            path = apiConfig.getPath();
            // Because the POST check is nested, a config that is not POST still switches the GET
            // call to the configured path.
            if (apiConfig.isPost()) {
                return api.updateMessageByPost(path, params.getParams()).compose(RxSchedulers.<ApiResult>io_main());
            }
        }
        return api.updateMessageByGet(path, params.getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * The path is resolved before anything else, since it is passed to setProgressMessage together
     * with the caller's text; the presenter supplies that text, so it can come from string
     * resources.
     */
    @Override
    public Observable<ApiResult> deleteMessage(String progressMessage, String messageId) {

        String url = "app/cms/message/delete";
        final AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig(url);
        String path = null;
        if (apiConfig != null) {
            path = apiConfig.getPath();
        } else {
            path = "/v1/app/cms/message/delete";
        }

        setProgressMessage(activity, progressMessage, path);

        HetParamsMerge params = new HetParamsMerge()
                .add("messageId", messageId);
        params.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .fixConfig(apiConfig);
        if (apiConfig != null && apiConfig.isPost()) {
            return api.deleteMessageByPost(path, params.getParams()).compose(RxSchedulers.<ApiResult>io_main());
        } else {
            // signget is turned on only in the GET branch, after the other flags and just before
            // getParams builds the map.
            params.signget(true);
            return api.delete(path, params.getParams()).compose(RxSchedulers.<ApiResult>io_main());
        }

    }

    /**
     * Follows the same steps as deleteMessage, but the access token flag is off and the progress
     * text passed is empty.
     */
    @Override
    public Observable<ApiResult> markMessageRead(String messageId) {
        String url = "app/cms/message/msgReaded";
        final AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig(url);
        String path = null;
        if (apiConfig != null) {
            path = apiConfig.getPath();
        } else {
            path = "/v1/app/cms/message/msgReaded";
        }
        HetParamsMerge params = new HetParamsMerge()
                .add("messageId", messageId);
        params.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true).fixConfig(apiConfig);

        setProgressMessage(activity, "", path);
        if (apiConfig != null && apiConfig.isPost()) {
            return api.markReadByPost(path, params.getParams()).compose(RxSchedulers.<ApiResult>io_main());
        } else {
            params.signget(true);
            return api.markReadByGet(path, params.getParams()).compose(RxSchedulers.<ApiResult>io_main());
        }

    }

    @Override
    public Observable<ApiResult<DeviceDetailBean>> getDeviceDetail(String deviceId) {


        String url = "device/product/getBydeviceId";
        // The default path is assembled from AppNetDelegate values; for example a version of v1
        // and a device prefix of /x give /v1/x/device/product/getBydeviceId. A config entry for
        // the url key replaces it.
        String path = "/" + AppNetDelegate.getHttpVersion() + AppNetDelegate.getHttpPrefixDevice() + "/device/product/getBydeviceId";

        final AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig(url);
        if (apiConfig != null) {
            path = apiConfig.getPath();
        }

        setProgressMessage(activity, "", path);

        HetParamsMerge params = new HetParamsMerge()
                .add("deviceId", deviceId);
        params.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .fixConfig(apiConfig);

        // GET with signget enabled is the default here; POST is used only when a config exists and
        // is marked POST.
        if (apiConfig != null && apiConfig.isPost()) {
            return api.getDeviceDetailByPost(path, params.getParams()).compose(RxSchedulers.<ApiResult<DeviceDetailBean>>io_main());
        } else {
            params.signget(true);
            return api.getDeviceDetailByGet(path, params.getParams()).compose(RxSchedulers.<ApiResult<DeviceDetailBean>>io_main());
        }

    }


    /**
     * 分页查询消息列表
     *
     * @param messageId   消息id,首次查询可不传
     * @param messageType 消息类型
     * @param pageRows    要查询的总记录数(分页)
     */
    @Override
    public Observable<ApiResult<MessageListByPageBean>> getMessageListByPage(String messageId,
                                                                             String messageType,
                                                                             String pageRows) {

        String url = "app/cms/message/getListByPage";
        final AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig(url);
        String path = null;
        if (apiConfig != null) {
            path = apiConfig.getPath();
        } else {
            path = "/v1/app/cms/message/getListByPage";
        }

        HetParamsMerge merge = new HetParamsMerge();
        // TextUtils.isEmpty is true for both null and "", so in either case messageId is left out
        // and a first-page request carries only messageType and pageRows.
        if (!TextUtils.isEmpty(messageId)) {
            merge.add("messageId", messageId);
        }
        // messageType and pageRows are added unconditionally, whatever their values.
        merge.add("messageType", messageType)
                .add("pageRows", pageRows);

        merge.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .fixConfig(apiConfig);

        if (apiConfig != null && apiConfig.isPost()) {
            return api.getMessageListByPost(path, merge.getParams()).compose(RxSchedulers.<ApiResult<MessageListByPageBean>>io_main());
        } else {
            merge.signget(true);
            return api.getMessageListByGet(path, merge.getParams()).compose(RxSchedulers.<ApiResult<MessageListByPageBean>>io_main());
        }

    }

    /**
     * Unlike the other requests this one is signed with sign(true) and defaults to POST: GET is
     * used only when a config exists and is marked GET, so a missing config sends POST.
     */
    @Override
    public Observable<ApiResult> agreeFriend(String friendId) {
        String url = "friend/agree";
        final AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig(url);
        String path = null;
        if (apiConfig != null) {
            path = apiConfig.getPath();
        } else {
            path = "/v1/friend/agree";
        }

        setProgressMessage(activity, "", path);

        HetParamsMerge params = new HetParamsMerge()
                .add("friendId", friendId);
        params.setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .fixConfig(apiConfig);

        if (apiConfig != null && apiConfig.isGet()) {
            return api.agreeFriendByGet(path, params.getParams()).compose(RxSchedulers.<ApiResult>io_main());
        } else {
            return api.agreeFriendByPost(path, params.getParams()).compose(RxSchedulers.<ApiResult>io_main());
        }


    }
}
