package com.calsalio.appliances.mall.api;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.mall.model.MallBean;
import com.calsalio.appliances.mall.model.MallTypeBean;
import com.calsalio.basic.model.ApiResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 商城网络操作
 */

public interface MallService {

    /**
     * 获取商城安类别
     *
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<MallTypeBean>>> getTypeList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 获取商城列表 通过场景id
     *
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<List<MallBean>>> getMallListBySceneId(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 获取商城列表
     *
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<MallBean>>> getMallList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 搜索列表
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<MallBean>>> getSearchList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 获取推荐商品列表
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<MallBean>>> getRecommendList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 按类别获取商品列表
     *
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<MallBean>>> getTypeLabelList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 商城详情浏览增加
     * @param path
     * @param params
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<String>> addViewCount(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);
}
