/*
 * Declares the view and the presenter contract for the scene detail screen. The presenter loads a
 * scene's sub-scenes, starts or stops the scene, and toggles its fences through their map circles.
 * The view receives the detail, the start and stop outcomes and one callback per circle detail.
 * SceneDetailPresenter implements the presenter side.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.model.scene.UserSceneBean;

public interface SceneDetailConstract {
    interface View extends BaseTortaNexView {

        /**
         * 当前场景详情
         *
         * @param userCustomSceneBean
         */
        void showUserSceneDetail(UserCustomSceneBean userCustomSceneBean);
        
        /**
         * 成功运行场景
         */
        void startSceneSuccess();

        /**
         * 成功关闭场景
         */
        void stopSceneSuccess();

        /**
         * 开启/暂定电子围栏成功
         *
         * @param bean
         * @param isOut 是否可以出界
         */
        void operateMapCircleSuccess(MapCircleDetailBean bean, boolean isOut);

        /**
         * SceneDetailPresenter calls this after every failed or erroring start or stop request. It
         * is not called when either succeeds.
         */
        void setClickTrue();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {

        /**
         * SceneDetailPresenter passes the first sub-scene of an ok response to
         * showUserSceneDetail.
         */
        public abstract void getUserSubScene(int userSceneId);

        /**
         * 运行场景
         *
         * @param userSceneId
         */
        public abstract void startScene(int userSceneId);

        /**
         * 开启/暂停 电子围栏
         *
         * @param mUserSceneBean
         * @param isOut          是否可以出界
         */
        public abstract void operateMapCircle(UserSceneBean mUserSceneBean, boolean isOut);
        /**
         * 暂停场景
         *
         * @param userSceneId
         */
        public abstract void stopScene(int userSceneId);
        
    }
}
