/*
 * Holds the ARouter path strings for the app's screens and services, and static helpers that open
 * them. Each helper builds a Postcard for one path, attaches any extras under fixed string keys
 * and calls navigation. The two fragment helpers return the object the router resolves instead of
 * starting a screen. The receiving screens must look up the same key strings to read the extras.
 */
package com.calsalio.appliances.common.utils;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.appliances.common.model.common.ClockBean;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.basic.model.DeviceBean;

/**
 * 类说明: 路由实体工具类
 */

public class RouteUtils {

    /**
     * Every path has a leading group segment such as "/menu" or "/scene", which ARouter uses to
     * find the group that owns the route.
     */
    public static final String MAIN_ACTIVITY = "/app/main";
    /**
     * 智能菜谱界面
     */
    public static final String MenuPageActivityPath = "/menu/page";
    /**
     * 智能菜谱收藏界面
     */
    public static final String MenuCollectFragmentPath = "/menu/fragment/collect";
    /**
     * 智能菜谱搜索界面
     */
    public static final String MenuSearchFragmentPath = "/menu/fragment/search";
    /**
     * 智能菜谱详情界面
     */
    public static final String MenuDetailActivityPath = "/menu/detail";
    /**
     * 智能全部场景界面
     */
    public static final String AllSceneActivityPath = "/scene/all";
    /**
     * 智能添加场景界面
     */
    public static final String AddSceneActivityPath = "/scene/add";
    /**
     * 智能场景场景详情界面
     */
    public static final String SceneDetailActivityPath = "/scene/detail";
    /**
     * 智能场景模拟界面
     */
    public static final String SceneSimulationActivityPath = "/scene/simulation";
    /**
     * 闹钟界面
     */
    public static final String AlarmActivityPath = "/menu/alarm";
    /**
     * 推荐场景详情界面
     */
    public static final String RecommendScreenDetailActivityPath = "/scene/recommend/detail";
    /**
     * 场景条件与动作设置界面
     */
    public static final String SceneConditionActionActivityPath = "/scene/condition/action";

    /**
     * 健康图谱界面
     */
    public static final String HealthMapActivityPath = "/healthmap/healthmap";

    /**
     * 智能馆
     */
    public static final String MallPageActivityPath = "/mall/page";
    /**
     * 服务：商城
     */
    public static final String ServiceMall = "/mall/service";
    /**
     * 服务：菜谱
     */
    public static final String ServiceMenu = "/menu/service";

    /**
     * 服务：场景
     */
    public static final String ServiceScene = "/scene/service";
    /**
     * 绑定成功界面
     */
    public static final String BindSuccessActivityPath = "/device/bind/success";
    /**
     * MAC/IMEI绑定界面
     */
    public static final String MacImeiBindActivityPath = "/app/mac_i_mei_bind";

    /*************************************************************
     * ServiceMenu
     *************************************************************
     */
    public static Fragment getMenuCollectFragment() {
        // navigation() returns Object, so the cast depends on the path being registered to a
        // Fragment.
        return (Fragment) ARouter.getInstance().build(MenuCollectFragmentPath).navigation();
    }

    public static Fragment getMenuSearchFragment() {
        return (Fragment) ARouter.getInstance().build(MenuSearchFragmentPath).navigation();
    }


    /**
     * Passes no extras, so the target opens with no scene preset.
     */
    public static void startAddSceneActivity() {
        ARouter.getInstance().build(AddSceneActivityPath).navigation();
    }

    /**
     * 打开闹钟界面
     *
     */
    public static void startAlarmActivity(Context context, ClockBean clockBean) {
        // NEW_TASK allows starting from a Context that is not an Activity. CLEAR_TOP brings
        // forward an existing instance of the alarm screen and drops any screens above it. The
        // clock travels as a Serializable under "menu_clock_bean".
        Postcard postcard = ARouter.getInstance().build(AlarmActivityPath)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .withSerializable("menu_clock_bean", clockBean);
        // Unlike the other helpers, this navigates with the caller's Context, request code 0 and
        // no callback, so the flags and extras go on the Postcard built above.
        ARouter.getInstance().navigation(context, postcard, 0, null);
    }

    /**
     * 打开场景全部
     */
    public static void startAllSceneActivity() {
        ARouter.getInstance().build(AllSceneActivityPath).navigation();
    }

    /**
     * 跳到绑定成功
     */
    public static void startBindSuccessActivity(DeviceBean deviceBean) {
        // The key "DeviceBean" is case-sensitive and must match what the success screen reads.
        ARouter.getInstance().build(BindSuccessActivityPath).withSerializable("DeviceBean", deviceBean).navigation();
    }

    /**
     * 打开HealthMapActivity
     */
    public static void startHealthMapActivity(Context context) {
        ARouter.getInstance().build(HealthMapActivityPath).navigation();
    }

    public static void startMainActivity() {
        ARouter.getInstance().build(MAIN_ACTIVITY).navigation();
    }

    /**
     * 打开智能馆
     */
    public static void startMallPageActivity(int sceneId, String name) {
        // Sends the id as "sceneId" and the display name as "sceneName", so both arrive as
        // separate extras.
        ARouter.getInstance().build(MallPageActivityPath).withInt("sceneId", sceneId).withString("sceneName", name).navigation();
    }

    /**
     * 打开菜谱详情
     */
    public static void startMenuDetailActivity(int menuId, boolean isCloudMenu) {
        // isCloudMenu travels as "is_cloud_menu" beside the id in "menu_id".
        ARouter.getInstance().build(MenuDetailActivityPath).withInt("menu_id", menuId).withBoolean("is_cloud_menu", isCloudMenu).navigation();
    }

    /**
     * 打开菜谱
     */
    public static void startMenuPageActivity() {
        ARouter.getInstance().build(MenuPageActivityPath).navigation();
    }
    /**************************************
     * Scene   场景
     **************************************/


    public static void startRecommendScreenDetailActivity(int manageId) {
        // Sends only "manageId", so a target that also reads "sourceType" or "sceneName" finds
        // them absent here.
        ARouter.getInstance().build(RecommendScreenDetailActivityPath).withInt("manageId", manageId)
                .navigation();
    }

    /**
     * Opens the same path as the helper above, with the same "manageId" key plus "sourceType" and
     * "sceneName".
     */
    public static void startRecommendScreenDetailActivityWithSceneName(int manageId, int sourceType, String sceneName) {
        ARouter.getInstance().build(RecommendScreenDetailActivityPath).withInt("manageId", manageId)
                .withInt("sourceType", sourceType)
                .withString("sceneName", sceneName)
                .navigation();
    }

    /**
     * 打开场景条件与动作设置
     */
    public static void startSceneConditionActionActivity(UserSceneBean userScene) {
        // The scene is passed whole as a Serializable under "userSceneBean".
        ARouter.getInstance().build(SceneConditionActionActivityPath).withSerializable("userSceneBean", userScene).navigation();
    }


    public static void startSceneDetailActivity(UserSceneBean userScene) {
        // Uses the same "userSceneBean" key as the condition screen and always sets "isUserScene"
        // to true.
        ARouter.getInstance().build(SceneDetailActivityPath).withSerializable("userSceneBean", userScene)
                .withBoolean("isUserScene", true)
                .navigation();
    }

    public static void startSceneSimulationActivity() {
        ARouter.getInstance().build(SceneSimulationActivityPath).navigation();
    }
}
