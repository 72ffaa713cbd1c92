/*
 * Declares the Retrofit endpoints for device work. These cover new and bound device lists, device
 * details, inviting, unbinding and deleting, authorised users, user lookup by account, BLE data
 * upload, configuration reads and writes, protocol lists, digital values, error data and run data.
 * Every method takes the request path as an encoded @Path value, so the caller picks the relative
 * address and slashes in it stay literal. GET methods turn the map into query parameters, while
 * form POST methods turn it into url-encoded body fields. Each call returns an RxJava Observable
 * that emits the parsed response.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.slznapp.model.NewDeviceListBean;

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
 * Most methods wrap their data in ApiResult with a typed payload. getConfig, getErrorData and
 * getRun leave it as Object, and getProtocolListByProductId emits the body as a plain String with
 * no ApiResult wrapper. The two uploadBleData overloads are chosen by argument type: a list of
 * multipart parts sends a multipart POST, and a string map sends form fields.
 */
public interface DeviceApiService {


    /**
     * 获取新设备列表
     * 请求方式：POST
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<NewDeviceListBean>> getNewDeviceList(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * Same form POST shape as unbind and del, returning only an ApiResult with String data.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> invite(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * 设备解绑
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * 解绑
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * 获取设备授权用户列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * 根据服务器账号获取用户信息
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * 获取设备列表接口
     */
    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> getDeviceList(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> params);

    /**
     * 获取设备详情接口
     */

    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> params);

    //====================================================================UPLOAD接口=====================================================================//

    /**
     * 文件上传
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(@Path(value = "path", encoded = true) String url, @Part List<MultipartBody.Part> body);

    /**
     * 表单方式上传
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    //====================================================================UPLOAD接口=====================================================================//


    //====================================协议参数配置接口==================================================================================================//

    @GET("{path}")
    Observable<ApiResult<Object>> getConfig(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> mParams);

    /**
     * Counterpart to getConfig: reads travel as GET query parameters, while writes go out as a
     * form-encoded POST body.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConfig(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> mParams);


    //====================================协议参数配置接口-结束==============================================================================================//
    @FormUrlEncoded
    @POST("{path}")
    Observable<String> getProtocolListByProductId(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> mParams);


    //====================================数字化控制接口==================================================================================================//

    @GET("{path}")
    Observable<ApiResult<DigitalBean>> getDigitalValue(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> mParams);

    //====================================数字化控制接口-结束==============================================================================================//


    @GET("{path}")
    Observable<ApiResult<Object>> getErrorData(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> mParams);


    /**
     * Despite its name this is a form POST, and its payload is untyped Object data that the caller
     * must interpret.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> getRun(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> mParams);


}
