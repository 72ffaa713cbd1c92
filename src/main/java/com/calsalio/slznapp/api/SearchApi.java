/*
 * Wraps SearchApiService with two search calls, one for scenes and one for news. Each call builds
 * a form parameter map with HetParamsMerge and posts it to a fixed endpoint path. A lazily created
 * shared instance holds the Retrofit proxy, which the constructor builds once. Each call returns
 * the Retrofit Observable with the RxSchedulers.io_main transformer applied, so no request is made
 * until a caller subscribes.
 */
package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.FindNewsBean;

import java.util.Map;

import rx.Observable;

/**
 * 搜索接口 API
 */
public class SearchApi {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance without taking the lock on every read.
     */
    private static volatile SearchApi instance;
    private SearchApiService service;
    
    /**
     * Public, unlike the constructors of the other API classes here, so code can bypass
     * getInstance; each new instance creates another service proxy.
     */
    public SearchApi(){
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(SearchApiService.class);
    }
    
    public static SearchApi getInstance(){
        if(instance == null){
            synchronized (SearchApi.class){
                if(instance == null){
                    instance = new SearchApi();
                }
            }
        }
        return instance;
    }
    
    /**
     * 搜索场景
     */
    public Observable<ApiResult<PagerListBean<RecommendSceneBean>>> 
        searchScenes(String searchName, int pageIndex, int pageRows){
        // The same path string goes into the builder through setPath and into the @Path slot of
        // the request, so the two uses must stay identical.
        String path = "/v1/app/chome/search/searchScenes";
        Map<String, String> params = new HetParamsMerge()
                .add("searchName", searchName)
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .add("paged", "true")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postSearchScenes(path, params).compose(RxSchedulers.io_main());
    }
    
    /**
     * 搜索资讯
     */
    public Observable<ApiResult<PagerListBean<FindNewsBean>>> 
        searchNews(String searchName, int pageIndex, int pageRows){
        String path = "/v1/app/chome/search/searchNews";
        Map<String, String> params = new HetParamsMerge()
                .add("searchName", searchName)
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .add("paged", "true")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postSearchNews(path, params).compose(RxSchedulers.io_main());
    }
}
