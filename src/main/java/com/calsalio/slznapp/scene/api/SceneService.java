/*
 * Declares the Retrofit endpoints that SceneApi calls. Each method takes its full relative path as
 * an encoded @Path value substituted into "{path}", so slashes in the path are kept rather than
 * escaped. GET methods send their map as query parameters through @QueryMap, while @FormUrlEncoded
 * POST methods send it as form fields through @FieldMap.
 */
package com.calsalio.slznapp.scene.api;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.scene.model.NewMySceneBean;
import com.calsalio.slznapp.scene.model.SceneLogBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Package-private, so only classes in this package, such as SceneApi, can use it directly.
 */
interface SceneService {
    /**
     * 查询某房间场景
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<NewMySceneBean>>> getUserSceneListByRoomAndScenePackage(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> stringMap);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> delete(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> map);


    /**
     * 删除场景
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> deleteUserScene(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> stringMap);

    /**
     * 获取场景日志
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<SceneLogBean>>> getSceneEvents(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> stringMap);

    /**
     * 根据场景ID获取子场景
     */
    @GET("{path}")
    Observable<ApiResult<List<UserCustomSceneBean>>> getUserSubScene(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);


    /**
     * 获取lbs位置信息
     */
    @GET("{path}")
    Observable<ApiResult<MapCircleDetailBean>> queryMapCircleDetail(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);


    /**
     * start and stop name their first parameter path rather than url, but it binds to the same
     * {path} placeholder.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> start(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> stop(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);


}
