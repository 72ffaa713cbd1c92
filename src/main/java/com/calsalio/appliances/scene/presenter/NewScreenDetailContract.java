/*
 * Declares the scene detail screen. The presenter fetches a system scene's details by id and type
 * and runs userSceneAdaptation. The view shows the details, reports a failed fetch, lists missing
 * devices, handles a scene that already exists, or returns to the main page.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.scene.model.RecommendSceneDetailBean;
import com.calsalio.appliances.scene.model.SystemSceneDevicesBean;

import java.util.ArrayList;

public interface NewScreenDetailContract {
    /**
     * 主要用于 场景详情页面
     * */
    interface View extends BaseTortaNexView{
        /**
         * 场景详情
         * @param detailBean bean
         * */
        void showScreenDetailData(RecommendSceneDetailBean detailBean);

        void getScreenDetailFailed();

        /**
         * The public modifier is redundant, since interface methods are public anyway.
         */
        public void dismissStartSceneAnim();

        void showMissDeviceDialog(int missType, String sceneName,ArrayList<SystemSceneDevicesBean> mSceneDevicesBeans, boolean isServerBack);

        void onSceneExist(UserSceneBean userScene);
        //跳转到主页面
        void gotoMain();

    }
    abstract class Presenter extends BaseTortaNexPresenter<View>{

        /**
         * 根据场景ID查询场景详情
         * @param systemSceneId 系统场景ID 不为0的场景ID
         * */
        public abstract void getSceneDetail(int systemSceneId, int type);

        public abstract void userSceneAdaptation();
    }
}
