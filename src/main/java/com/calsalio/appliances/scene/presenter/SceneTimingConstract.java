/*
 * Declares the timing-condition contract: the Presenter requests the user's condition list for the
 * given types, and the View receives each condition bean of the timing type through setTimingData.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.scene.model.ConditionBean;

public interface SceneTimingConstract {
    interface View extends BaseTortaNexView {
        /**
         * 获取用户场景条件列表成功
         */
        public void setTimingData(ConditionBean conditionBean);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        /**
         * 获取用户场景条件列表
         *
         * @param conditionTypes 条件类型列表
         */
        public abstract void getUserConditionList(String conditionTypes);
    }
}
