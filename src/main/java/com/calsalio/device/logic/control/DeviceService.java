/*
 * Declares the Retrofit endpoints that DeviceApi calls. Each method takes the full request path as
 * its first argument, which is substituted into "{path}" with encoding turned off so its slashes
 * stay intact. The parameter map is sent as a form body for the @FormUrlEncoded POST methods and
 * as a query string for the GET methods. Results are RxJava Observables of ApiResult wrappers,
 * except getPhysicalModel and getProtocolListByProductId, whose bodies become ProtocolResponse and
 * String.
 */
package com.calsalio.device.logic.control;

import cn.tortanex.sdk.blev5x.protocol.ProtocolResponse;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.bean.DigitalBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Implemented at runtime by the Retrofit proxy created in DeviceApi.createapi(). No method fixes a
 * URL, so the same declaration serves every path DeviceApi computes, whether a constant, a
 * configured path or a versioned one.
 */
public interface DeviceService {

    /**
     * 解除绑定设备
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path(value = "path", encoded = true) String unUrl,
                                      @FieldMap Map<String, String> map);


    /**
     * 获得设备当前配置
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getConfig(@Path(value = "path", encoded = true) String unUrl,
                                            @QueryMap Map<String, String> map);


    /**
     * 获取设备所有授权用户列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(
            @Path(value = "path", encoded = true) String unUrl,
            @FieldMap Map<String, String> map);

    /**
     * 获取设备信息
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String unUrl,
                                                    @QueryMap Map<String, String> map);


    /**
     * 获取我的设备列表
     */
    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> getDeviceList(@Path(value = "path", encoded = true) String unUrl,
                                                          @QueryMap Map<String, String> map);


    /**
     * 获取设备故障数据
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getErrorData(@Path(value = "path", encoded = true) String unUrl,
                                               @QueryMap Map<String, String> map);
    /**
     * Looks up a physical model by productId. The response body converts directly into
     * ProtocolResponse with no ApiResult wrapper, so callers get no code or message wrapper around
     * it.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ProtocolResponse> getPhysicalModel(@Path(value = "path", encoded = true) String unUrl,
                                                  @FieldMap Map<String, String> map);
    /**
     * 获取协议数据
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<String> getProtocolListByProductId(
            @Path(value = "path", encoded = true) String url,
            @FieldMap Map<String, String> map);


    /**
     * 获取设备实时数据
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getRun(@Path(value = "path", encoded = true) String unUrl,
                                         @QueryMap Map<String, String> map);
    /**
     * POST form counterpart of getRun. DeviceApi uses it with the versioned device/data/get path,
     * and the Object result is what getRunFromNewApiResult later inspects.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> getRunNew(@Path(value = "path", encoded = true) String unUrl,
                                                 @FieldMap Map<String, String> map);



    /**
     * 获取授权用户
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<com.calsalio.device.logic.bean.DeviceShareUserBean>> getUserByAccount(
            @Path(value = "path", encoded = true) String unUrl,
            @FieldMap Map<String, String> map);


    /**
     * 设备授权邀请
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> invite(@Path(value = "path", encoded = true) String unUrl,
                                         @FieldMap Map<String, String> map);

    /**
     * 设备授权邀请
     */
    @GET("{path}")
    Observable<ApiResult<String>> inviteByGet(@Path(value = "path", encoded = true) String unUrl,
                                              @QueryMap Map<String, String> map);

    /**
     * 远程控制设备
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConfig(@Path(value = "path", encoded = true) String unUrl,
                                            @FieldMap Map<String, String> map);

    /**
     * Same signature as setConfig, kept as a separate method for DeviceApi's versioned config/set
     * path.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConfigNew(@Path(value = "path", encoded = true) String unUrl,
                                               @FieldMap Map<String, String> map);

    /**
     * 上传蓝牙设备上传数据
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(
            @Path(value = "path", encoded = true) String unUrl,
            @FieldMap Map<String, String> param);

    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(
            @Path(value = "path", encoded = true) String unUrl,
            @Part List<MultipartBody.Part> partList);

    /**
     * 查询设备数字值
     */
    @GET("{path}")
    Observable<ApiResult<DigitalBean>> getDigitalValue(
            @Path(value = "path", encoded = true) String unUrl,
            @QueryMap Map<String, String> param);

}
