/*
 * Pairs the my-home screen's view callbacks with the presenter actions that feed them;
 * MyHomePresenter calls these view methods from its request result handlers.
 */
package com.calsalio.slznapp.presenter.myhome;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.slznapp.model.FindNewsBean;
import com.calsalio.slznapp.model.myhome.RecommendToolsBean;

public interface MyHomeConstract {

    interface View extends BaseTortaNexView {

        void showHomeInfo();

        void showRecommendTools(RecommendToolsBean recommendToolsBean);

        /**
         * Receives a page of news from both loadNewsPage and searchNews, so this call alone does
         * not tell the view which request produced the page.
         */
        void showNewsList(PagerListBean<FindNewsBean> newsInfoPagerListBean);

        void showLoadError();

    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {

        public abstract void loadHomeInfo();

        public abstract void loadRecommendTools(String type);

        public abstract void loadNewsPage(int pageNum, int pageSize);
        public abstract void searchNews(String keyword);

    }
}
