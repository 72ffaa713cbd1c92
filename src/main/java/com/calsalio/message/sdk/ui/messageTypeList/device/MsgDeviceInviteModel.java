/*
 * Builds the Retrofit requests behind the invite screen: one updates a message by id, and the
 * others agree to a device share by device id. Each looks up a dynamic API config by key; when one
 * exists, its path replaces the built-in default. The update request also takes POST or GET from
 * that config, while agree requests always go through authAgree. All observables are composed with
 * io_main, so work runs on IO and results arrive on the main thread.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;

import rx.Observable;

public class MsgDeviceInviteModel extends BaseRetrofit<MessageApi> implements MsgDeviceContract.MsgDeviceModel {

    @Override
    public Observable<ApiResult> updateMessage(String messageId) {
        Observable<ApiResult> observable = null;
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("app/cms/message/update");
        // The update is sent unsigned but with access token and timestamp; the agree requests
        // below turn signing on.
        HetParamsMerge hetParamsMerge = new HetParamsMerge().add("messageId", messageId);
        String path = "/v1/app/cms/message/update";
        HetParamsMerge paramsMerge = hetParamsMerge
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .fixConfig(apiConfig);
        // Without a config the request falls back to GET on the default v1 path.
        if (null != apiConfig) {
            path = apiConfig.getPath();
            //动态配置API请求方式 配置请求
            if (apiConfig.isPost()) {
                observable = api.post(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
            } else {
                observable = api.get(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
            }
        } else {
            observable = api.get(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
        }
        return observable;
    }

    @Override
    public Observable<ApiResult> agreeDevice(String bizParam) {
        Observable<ApiResult> observable = null;
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("device/auth/agree");
        String path = "/v1/device/auth/agree";
        if (null != apiConfig) {
            path = apiConfig.getPath();
        }
        // Registers a progress message keyed by the request path, which is chosen before the
        // params are built.
        setProgressMessage(activity, "", path);
        HetParamsMerge paramsMerge = new HetParamsMerge().add("deviceId", bizParam)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .fixConfig(apiConfig);
        observable = api.authAgree(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
        return observable;
    }

    /**
     * Same as agreeDevice, but its default path is the v5x one when no config is found.
     */
    public Observable<ApiResult> agreeDeviceV5x(String bizParam) {
        Observable<ApiResult> observable = null;
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("device/auth/agree");
        String path = "/v5x/device/auth/agree";
        if (null != apiConfig) {
            path = apiConfig.getPath();
        }
        setProgressMessage(activity, "", path);
        HetParamsMerge paramsMerge = new HetParamsMerge().add("deviceId", bizParam)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .fixConfig(apiConfig);

        observable = api.authAgree(path, paramsMerge.getParams()).compose(RxSchedulers.io_main());
        return observable;
    }
}
