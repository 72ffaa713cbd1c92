/*
 * Declares the contract between a scene editing screen and its presenter. The abstract Presenter
 * lists the requests the screen can make: loading and starting a scene, saving or deleting
 * conditions and actions, setting their relation, deleting the scene, and saving its name and
 * skin. View lists the callbacks that report each outcome back to the screen.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.SceneDeviceBean;
import com.calsalio.appliances.scene.model.SceneIDBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public interface SceneConditionActionConstract {
    /**
     * The generic argument ties every Presenter subclass to this contract's View type through
     * BaseTortaNexPresenter.
     */
    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void getSceneDetail(int sceneId);

        //开启场景
        public abstract void startScene(int sceneId);

        //保存条件
        public abstract void saveConditionInstances(String rId, String triggerGroupId);

        //设置场景条件关系
        public abstract void setConditionRelationBatch(String relation);

        //保存动作
        public abstract void saveActions(int deviceId, int btnId,
                                         String deviceName, AtomicInteger index, Map<Integer, String> parmas);

        //删除动作
        public abstract void deleteActions(String actionId, int sceneId);

        //删除条件
        public abstract void deleteConditionInstances(String conditionId);

        //删除条件和动作
        public abstract void deleteConditionAndActionsBatch(String conditionId, String actionId);

        public abstract void deleteScene(int sceneId);

        /**
         * 保存场景名称和皮肤
         */
        public abstract void saveSceneNameAndSkin(int sceneId, String sceneName, File file);

        public abstract void inDeviceList(boolean hasChanged);
    }

    /**
     * The success callback for saved actions receives an AtomicInteger and an Integer-to-String
     * map, the same types that saveActions takes as index and parmas.
     */
    interface View extends BaseTortaNexView {
        //设置条件成功
        void setDeviceConditionData(ConditionBean bean);

        //获取设备
        void getDeviceOutputSuccess(ArrayList<SceneDeviceBean> deviceList, boolean isShowDialog);

        //获取设备失败
        void getDeviceOutputFailed();

        void setCanClick();

        //操作条件成功
        void addOrUpdateBatchByStrParamSuccess();

        //操作动作成功
        void addOrUpdateActionBatchByStrParamSuccess(AtomicInteger btnId, Map<Integer, String> map);

        //删除动作成功
        void deleteActionBatchSuccess();

        //删除条件成功
        void deleteConditionBatchSuccess();

        //保存失败
        void saveFailed();

        //启动场景成功
        void startSceneSuccess();

        //启动场景失败
        void startSceneFailed();

        //停止场景成功
        void stopSceneSuccess();

        //删除场景成功
        void deleteSceneSuccess();

        //保存场景名称和皮肤
        void onSaveNameAndSkinSuccess(SceneIDBean sceneIdBean);

        //删除条件和动作成功
        void deleteConditionAndActionBatchSuccess();

        //设置条件关系成功
        void setConditionRelationBatchSuccess();

        /**
         * Receives a whole UserCustomSceneBean. Below it, operateMapCircleSuccess takes the same
         * fence detail and boolean status flag that are sent to MapCircleService elsewhere.
         */
        void showUserSceneDetail(UserCustomSceneBean result);

        /**
         * 操作围栏成功
         */
        void operateMapCircleSuccess(MapCircleDetailBean mapCircleDetailBean, boolean statusTag);
    }
}
