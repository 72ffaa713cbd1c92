package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.find.FindNewsDetailBean;
import com.calsalio.slznapp.model.find.FindNewsListBean;
import com.calsalio.slznapp.model.find.SceneTypeBean;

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
 * 功能:发现API Service
 */

interface FindApiService {

    /**
     * 获取资讯列表
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<FindNewsListBean>> getNewsList(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );

    /**
     * 检测资讯是否做过点赞或者点踩
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<FindNewsDetailBean>> checkNewsDoEvent(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );

    /**
     * 获取资讯详情
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<FindNewsDetailBean>> getNewsDetail(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );

    /**
     * 获取收藏资讯列表
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<FindNewsListBean>> getCollectNewsList(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );

    /**
     * 分享资讯
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<String>> shareNews(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );

    /**
     * 操作资讯
     * @param path
     * @param param
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<String>> operateNews(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> param
    );


    /**
     * 获取场景类型列表
     * @param path
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<SceneTypeBean>>> getSceneTypeList(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String,String> param
    );

    /**
     * 获取推荐场景列表
     * @param path
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<RecommendSceneBean>>> getRecommendScenes(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String,String> param
    );
}
