/*
 * Declares the view and presenter sides of the add-scene screen, which loads recommended scenes
 * page by page with pull-to-refresh and load-more. The presenter keeps the list and the view
 * renders getBeanList() after notifyDataSetChange.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;

import java.util.List;

/**
 * 添加场景的契约类
 */

public interface AddSceneContract {

    interface View extends BaseTortaNexView {
        void showEmptyView();

        void showErrorView();

        void notifyDataSetChange();

        void isEnablePullRefreshOrLoadingMore(boolean hasLoadingMore, boolean enable);

        void refreshOrLoadMoreComplete(boolean isRefresh);

        void loadSuccess();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void getRecommendSceneList(boolean refresh);

        public abstract List<RecommendSceneBean> getBeanList();
    }

}
