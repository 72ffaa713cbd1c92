/*
 * Model of the message centre's front page: it builds the path and parameter map for the type list
 * request and returns the MessageApi observable.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

import rx.Observable;

/** Reads the message types of the signed-in user (app/cms/message/getMsgTypeList, movable by ApiConfig). */
public class MsgMainModel extends BaseRetrofit<MessageApi> implements MsgMainContract.Model {

    @Override
    public Observable<ApiResult<List<MessageTypeBean>>> getMessageTypeList() {
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig(AppNetDelegate.ApiKey.CMS_GET_MSG_TYPE_LIST);
        // Falls back to the built-in path when ApiConfig has no entry for this key; a null config
        // gives /v1/app/cms/message/getMsgTypeList.
        String path = apiConfig != null ? apiConfig.getPath() : "/v1/app/cms/message/getMsgTypeList";
        HetParamsMerge params = new HetParamsMerge().setPath(path).isHttps(true).sign(false).accessToken(true)
                .timeStamp(true).fixConfig(apiConfig).signget(true);
        // Uses only the GET form, so the merged parameters travel in the query string, and the
        // observable passes through RxSchedulers.io_main before it is returned.
        return api.getMessageTypeList(path, params.getParams()).compose(RxSchedulers.<ApiResult<List<MessageTypeBean>>>io_main());
    }
}
