/*
 * Builds the mall module's HTTP requests and returns them as Rx observables. A single lazily
 * created instance holds a Retrofit MallService. Each public method assembles a parameter map with
 * HetParamsMerge, passes it with the matching UrlConfig path to the service, and composes the
 * result with RxSchedulers.io_main(). reset drops the instance, so the next getInstance builds a
 * new Retrofit service.
 */
package com.calsalio.appliances.mall.api;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.mall.model.MallBean;
import com.calsalio.appliances.mall.model.MallTypeBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 商城网络请求api
 *
 */

public class MallApi {

    /**
     * Retrofit proxy for MallService; every request goes through it, with the path inserted into
     * the service's {path} template.
     */
    private MallService apiService;

    /**
     * Volatile, so a thread reading it outside the lock sees a fully constructed instance.
     */
    private static volatile MallApi instance = null;

    private MallApi() {
        String tag = this.getClass().getName();
        // The OkHttpTag is built from this class's name, so all of this API's requests share one
        // tag.
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(tag)).create(MallService.class);
    }

    public static MallApi getInstance() {
        // Copying the field into a local means the common path reads the volatile field only once.
        MallApi result = instance;
        if (result == null) {
            synchronized (MallApi.class) {
                // Read again inside the lock, because another thread may have created the instance
                // between the first check and taking the lock.
                result = instance;
                if (result == null) {
                    result = new MallApi();
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * 获商城种类列表
     *
     * @return
     */
    public Observable<ApiResult<PagerListBean<MallTypeBean>>> getTypeList(int pageIndex, int pageSize) {
        // pageSize goes out under the name pageRows, and both numbers are sent as strings: page 1
        // of size 20 gives pageIndex "1" and pageRows "20".
        Map params = new HetParamsMerge().add("pageIndex", pageIndex + "").add("pageRows", pageSize + "")
                .setPath(UrlConfig.GET_TYPE_LIST_URL).isHttps(true).sign(false)
                .accessToken(true).timeStamp(true).getParams();
        // The same constant is given to setPath and to the service call, so the path in the
        // parameter map and the request URL stay in step.
        return apiService.getTypeList(UrlConfig.GET_TYPE_LIST_URL, params)
                .compose(RxSchedulers.<ApiResult<PagerListBean<MallTypeBean>>>io_main());
    }

    /**
     * 通过场景id获取商城列表
     * @param sceneId
     * @return
     */
    public Observable<ApiResult<List<MallBean>>> getMallListBySceneId(int sceneId) {
        Map params = new HetParamsMerge().add("sceneId", sceneId + "")
                .setPath(UrlConfig.GET_MALL_LIST_BY_SCENE_ID_URL).isHttps(true).sign(false)
                .accessToken(true).timeStamp(true).getParams();
        return apiService.getMallListBySceneId(UrlConfig.GET_MALL_LIST_BY_SCENE_ID_URL, params)
                .compose(RxSchedulers.<ApiResult<List<MallBean>>>io_main());
    }

    /**
     * 获商城列表
     *
     * @return
     */
    public Observable<ApiResult<PagerListBean<MallBean>>> getMallList(int pageIndex, int pageSize) {
        Map params = new HetParamsMerge().add("pageIndex", pageIndex + "").add("pageRows", pageSize + "")
                .setPath(UrlConfig.GET_MALL_LIST_URL).isHttps(true).sign(false)
                .accessToken(true).timeStamp(true).getParams();
        return apiService.getMallList(UrlConfig.GET_MALL_LIST_URL, params).compose(RxSchedulers.<ApiResult<PagerListBean<MallBean>>>io_main());
    }

    /**
     * 搜索列表
     *
     * @param key
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public Observable<ApiResult<PagerListBean<MallBean>>> getSearchList(String key, int pageIndex, int pageSize) {
        // Search reuses the product list path and adds the key as productName.
        Map params = new HetParamsMerge().add("productName", key).add("pageIndex", pageIndex + "").add("pageRows", pageSize + "")
                .setPath(UrlConfig.GET_MALL_LIST_URL).isHttps(true).sign(false)
                .accessToken(true).timeStamp(true).getParams();
        return apiService.getSearchList(UrlConfig.GET_MALL_LIST_URL, params).compose(RxSchedulers.<ApiResult<PagerListBean<MallBean>>>io_main());
    }

    /**
     * 获取推荐商品列表
     *
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public Observable<ApiResult<PagerListBean<MallBean>>> getRecommendList(int pageIndex, int pageSize) {
        Map params = new HetParamsMerge().add("pageIndex", pageIndex + "").add("pageRows", pageSize + "")
                .setPath(UrlConfig.RECOMMEND_LIST_URL).isHttps(true).sign(false)
                .accessToken(true).timeStamp(true).getParams();
        return apiService.getRecommendList(UrlConfig.RECOMMEND_LIST_URL, params).compose(RxSchedulers.<ApiResult<PagerListBean<MallBean>>>io_main());
    }

    /**
     * 按类别获取商品列表
     *
     * @param typeId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public Observable<ApiResult<PagerListBean<MallBean>>> getTypeLabelList(int typeId,int pageIndex, int pageSize) {
        // Category filtering also uses the product list path and adds typeId as categoryId.
        Map params = new HetParamsMerge().add("categoryId",typeId+"").add("pageIndex", pageIndex + "").add("pageRows", pageSize + "")
                .setPath(UrlConfig.GET_MALL_LIST_URL).isHttps(true).sign(false)
                .accessToken(true).timeStamp(true).getParams();
        return apiService.getTypeLabelList(UrlConfig.GET_MALL_LIST_URL, params).compose(RxSchedulers.<ApiResult<PagerListBean<MallBean>>>io_main());
    }

    /**
     * 商城详情浏览增加
     * @param shopId
     * @return
     */
    public Observable<ApiResult<String>> addViewCount(int shopId) {
        // shopId is sent under the name productId.
        Map params = new HetParamsMerge().add("productId",shopId+"")
                .setPath(UrlConfig.ADD_VIEW_COUNT_URL).isHttps(true).sign(false)
                .accessToken(true).timeStamp(true).getParams();
        return apiService.addViewCount(UrlConfig.ADD_VIEW_COUNT_URL, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Not synchronized. After this call the next getInstance creates a fresh instance and Retrofit
     * service, while callers that still hold the old instance keep using it.
     */
    public static void reset() {
        instance = null;
    }
}
