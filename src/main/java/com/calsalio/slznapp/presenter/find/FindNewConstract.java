/*
 * Defines the contract between the discovery screen and its presenter. The presenter fetches paged
 * recommended scenes and ad sections, and the view receives the data, failure signals and the end
 * of a pull-to-refresh.
 */
package com.calsalio.slznapp.presenter.find;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.adv.AdvSectionBean;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;

public interface FindNewConstract {

    abstract class Presenter extends BaseTortaNexPresenter<View> {

        public abstract void loadScenes(int page);

        /**
         * FindNewPresenter passes this string straight to AdvApi.getAdvSection and hands the same
         * string back in showAdvSection or showAdvError, so the view can tell which section a
         * result belongs to.
         */
        public abstract void loadAdvSection(String code);
    }


    interface View extends BaseTortaNexView {

        void showScenes(PagerListBean<RecommendSceneBean> data);

        void showAdvSection(AdvSectionBean advSection, String type );

        void showLoadMoreError();

        void hideRefresh();

        void showEmpty();

        void showAdvError(String type);
    }

}
