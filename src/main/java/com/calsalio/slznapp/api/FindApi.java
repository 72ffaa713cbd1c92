/*
 * Wraps the news and scene endpoints behind a lazily created singleton whose FindApiService proxy
 * is built once in the private constructor. Every method creates a new HetParamsMerge, adds its
 * own request fields and sets the path, HTTPS, access token and timestamp flags. It then passes
 * the resulting map, with the same path string, to the proxy. News calls go out as GET query
 * parameters with signing off, while the two scene calls are form POSTs with signing on. Results
 * keep the ApiResult wrapper, so callers must inspect it themselves.
 */
package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.find.FindNewsDetailBean;
import com.calsalio.slznapp.model.find.FindNewsListBean;
import com.calsalio.slznapp.model.find.SceneTypeBean;

import java.util.List;

import rx.Observable;

/**
 * 功能:发现API
 */
public class FindApi {

    private static FindApi instance = null;
    /**
     * Set once per object; because the constructor is private, only the singleton ever holds one.
     */
    private FindApiService service;

    private FindApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(FindApiService.class);
    }

    public static FindApi getInstance() {
        if (instance == null) {
            synchronized (FindApi.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null)
                    instance = new FindApi();
            }
        }
        return instance;
    }

    /**
     * 获取资讯列表
     * @param pageIndex
     * @param pageRows
     * @return
     */
    public Observable<ApiResult<FindNewsListBean>> getNewsList(int pageIndex, int pageRows) {
        String path = "/v1/app/cms/news/getNewsList";
        HetParamsMerge merge = new HetParamsMerge();
        return service.getNewsList(path, merge
                        .add("pageIndex", pageIndex + "")
                        .add("pageRows", pageRows + "")
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 检测资讯是否做过点赞或者点踩
     * @param newsId
     * @return
     */
    public Observable<ApiResult<FindNewsDetailBean>> checkNewsDoEvent(String newsId) {
        String path ="/v1/app/cms/news/isDoEvent";
        HetParamsMerge merge = new HetParamsMerge();
        return service.checkNewsDoEvent(path, merge
                .add("newsId", newsId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()
        ).compose(RxSchedulers.io_main());
    }


    /**
     * 获取收藏资讯列表
     * @param pageIndex
     * @param pageRows
     * @return
     */
    public Observable<ApiResult<FindNewsListBean>> getCollectNewsList(int pageIndex, int pageRows) {
        String path = "/v1/app/cms/news/getCollectNewsList";
        HetParamsMerge merge = new HetParamsMerge();
        return service.getCollectNewsList(path, merge
                        .add("pageIndex", pageIndex + "")
                        .add("pageRows", pageRows + "")
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 分享资讯
     * @param newsId
     * @return
     */
    public Observable<ApiResult<String>> shareNews(String newsId) {
        String path = "/v1/app/cms/news/share";
        HetParamsMerge merge = new HetParamsMerge();
        return service.shareNews(path, merge.add("newsId", newsId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 操作资讯
     * @param opeType
     * @param newsId
     * @return
     */
    public Observable<ApiResult<String>> operateNews(int opeType, String newsId) {
        String path = "/v1/app/cms/news/ope";
        HetParamsMerge merge = new HetParamsMerge();
        return service.operateNews(path, merge
                        .add("opeType", opeType + "")
                        .add("newsId", newsId + "")
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 获取场景类型列表
     * @return
     */
    public Observable<ApiResult<List<SceneTypeBean>>> getSceneTypeList() {
        String path = "/v1/app/chome/label/manage/getTypeList";
        HetParamsMerge merge = new HetParamsMerge();
        // Unlike the news calls, this request is signed and sent as a form POST; it adds no fields
        // of its own.
        return service.getSceneTypeList(path, merge
                        .setPath(path)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }

    /**
     * 获取推荐场景列表
     * @param type
     * @param pageIndex
     * @return
     */
    public Observable<ApiResult<PagerListBean<RecommendSceneBean>>> getRecommendScenes(String type, String pageIndex) {
        String path = "/v1/app/chome/label/manage/getFindList";
        HetParamsMerge merge = new HetParamsMerge();
        return service.getRecommendScenes(path, merge
                        .add("pageRows", 10 + "")
                        .add("paged", true + "")
                        .add("type", type)
                        .add("pageIndex", pageIndex)
                        .setPath(path)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.io_main());
    }
}
