/*
 * Builds the request for one remote parameter by name and returns it as an Observable from the
 * service held in BaseRetrofit's api field.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import rx.Observable;

public class HetLogApi extends BaseRetrofit<HetLogService> {

    public Observable<ApiResult<ParamValueBean>> getParamValue(String name) {
        // The name is merged with a timestamp and sent over HTTPS without a signature or access
        // token; the same path constant is passed again to the service call.
        Map<String,String> params = new HetParamsMerge().add("name", name)
                .setPath(HetLogService.GET_PARAM_VALUE)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams();
        // The Retrofit Observable sends nothing until it is subscribed; the composed schedulers
        // choose the threads that run the request and deliver its result.
        return api.getParamValue(HetLogService.GET_PARAM_VALUE, params).compose(RxSchedulers.<ApiResult<ParamValueBean>>io_main());
    }

}
