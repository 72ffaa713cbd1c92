/*
 * Contract for the collage activity screen: the presenter loads activities for a numeric type, and
 * the view receives a CollageActivityWrapBean or an onFailed signal.
 */
package com.calsalio.slznapp.presenter.my;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.my.collage.CollageActivityWrapBean;

public interface MyCollageConstract {
    interface View extends BaseTortaNexView {

        /**
         * 展示合集活动包裹列表
         * @see CollageActivityWrapBean
         */
        void showCollageActivities(CollageActivityWrapBean collageActivityWrapBean);

        /**
         * 当失败
         */
        void onFailed();
    }

    /**
     * Implemented by MyCollagePresenter, which passes the type straight to
     * UserApi.getActivityList.
     */
    abstract class Presenter extends BaseTortaNexPresenter<View> {

        /**
         * 加载合集活动
         */
        public abstract void loadCollageActivities(int type);
    }
}
