/*
 * Loads recommended scenes ten per page and keeps them in one list that the view reads through
 * getBeanList(). Each call shows a dialog and picks a page number from the last server pager. When
 * the response arrives it hides the dialog, ends the refresh or load-more animation, then replaces
 * or extends the list, or shows the empty or error view. The last PagerListBean is kept between
 * calls so that load-more can continue from it.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加场景的p层
 */

public class AddScenePresenter extends AddSceneContract.Presenter {

    private List<RecommendSceneBean> mSceneBeanList = new ArrayList<>();
    /**
     * Page to request. It keeps its last value when a load-more runs before any pager has arrived.
     */
    private int pageIndex = 1;
    private PagerListBean<RecommendSceneBean> pagerListBean;

    @Override
    public void onStart() {

    }

    @Override
    public void getRecommendSceneList(boolean refresh) {
        mView.showDialog();
        if (refresh) {
            pageIndex = 1;
        } else {
            if (pagerListBean != null && pagerListBean.getPager() != null) {
                // Continues from the page the server last reported, not from a local counter: if
                // the last response said page 3, this requests page 4.
                pageIndex = pagerListBean.getPager().getPageIndex() + 1;
            }
        }
        // Results that arrive while checkActive() is false are dropped by the filter, so none of
        // the view calls below run for them.
        mRxManage.add(SceneApi.getInstance().getRecommendSceneList(pageIndex, 10)
                .filter(apiResult -> checkActive())
                .subscribe(result -> {
                    mView.hideDialog();
                    mView.loadSuccess();
                    mView.refreshOrLoadMoreComplete(refresh);
                    if (result.isOk()) {
                        pagerListBean = result.getData();
                        List<RecommendSceneBean> sceneBeen = result.getData().getList();
                        if (sceneBeen != null && sceneBeen.size() != 0) {
                            // A refresh replaces the list and load-more appends to it. An empty
                            // page changes the list only when it comes from a refresh.
                            if (refresh) {
                                mSceneBeanList.clear();
                            }
                            mSceneBeanList.addAll(sceneBeen);
                            mView.notifyDataSetChange();
                            mView.isEnablePullRefreshOrLoadingMore(true, pagerListBean.getPager().isHasNextPage());
                        } else {
                            if (refresh) {
                                mSceneBeanList.clear();
                                mView.notifyDataSetChange();
                            }
                            mView.showEmptyView();
                            // An empty page turns off both pull-refresh and load-more, even on
                            // load-more, where the earlier items stay in the list.
                            mView.isEnablePullRefreshOrLoadingMore(false, false);
                        }
                    } else {
                        mView.showMessage(result.getCode(), result.getMsg());
                        mView.isEnablePullRefreshOrLoadingMore(false, false);
                        mView.showErrorView();
                    }
                }, e -> {
                    Logc.info("获取推荐场景列表失败 --->" + e.toString());
                    mView.hideDialog();
                    // A network failure clears the list on load-more as well as on refresh.
                    mSceneBeanList.clear();
                    mView.notifyDataSetChange();
                    mView.showErrorView();
                    mView.refreshOrLoadMoreComplete(refresh);
                    mView.isEnablePullRefreshOrLoadingMore(false, false);
                    mView.showMessage(e);
                }));
    }

    @Override
    public List<RecommendSceneBean> getBeanList() {
        return mSceneBeanList;
    }
}
