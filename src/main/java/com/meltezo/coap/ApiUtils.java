/*
 * Binds a device by posting its MAC and product id to the bind endpoint and returning the parsed
 * reply as an rx Observable.
 */
package com.meltezo.coap;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.module.bean.BindSucessBean;

import java.lang.reflect.Type;

import rx.Observable;

public class ApiUtils {
    public static Observable<ApiResult<BindSucessBean>> bindDevice(String productId,String mac){
        HeTHttpApi api = new HeTHttpApi();
        // The anonymous TypeToken subclass keeps the generic type ApiResult<BindSucessBean>, which
        // erasure would otherwise drop, so the reply can be parsed into it.
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return api.post(
                AppGlobalHost.getHost(),
                "/v5x/app/api/device/bind",
                new HetParamsMerge()
                        .add("physicalAddr",mac)
                        .add("productId",productId)
                        .setPath("/v5x/app/api/device/bind")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(),
                type);
    }
}
