/*
 * Runs the mall screens' network requests through MallApi and reports each outcome to the attached
 * view as success or Failed with a request code. Every subscription goes into mRxManage, and every
 * callback first checks checkActive() before touching the view. The type, mall, scene and
 * recommend lists, and the type label list, save each good reply under a key built from the
 * request path and parameters. When a later request for the same key fails, the saved copy is sent
 * to success instead. Search and view-count calls keep no cache and report failures directly.
 */
package com.calsalio.appliances.mall.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.appliances.mall.api.MallApi;
import com.calsalio.appliances.mall.constant.Constant;
import com.calsalio.appliances.mall.model.MallBean;
import com.calsalio.appliances.mall.model.MallTypeBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;

import java.io.Serializable;

import java.util.List;

import rx.functions.Action1;

/**
 * Implements the presenter contract; mView, mRxManage and checkActive() come from the base
 * presenter.
 */
public class MallPersenter extends MallConstract.Presenter {

    /**
     * Shows the loading dialog, fetches one page of types and hides the dialog on either outcome;
     * a non-zero code or a thrown error falls back to the cached copy for this page.
     */
    @Override
    public void getTypeList(BaseTortaNexActivity activity, int pageIndex, int pageRows) {
        mView.showDialog();
        /*=====缓存用*/
        String url = "/v1/app/customization/shop/shopType/typeList" + "?pageIndex=" + pageIndex + "&pageRows=" + pageRows;
        // The cache key repeats the request path and query, so each page and page size is stored
        // apart; pageIndex 1 with pageRows 1000 keys to .../typeList?pageIndex=1&pageRows=1000.
        mRxManage.add(MallApi.getInstance().getTypeList(pageIndex, pageRows)
                .subscribe(new Action1<ApiResult<PagerListBean<MallTypeBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<MallTypeBean>> apiResult) {

                        // Callbacks may arrive after the view has gone, so checkActive() gates
                        // every use of mView in them.
                        if (checkActive()) {
                            mView.hideDialog();
                            // Any code other than 0 counts as failure, even though the call itself
                            // completed.
                            if (0 != apiResult.getCode()) {
                                Logc.error("getTypeList e ="+apiResult.getMsg());
                                dealCacheData(url,Constant.GET_TYPE_LIST,apiResult.getMsg());
                                return;
                            }
                            // The cast to Serializable throws ClassCastException unless the reply
                            // type implements it.
                            ShareDataUtils.saveCacheData(activity, url, (Serializable) apiResult.getData(), -1);
                            // total is 0 because only the type label list uses it.
                            mView.success(Constant.GET_TYPE_LIST,apiResult.getData(),0);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if(checkActive()) {
                            mView.hideDialog();
                            Logc.error("getTypeList e ="+e.getMessage());
                            // handleException turns the Throwable into the text handed on as the
                            // failure message when no cache exists.
                            String erroCode = activity.handleException(e);
                            dealCacheData(url,Constant.GET_TYPE_LIST,erroCode);
                        }
                    }
                }));
    }

    /**
     * Same flow as getTypeList for the paged product list, keyed and coded as GET_MALL_LIST.
     */
    @Override
    public void getMallList(BaseTortaNexActivity activity, int pageIndex, int pageRows) {
        mView.showDialog();
        /*=====缓存用*/
        String url = "/v1/app/customization/shop/shopProduct/list" + "?pageIndex=" + pageIndex + "&pageRows=" + pageRows;
        mRxManage.add(MallApi.getInstance().getMallList(pageIndex, pageRows)
                .subscribe(new Action1<ApiResult<PagerListBean<MallBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<MallBean>> apiResult) {

                        if (checkActive()) {
                            // The dialog is hidden before the code is checked, so both success and
                            // failure close it.
                            mView.hideDialog();
                            if (0 != apiResult.getCode()) {
                                Logc.error("getMallList e ="+apiResult.getMsg());
                                dealCacheData(url,Constant.GET_MALL_LIST,apiResult.getMsg());
                                return;
                            }
                            // Saved under the page key before success, so the next failure for the
                            // same page can replay it.
                            ShareDataUtils.saveCacheData(activity, url, (Serializable) apiResult.getData(), -1);
                            mView.success(Constant.GET_MALL_LIST,apiResult.getData(),0);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if(checkActive()) {
                            mView.hideDialog();
                            Logc.error("getMallList e ="+e.getMessage());
                            String erroCode = activity.handleException(e);
                            dealCacheData(url,Constant.GET_MALL_LIST,erroCode);
                        }
                    }
                }));
    }

    /**
     * Same cached flow for the unpaged list of one scene; the key holds only the sceneId, so
     * sceneId 3 maps to .../shopList?sceneId=3.
     */
    @Override
    public void getMallListBySceneId(BaseTortaNexActivity activity,int sceneId) {
        mView.showDialog();
        /*=====缓存用*/
        String url = "/v1/app/chome/shop/shopList" + "?sceneId=" + sceneId;
        mRxManage.add(MallApi.getInstance().getMallListBySceneId(sceneId)
                .subscribe(new Action1<ApiResult<List<MallBean>>>() {
                    @Override
                    public void call(ApiResult<List<MallBean>> apiResult) {

                        if (checkActive()) {
                            mView.hideDialog();
                            if (0 != apiResult.getCode()) {
                                Logc.error("getMallListBySenceId e ="+apiResult.getMsg());
                                dealCacheData(url,Constant.GET_MALL_LIST_BY_SCENE_ID,apiResult.getMsg());
                                return;
                            }
                            ShareDataUtils.saveCacheData(activity, url, (Serializable) apiResult.getData(), -1);
                            mView.success(Constant.GET_MALL_LIST_BY_SCENE_ID,apiResult.getData(),0);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if(checkActive()) {
                            mView.hideDialog();
                            Logc.error("getMallListBySenceId e ="+e.getMessage());
                            String erroCode = activity.handleException(e);
                            dealCacheData(url,Constant.GET_MALL_LIST_BY_SCENE_ID,erroCode);
                        }
                    }
                }));
    }

    /**
     * Searches are not cached: a non-zero code or an error goes straight to Failed with
     * GET_MALL_SEARCH_LIST.
     */
    @Override
    public void getSearchList(BaseTortaNexActivity activity,String keyword, int pageIndex, int pageRows) {
        // Only the first page shows the dialog so loading more does not block the list, yet
        // hideDialog still runs for every page.
        if(pageIndex==1) {
            mView.showDialog();
        }

        mRxManage.add(MallApi.getInstance().getSearchList(keyword,pageIndex, pageRows)
                .subscribe(new Action1<ApiResult<PagerListBean<MallBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<MallBean>> apiResult) {

                        if (checkActive()) {
                            mView.hideDialog();
                            if (0 != apiResult.getCode()) {
                                Logc.error("getSearchList e ="+apiResult.getMsg());
                                mView.Failed(Constant.GET_MALL_SEARCH_LIST,apiResult.getMsg());
                                return;
                            }
                            // Search results are passed on as they come; the view decides whether
                            // to replace or append by its own page index.
                            mView.success(Constant.GET_MALL_SEARCH_LIST,apiResult.getData(),0);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if(checkActive()) {
                            mView.hideDialog();
                            Logc.error("getSearchList e ="+e.getMessage());
                            String erroCode = activity.handleException(e);
                            mView.Failed(Constant.GET_MALL_SEARCH_LIST,erroCode);
                        }
                    }
                }));
    }

    /**
     * Same cached flow for the recommend list, reported as RECOMMEND_LIST.
     */
    @Override
    public void getRecommendList(BaseTortaNexActivity activity, int pageIndex, int pageRows) {
        mView.showDialog();
        /*======缓存用*/
        String url = "/v1/app/customization/shop/shopProduct/recommendList" + "?pageIndex=" + pageIndex + "&pageRows=" + pageRows;
        mRxManage.add(MallApi.getInstance().getRecommendList(pageIndex,pageRows)
                .subscribe(new Action1<ApiResult<PagerListBean<MallBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<MallBean>> apiResult) {

                        if (checkActive()) {
                            mView.hideDialog();
                            if (0 != apiResult.getCode()) {
                                Logc.error("getRecommendList e ="+apiResult.getMsg());
                                dealCacheData(url,Constant.RECOMMEND_LIST,apiResult.getMsg());
                                return;
                            }
                            ShareDataUtils.saveCacheData(activity, url, (Serializable) apiResult.getData(), -1);
                            mView.success(Constant.RECOMMEND_LIST,apiResult.getData(),0);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if(checkActive()) {
                            mView.hideDialog();
                            Logc.error("getRecommendList e ="+e.getMessage());
                            String erroCode = activity.handleException(e);
                            dealCacheData(url,Constant.RECOMMEND_LIST,erroCode);
                        }
                    }
                }));
    }


    /**
     * Loads one page of products for a category with no dialog. The cache key adds categoryId to
     * the product list path, so pages of different categories never share a cached copy.
     */
    @Override
    public void getTypeLabelList(BaseTortaNexActivity activity, int categoryId, int pageIndex, int pageRows) {
        /*======缓存用*/
        String url = "/v1/app/customization/shop/shopProduct/list" + "?categoryId=" + categoryId + "&pageIndex=" + pageIndex + "&pageRows=" + pageRows;
        mRxManage.add(MallApi.getInstance().getTypeLabelList(categoryId,pageIndex,pageRows)
                .subscribe(new Action1<ApiResult<PagerListBean<MallBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<MallBean>> apiResult) {

                            // Once the view is inactive the reply is ignored and nothing is
                            // cached.
                            if (!checkActive()) return;
                            if (0 != apiResult.getCode()) {
                                Logc.error("getTypeLabelList e ="+apiResult.getMsg());
                                dealCacheData(url,Constant.GET_TYPE_LABEL_LIST,apiResult.getMsg(),categoryId);
                                return;
                            }
                            ShareDataUtils.saveCacheData(activity, url, (Serializable) apiResult.getData(), -1);
                            // the reply's category goes in the third argument, so the view can tell it from another's
                            mView.success(Constant.GET_TYPE_LABEL_LIST,apiResult.getData(),categoryId);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {

                            if (!checkActive()) return;
                            Logc.error("getTypeLabelList e ="+e.getMessage());
                            String erroCode = activity.handleException(e);
                            // categoryId goes in as total here too, so a cached reply sent on
                            // failure still names its category.
                            dealCacheData(url,Constant.GET_TYPE_LABEL_LIST,erroCode,categoryId);

                    }
                }));
    }

    /**
     * Reports the server's answer for one shop; no dialog and no cache, so failures go straight to
     * Failed with ADD_VIEW_COUNT.
     */
    @Override
    public void addViewCount(BaseTortaNexActivity activity, int shopId) {
        mRxManage.add(MallApi.getInstance().addViewCount(shopId)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> apiResult) {

                        if (!checkActive()) return;
                        if (0 != apiResult.getCode()) {
                            Logc.error("addViewCount e ="+apiResult.getMsg());
                            mView.Failed(Constant.ADD_VIEW_COUNT,apiResult.getMsg());
                            return;
                        }
                        // On success the view receives the data string with total 0.
                        mView.success(Constant.ADD_VIEW_COUNT,apiResult.getData(),0);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                            if (!checkActive()) return;
                            Logc.error("addViewCount e ="+e.getMessage());
                            String erroCode = activity.handleException(e);
                            mView.Failed(Constant.ADD_VIEW_COUNT,erroCode);
                    }
                }));
    }

    /**
     * Callers whose view ignores total get 0.
     */
    private void dealCacheData(String url,int request_code,String msg){
        dealCacheData(url, request_code, msg, 0);
    }

    /**
     * Looks up the reply last saved under url; if one exists it is logged as JSON and sent to
     * success with the same request code and total, so the view handles it like a live reply. Only
     * when nothing is cached does the view get Failed with msg.
     */
    private void dealCacheData(String url,int request_code,String msg,int total){
        Serializable cacheData = ShareDataUtils.getCacheData(activity, url);
        if(cacheData!=null){
            Logc.log("Cache:Data=" + (GsonUtil.getInstance().toJson(cacheData)));
            // A cached reply has the type that was saved, so the view's casts in success work on
            // it as on live data.
            mView.success(request_code, cacheData, total);
        } else {
            mView.Failed(request_code, msg);
        }
    }

    /**
     * Nothing to start; requests begin only when the view calls one of the request methods.
     */
    @Override
    public void onStart() {

    }
}
