/*
 * Declares the Retrofit endpoints that KitchenApi calls; each method takes a full endpoint path
 * plus a prepared parameter map. The path is substituted into the "{path}" template with encoded =
 * true, so its slashes stay literal, and because it begins with "/" it resolves from the root of
 * the base URL's host. @GET methods send the map as query parameters, and @FormUrlEncoded @POST
 * methods send it as a form body. Each return type is an Observable of ApiResult, and its generic
 * argument fixes the type the configured converter produces for the body.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.bathroom.FeedDetailBean;
import com.calsalio.slznapp.model.bathroom.ReadBean;
import com.calsalio.slznapp.model.bathroom.VideoInfo;
import com.calsalio.slznapp.model.kitchen.IngredientsBean;
import com.calsalio.slznapp.model.kitchen.RoomEnvBean;
import com.calsalio.slznapp.model.livingroom.FruitTeaReasonBean;
import com.calsalio.slznapp.model.livingroom.LivingAtmosphereBean;
import com.calsalio.slznapp.model.livingroom.LivingRoomMemberBean;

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
 * 厨房Api
 */

public interface KitchenApiService {
    /**
     * 查询厨房环境数据
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<RoomEnvBean>> queryEnvironmentData(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

    /**
     * 查询厨房推荐详情
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<String>> queryLastRecommendDetails(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

    /**
     * 查询菜谱推荐列表
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<String>> queryRecipeRecommendList(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

    /**
     * 查询食材推荐列表
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<String>> queryIngredientsRecommendList(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

    /**
     * 查询食材列表
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<List<IngredientsBean>>> queryIngredientsList(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<ReadBean>>> queryFeeds(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * GET with a query map; the payload is one VideoInfo.
     */
    @GET("{path}")
    Observable<ApiResult<VideoInfo>> queryCleansePlan(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

    /**
     * The raw ApiResult leaves the response data untyped, so callers can only read the wrapper.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postLikeFeed(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * Same shape as postLikeFeed; only the path passed in differs.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postUnlikeFeed(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * Form POST that returns a single FeedDetailBean as its payload.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FeedDetailBean>> queryFeedDetails(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * 营养推荐
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<FruitTeaReasonBean>> queryDietaryRecommend(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

    /**
     * 查询用餐成员
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<LivingRoomMemberBean>> queryDietaryMember(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );


    /**
     * 选择用餐人员
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult> insertDietaryMember(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );


    /**
     * 查询氛围背景
     *
     * @param path
     * @param params
     * @return
     */

    @GET("{path}")
    Observable<ApiResult<List<LivingAtmosphereBean>>> queryAtmosphereList(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );


    /**
     * 修改氛围
     *
     * @param path
     * @param params
     * @return
     */

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> modifyAtmosphere(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

}
