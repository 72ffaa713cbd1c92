/*
 * Package-private Retrofit interface behind VoiceRobotApi: each of its three methods POSTs the map
 * as a form-encoded body to a path given at call time.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.VoiceRobotErrorBean;
import com.calsalio.slznapp.model.db.VoiceRobotBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

interface VoiceRobotService {
    /**
     * encoded = true lets the slashes of the full path fill the single {path} segment without
     * escaping.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<VoiceRobotBean>> postAnswer(@Path(value = "path", encoded = true) String path,
                                                                 @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<VoiceRobotBean>> postQuickAnswer(@Path(value = "path", encoded = true) String path,
                                                                         @FieldMap Map<String, String> params);

    /**
     * Same request shape as the two methods above, but the payload inside ApiResult is parsed as a
     * list of VoiceRobotErrorBean.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<VoiceRobotErrorBean>>> postBrokenDeviceList(@Path(value = "path", encoded = true) String path,
                                                  @FieldMap Map<String, String> params);
}
