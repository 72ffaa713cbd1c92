/*
 * Declares the contract for the device-condition screen. The presenter lists a scene's conditions
 * and loads the detail list of one user condition; the view receives device-type conditions and
 * those details. SceneDevicePresenter implements the presenter side, filtering the list to device
 * conditions before calling the view.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.model.ConditionBean;

import java.util.ArrayList;

public interface SceneDeviceConstract {
    /**
     * SceneDevicePresenter calls setDeviceConditionData once for each device-type condition in a
     * response, so it can run several times for one list, or not at all.
     */
    interface View extends BaseTortaNexView {

        /**
         * 设置设备条件
         *
         * @param obj
         */
        public void setDeviceConditionData(ConditionBean obj);

        /**
         * 显示设备条件详情
         *
         * @param conditionName      条件类型名称
         * @param datas              条件数据
         * @param userConditionId    场景条件标识
         * @param userConditionBeans 用户条件
         */
        void showDeviceConditionDetails(String conditionName, ArrayList<ConditionDetailBean> datas, String userConditionId, UserConditionInstancesBean userConditionBeans);
        
    }

    /**
     * deviceConditionDetails queries by userConditionId. SceneDevicePresenter passes
     * conditionName, conditionTypeInstances and userConditionBeans to the view unchanged.
     */
    abstract class Presenter extends BaseTortaNexPresenter<SceneDeviceConstract.View> {
        /**
         * 设备条件详情获取
         *
         * @param conditionName          条件类型名称
         * @param userConditionId        场景条件标识
         * @param userConditionBeans     用户条件
         * @param conditionTypeInstances
         */
        public abstract void deviceConditionDetails(String conditionName,String userConditionId, String conditionTypeInstances,UserConditionInstancesBean userConditionBeans );

        /**
         * 用户条件列表
         *
         * @param userSceneId
         */
        public abstract void getUserConditionList(String userSceneId);
        
    }
}
