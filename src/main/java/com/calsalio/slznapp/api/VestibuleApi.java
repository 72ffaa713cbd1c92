/*
 * Fetches the atmosphere list through a lazily created singleton. getInstance creates one
 * instance, whose constructor builds a Retrofit proxy for VestibuleService. getAtmosphereList
 * builds the parameter map and posts it as form fields, returning an Observable composed with
 * RxSchedulers.io_main.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.vestibule.AtmosphereBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class VestibuleApi {
    private VestibuleService service;
    private static volatile VestibuleApi instance;
    public VestibuleApi(){
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(VestibuleService.class);
    }

    public static VestibuleApi getInstance(){
        // Double-checked locking: the outer test avoids the lock after the first call, and the
        // inner test prevents a second construction.
        if (instance == null) {
            synchronized (AlarmApi.class) {
                if (instance == null) {
                    instance = new VestibuleApi();
                }
            }
        }

        return instance;
    }

    public Observable<ApiResult<List<AtmosphereBean>>> getAtmosphereList() {
        final String path = "/v4/app/whouse/useratmosphere/list";
        // The sign flag is never set here, so HetParamsMerge's own default for it applies. The
        // path string is passed to both setPath and the service call.
        final Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postAtmosphereList(path, params).compose(RxSchedulers.<ApiResult<List<AtmosphereBean>>>io_main());
    }
}
