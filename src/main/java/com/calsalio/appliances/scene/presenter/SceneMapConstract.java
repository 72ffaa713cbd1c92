/*
 * Declares the contract for the scene map screen, where a fence is a map circle given by a centre
 * LatLng, an integer radius and an address. The presenter loads a fence's detail by circle id,
 * adds or updates a circle, and lists a scene's conditions. The view is told when a circle is
 * inserted, with its new id as a String, or updated, and it receives the detail to draw.
 */
package com.calsalio.appliances.scene.presenter;

import com.baidu.mapapi.model.LatLng;
import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;

public interface SceneMapConstract {
    /**
     * queryLbsData takes the circle id as an int, the same type the presenter's getLBSDetail uses.
     */
    interface View extends BaseTortaNexView {

        /**
         * 获取lbs详情
         *
         * @param circleId
         */
        void queryLbsData(int circleId);

        /**
         * 添加地图覆盖物成功
         */
        void insertMapCircleSuccess(String structureCircleId);

        /**
         * 修改地图覆盖物成功
         */
        void updateMapCircleSuccess();

        /**
         * 显示围栏
         *
         * @param bean
         */
        void showLBSDetail(ConditionDetailBean bean);
    }

    /**
     * Adding a circle takes no id and gets one back through insertMapCircleSuccess. Updating needs
     * that id as a String, while getLBSDetail takes the circle id as an int.
     */
    abstract class Presenter extends BaseTortaNexPresenter<View> {
        
        /**
         * 获取lbs详情
         *
         * @param circleId
         */
        public abstract void getLBSDetail(final int circleId);

        /**
         * 添加地图覆盖物
         *
         * @param latLngCircle
         * @param radius
         * @param address
         */
        public abstract void userAddMapCircle(LatLng latLngCircle, int radius, String address);

        /**
         * 修改地图覆盖物
         *
         * @param circleId
         * @param latLngCircle
         * @param radius
         * @param address
         */
        public abstract void userUpdateMapCircle(String circleId, LatLng latLngCircle, int radius, String address);


        /**
         * 用户条件列表
         * @param userSceneId
         */
        public abstract void getUserConditionList(String userSceneId);
    }
}
