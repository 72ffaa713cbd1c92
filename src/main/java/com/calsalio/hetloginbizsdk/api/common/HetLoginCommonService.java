/*
 * Retrofit endpoint declarations behind the api field of HetLoginCommApi. Each method takes the
 * full request path as an encoded @Path, so "{path}" is replaced by the caller's string as given
 * and configured or prefixed paths can be chosen at run time. Form methods send their map as a
 * url-encoded body, GET methods and getUserInfoByPost send it as query parameters, and the upload
 * methods send multipart parts. Each returns an Rx Observable of ApiResult.
 */
package com.calsalio.hetloginbizsdk.api.common;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.QueryResult;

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

public interface HetLoginCommonService {

    /**
     * 绑定帐号的接口
     */
    @POST("{path}")
    @FormUrlEncoded
    Observable<ApiResult<AuthModel>> bind( @Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * Form POST of the given params under the caller's path, returning a plain String result.
     */
    @POST("{path}")
    @FormUrlEncoded
    Observable<ApiResult<String>> checkPassword(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Receives the map built by changePassword, whose password values are already MD5-hashed.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> changePwd( @Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 关联第三方
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> tortanexRelateOther( @Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 获取个人信息
     */
    @GET("{path}")
    Observable<ApiResult<HetUserInfoBean>> getUserInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 获取个人信息
     */
    @POST("{path}")
    Observable<ApiResult<HetUserInfoBean>> getUserInfoByPost(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 获取验证码
     */
    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode_accountBind(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 获取第三方登录列表信息
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AccountsBindedBean>>> listBinded(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 推送设备绑定
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> pushBind(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * Form POST that takes the map from pushUnbind, holding deviceId plus the fields the builder's
     * flags add.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> pushUnbind(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 判断帐号是否存在
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<QueryResult>> query(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 关联第三方
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> relate( @Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 设置帐号
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setAccount( @Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setPwd( @Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 解绑
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unBind( @Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 修改基本信息
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update( @Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * 上传头像
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadAvatar(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> map);

    /**
     * 上传头像
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadAvatarSign(@Path(value = "path", encoded = true) String path,
                                                   @QueryMap Map<String, String> query,
                                                   @Part List<MultipartBody.Part> map);
}
