/*
 * Declares the Retrofit interface behind MenuApi: each method takes the endpoint path as a
 * template value plus a parameter map and returns an RxJava Observable. The first ten are GET
 * requests whose map becomes query parameters. The three clock methods are form-encoded POSTs
 * whose map becomes the request body.
 */
package com.calsalio.appliances.menu.api;

import com.calsalio.appliances.common.model.common.ClockBean;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.menu.model.MenuTypeBean;
import com.calsalio.basic.model.ApiResult;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Every path parameter is declared encoded = true, so the slashes in the UrlConfig constants stay
 * path separators instead of being escaped. Because those constants start with "/", the final URL
 * resolves from the root of the base URL's host.
 */
public interface MenuService {
    //查询菜谱信息,返回菜谱分页信息
    @GET("{path}")
    Observable<ApiResult<PagerListBean<MenuBean>>> getMenuList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //查询菜单信息，返回菜单信息json
    @GET("{path}")
    Observable<String> getMenuByMenuId(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //返回TopNum内 num个显示信息
    @GET("{path}")
    Observable<ApiResult<ArrayList<MenuBean>>> getTopMenuByRand(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //菜谱搜索
    @GET("{path}")
    Observable<ApiResult<PagerListBean<MenuBean>>> getSearchList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //获取菜单类型
    @GET("{path}")
    Observable<ApiResult<ArrayList<MenuTypeBean>>> getMenuType(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //获取菜单列表
    @GET("{path}")
    Observable<ApiResult<ArrayList<MenuBean>>> getMenuLabel(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //获取菜单操作次数
    @GET("{path}")
    Observable<ApiResult<Integer>> getMenuOped(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //菜谱分享
    @GET("{path}")
    Observable<ApiResult<String>> menuShare(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //用户映射操作(点赞，收藏，用户点击菜谱)
    @GET("{path}")
    Observable<ApiResult<String>> getMenuOpe(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //获取收藏列表
    @GET("{path}")
    Observable<ApiResult<PagerListBean<MenuBean>>> getFavoriteList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //设置闹钟
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setClock(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //获取闹钟
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<ClockBean>> getClock(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //取消闹钟
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> cancelClock(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

}
