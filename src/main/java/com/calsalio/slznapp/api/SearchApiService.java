package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.FindNewsBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 搜索接口 Service
 */
public interface SearchApiService {
    
    /**
     * 搜索场景
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<RecommendSceneBean>>> 
        postSearchScenes(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
    
    /**
     * 搜索资讯
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<FindNewsBean>>> 
        postSearchNews(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
}
