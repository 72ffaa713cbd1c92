/*
 * Declares the simulator-scene contract: the Presenter pages through simulator scenes, deletes
 * one, loads one scene's rules and saves an edited rule. The View receives the page wrapper, a
 * failure signal, the deleted item, and the rule list together with its scene id.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorSceneItemBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorSceneWrapBean;

import java.util.List;

public interface SceneSimulationConstract {
    interface View extends BaseTortaNexView {
        /**
         * Gets the whole page wrapper as returned for the pageIndex and pageSize request.
         */
        void showSimulatorSceneList(SimulatorSceneWrapBean wrapBean);
        /**
         * Called when a list load fails, both for a not-ok answer and for a thrown error.
         */
        void onFailed();

        /**
         * Receives the same SimulatorSceneItemBean instance that was passed to
         * deleteSimulatorScene, not an object from the response.
         */
        void  deleteSuccess(SimulatorSceneItemBean itemBean);

        /**
         * The scene's rules (one per sub-scene) from getSimulatorSceneDetail.
         */
        void showSimulatorSceneDetail(int sceneId, List<UserCustomSceneBean> rules);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {


        /**
         * 获取模拟场景列表
         *
         * @params pageIndex ：第几页
         * @params  pageSize ：每页记录数
         */
        public abstract void getSimulatorSceneList(int pageIndex, int pageSize);

        /**
         * 删除某个模拟 场景
         */
        public abstract void deleteSimulatorScene(SimulatorSceneItemBean itemBean ) ;

        /**
         * 获取某个模拟场景的条件（规则）
         */
        public abstract void getSimulatorSceneDetail(int sceneId);

        /**
         * 保存模拟场景改过的规则（commitOrEdit 的 sceneInfo）
         */
        public abstract void commitSimulatorScene(SimulatorSceneItemBean itemBean, UserCustomSceneBean rule);

    }
}
