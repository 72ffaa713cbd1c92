/*
 * Declares the Retrofit endpoints of the device API, each a POST whose parameters travel as query
 * parameters taken from a map. Because nothing is in a form body, the signing interceptor in
 * ApiV5x can sort and sign the whole request from its URL. Each method returns an RxJava
 * Observable that sends the request when subscribed. uploadLog is the only multipart call: the
 * file goes in a body part and the other parameters stay in the query.
 */
package com.tortanex.api.v5x;

import androidx.annotation.NonNull;

import com.tortanex.api.v5x.response.BaseRsp;
import com.tortanex.api.v5x.response.BindRsp;
import com.tortanex.api.v5x.response.GetBindRsp;
import com.tortanex.api.v5x.response.GetDataRsp;
import com.tortanex.api.v5x.response.GetDeviceInfoRsp;
import com.tortanex.api.v5x.response.GetPhysicalModelRsp;
import com.tortanex.api.v5x.response.SetConfigRsp;
import com.tortanex.api.v5x.response.UnbindRsp;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Callers fill each map from ApiV5x.buildCommonParams, so it carries accessToken, appId, appType
 * and timestamp next to the endpoint's own keys.
 */
public interface ApiService {

    // 绑定设备
    @POST("device/bind")
    Observable<BindRsp> bindDevice(@QueryMap @NonNull Map<String, Object> param);

    // 查询物理模型
    @POST("product/physicalModel/get")
    Observable<GetPhysicalModelRsp> getPhysicalModel(@QueryMap @NonNull Map<String, Object> param);

    // 获取设备绑定列表
    @POST("device/getBind")
    Observable<GetBindRsp> getBindList(@QueryMap @NonNull Map<String, Object> params);

    // 通过设备ID获取设备运行信息
    @POST("device/getDeviceInfo")
    Observable<GetDeviceInfoRsp> getDeviceInfo(@QueryMap @NonNull Map<String, Object> params);

    // 下发指令
    @POST("device/config/set")
    Observable<SetConfigRsp> setConfig(@QueryMap @NonNull Map<String, Object> param);

    //  Get data of a device
    @POST("device/data/get")
    Observable<GetDataRsp> getData(@QueryMap @NonNull Map<String, Object> param);

    //  解除设备绑定
    @POST("device/unbind")
    Observable<UnbindRsp> unbindDevice(@QueryMap @NonNull Map<String, Object> param);

    // 上传文件
    @Multipart
    @POST("appLog/uploadAppLogFile")
    Observable<BaseRsp<Object>> uploadLog(@QueryMap @NonNull Map<String, Object> param, @Part MultipartBody.Part file);

}
