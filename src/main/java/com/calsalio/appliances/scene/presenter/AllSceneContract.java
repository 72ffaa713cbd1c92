/*
 * Declares the all-scenes screen. The presenter owns the user's scene list and acts on entries by
 * their position in getBeanList(), while the view redraws the list and handles the map circles of
 * running scenes.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.UserSceneBean;

import java.util.List;

public interface AllSceneContract {
    interface View extends BaseTortaNexView {
        //空视图
        void showEmptyView();

        //异常视图
        void showErrorView();

        //请求数据成功
        void loadSuccess();

        //刷新完成
        void refreshComplete();

        //通知适配器刷新
        void notifyAndGetMap(boolean flag);
        /**
         * AllScenePresenter calls this when the list is cleared or empty. notifyAndGetMap gets
         * false after a reload and true after a start, stop or delete succeeds.
         */
        void onlyNotify();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void getUserSceneList();

        public abstract void startScene(int position);

        public abstract void stopScene(int position);

        public abstract void deleteScene(int position);

        public abstract List<UserSceneBean> getBeanList();

        public abstract void setEditBean(boolean edit);

        public abstract void closeSceneAndDeleteScene(int position);

        public abstract void operateMapCircle(int position,boolean isStart);

        public abstract void queryMapCircles(List<UserSceneBean> beans);
    }
}
