/*
 * Declares the contract for the condition-picking screen, which joins the device, environment,
 * timing and LBS condition types. One condition-list request fans out to a View setter per type,
 * and three detail requests each return to their own View method. For LBS the View first gets only
 * an int id through queryLbsData; getLBSDetail takes an int id and returns the detail to
 * showLBSDetail.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.model.ConditionBean;

import java.util.ArrayList;

public interface SelectConditionConstract {
    interface View extends BaseTortaNexView {
        /**
         * 获取用户场景条件列表成功
         */
        public void setDeviceConditionData(ConditionBean conditionBean);

        /**
         * 设置环境数据
         */
        public void setEnvironmentData(ConditionBean conditionBean);

        /**
         * 设置定时提醒
         */
        public void setTimingData(ConditionBean conditionBean);

        /**
         * Gets only the id of the first condition of an LBS bean, not the bean itself.
         */
        void queryLbsData(int conditionId);

        /**
         * 展示设备条件detail
         */
        public void showDeviceConditionDetails(String title, ArrayList<ConditionDetailBean> deviceConditionBeanList, String imgUrl, UserConditionInstancesBean deviceConditionParam);

        /**
         * 展示环境条件detail
         */
        public void showEnviromentConditionDetails(String title, ConditionDetailBean conditionDetail, UserConditionInstancesBean environmentConditionBean);

        public void showLBSDetail(ConditionDetailBean conditionDetail);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {

        /**
         * 获取用户场景条件列表
         *
         * @param conditionTypes 条件类型列表
         */
        public abstract void getUserConditionList(String conditionTypes);

        /**
         * id is an int condition id like the one environmentConditionDetails takes; in the
         * presenter both are answered by userConditionDetail.
         */
        public abstract void getLBSDetail(int id);

        /**
         * 展示设备条件detail
         */
        public abstract void deviceConditionDetails(String title, String deviceId, String imgUrl, UserConditionInstancesBean deviceConditionParam);

        /**
         * 展示环境条件detail
         */
        public abstract void environmentConditionDetails(String title,int conditionID, UserConditionInstancesBean environmentConditionBean);
    }
}
