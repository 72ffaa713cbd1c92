/*
 * Relative endpoint paths for the scene feature's server requests, all held as string constants in
 * one nested class. Most paths are built from two private prefixes, so each final value is the
 * prefix followed by a suffix. Others are written out in full under separate roots, or are bare
 * version suffixes. The class keeps no state and defines no order of use. It only supplies fixed
 * strings for whatever code sends the requests.
 */
package com.calsalio.appliances.scene.constant;

/**
 * The class is final, and the two prefixes are private, so callers see only the finished paths in
 * Scene. Because the prefixes are constants, each concatenation is folded at compile time.
 */
public final class SceneUrls {
    /**
     * Both prefixes start and end with a slash, so the suffixes appended to them begin without
     * one.
     */
    private static final String SCENE = "/v1/app/expert/scene/";
    private static final String USERSCENE = "/v1/app/expert/userScene/";

    public static class Scene {
        /**
         * Unlike the other paths, these three have no leading slash and use neither prefix.
         */
        public static final String GET_CITYCODE_FROM_LATLNG_API = "v1/app/tortanex/env/location";
        public static final String GET_CITYCODE_FROM_LATLNG_DPI = "v1/app/env/location";
        public static final String GET_CITYCODES_JSON = "v1/app/env/appAreaJsonFile/get/appJsonFile";

        /**
         * For example, SCENE plus condition/userConditionDetail/v1.1 gives
         * /v1/app/expert/scene/condition/userConditionDetail/v1.1. The next constant differs only
         * by the s in userConditionDetails.
         */
        public static final String USERCONDITIONDETAIL = SCENE + "condition/userConditionDetail/v1.1";
        public static final String USERCONDITIONDETAILS = SCENE + "condition/userConditionDetails/v1.1";
        public static final String USERCONDITIONLIST = SCENE + "condition/userConditionList/v1.1";
        public static final String DEFAULT_SCENE_NAME = USERSCENE + "defaultSceneName/v1.1";
        /**
         * This path is written out in full under a customization root instead of using the
         * prefixes.
         */
        public static final String SYSTEM_SCENE_LIST = "/v1/app/customization/scene/systemScene/list";
        public static final String SYSTEM_SCENE_DEVICE = USERSCENE + "sceneDevices/v1.1";
        /**
         * This constant has the same value as CONDITION_INSTANCE_USERACTIONSLIST below, USERSCENE
         * plus actions/userActions/list, so both name one endpoint.
         */
        public static final String USER_ACTIONS = USERSCENE + "actions/userActions/list";
        /**
         * This path adds /v1.1 to the userScene addOrUpdate path.
         * CONDITION_INSTANCE_USERSCENE_ADDORUPDATE below is the same path without that suffix.
         */
        public static final String ADDORUPDATE = USERSCENE + "addOrUpdate/v1.1";
        public static final String USER_CONDITION_INSTANCE = USERSCENE + "conditionInstance/userConditionInstance/list";
        public static final String DELETE = USERSCENE + "delete/v1.1";
        public static final String SYSTEMSCENEDETAIL = USERSCENE + "getSubScene/v1.1";
        public static final String SCENE_LIST = USERSCENE + "sceneList/v1.2";
        public static final String START = USERSCENE + "start/v1.1";
        public static final String STOP = USERSCENE + "stop/v1.1";
        public static final String ACTIONS = USERSCENE + "actions/list";
        public static final String DEVICEFUNCTIONLIST = USERSCENE + "actions/deviceFunctionList/v1.1";
        public static final String CONDITION_INSTANCE = USERSCENE + "conditionInstance/list";
        /**
         * This path and the next share actions/userActions/ but end in different suffixes, so they
         * are two separate endpoints.
         */
        public static final String USERACTION_ADDORUPDATE = USERSCENE + "actions/userActions/addOrUpdate";
        public static final String USERACTION_ADDORUPDATE1 = USERSCENE + "actions/userActions/addOrUpdateByStrParam/v1.1";
        public static final String ACTION_ADDORUPDATEBATCHBYSTRPARAM = USERSCENE + "actions/userActions/addOrUpdateBatchByStrParam/v1.1";
        public static final String DELETE_ACTION_BATCH = USERSCENE + "actions/userActions/deleteBatch/v1.1";
        public static final String CONDITION_INSTANCE_USERACTIONSLIST = USERSCENE + "actions/userActions/list";
        public static final String CONDITION_INSTANCE_USERSCENE_ADDORUPDATE = USERSCENE + "addOrUpdate";
        public static final String CONDITION_INSTANCE_INDEVICELIST = USERSCENE + "actions/inDeviceList/v1.1";
        public static final String CONDITION_INSTANCE_DELETE_ACTION = USERSCENE + "actions/userActions/delete/v1.1";
        public static final String CONDITION_INSTANCE_OPTIONLIST = USERSCENE + "conditionInstance/optionList";
        public static final String CONDITION_INSTANCE_OPTIONTWOLIST = USERSCENE + "conditionInstance/optionList2nd";
        public static final String CONDITION_ADDORUPDATEBATCHBYSTRPARAM = USERSCENE + "conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam/v1.1";
        public static final String CONDITION_INSTANCE_ADDORUPDATE = USERSCENE + "conditionInstance/userConditionInstance/addOrUpdate";
        public static final String CONDITION_INSTANCE_DELETE = USERSCENE + "conditionInstance/userConditionInstance/delete/v1.1";
        public static final String CONDITION_INSTANCE_SETTIMING = USERSCENE + "conditionInstance/userConditionInstance/setTiming";
        public static final String CONDITION_INSTANCE_GETTIMING = USERSCENE + "conditionInstance/userConditionInstance/getTiming";
        public static final String CONDITION_INSTANCE_GETMAININFO = USERSCENE + "getMainInfo";
        public static final String CONDITION_INSTANCE_GETUSERSUBSCENE = USERSCENE + "getUserSubScene";
        public static final String CONDITION_INSTANCE_DELETEUSERSUBSCENE = USERSCENE + "deleteUserSubScene";
        public static final String DELETE_CONDITION_BATCH = USERSCENE + "conditionInstance/userConditionInstance/deleteBatch/v1.1";
        public static final String ADD_SCENE_DEVICE = USERSCENE + "addSceneDevice/v1.1";
        public static final String DELETE_DEVICE = USERSCENE + "sceneDevice/delete/v1.1";
        public static final String CONDITION_SETCONDITIONRELATION = USERSCENE + "conditionInstance/userConditionInstance/setConditionRelation/v1.1";
        public static final String SET_CONDITION = USERSCENE + "conditionInstance/userConditionInstance/setConditionRelationBatch/v1.1";
        public static final String TOP_OPERATE = "/v1/app/customization/userScene/userSceneTopOperate";
        public static final String SCENE_READAPTATION = USERSCENE + "sceneReAdaptation/v1.1";
        public static final String USER_SCENE_DEVICE = USERSCENE + "userSceneDevices";
        public static final String SCENE_ADAPTATION = USERSCENE + "sceneAdaptation";

        /**
         * These are bare version suffixes beginning with a slash; appended to a path with no
         * trailing slash, such as a list path, they give list/v1.2 or list/v1.3.
         */
        public static final String URL_V12 = "/v1.2";
        public static final String URL_V13 = "/v1.3";

        /**
         * The location-circle endpoints for get, update and insert share one root and differ only
         * in the last segment, and the address report sits beside them under lbs/reported.
         */
        public static final String MAP_CIRCLE_DETAIL = "/v1/app/chome/lbs/ruleConfig/circle/get";
        public static final String UPDATE_MAP_CIRCLE = "/v1/app/chome/lbs/ruleConfig/circle/update";
        public static final String ADD_MAP_CIRCLE = "/v1/app/chome/lbs/ruleConfig/circle/insert";
        public static final String MAP_CIRCLE_ADDRESS_REPORT = "/v1/app/chome/lbs/reported/address";
        public static final String USER_SCENE_LIST = "/v1/app/chome/userSceneChome/userSceneList/v1.1";//适配场景列表
        /**
         * This is a separate path from SCENE_ADAPTATION above, which resolves to
         * /v1/app/expert/userScene/sceneAdaptation.
         */
        public static final String SCENE_CHOME_ADAPTATION = "/v1/app/chome/userSceneChome/sceneAdaptation";
        public static final String GET_RECOMMEND_SCENE_LIST = "/v1/app/chome/recommendScene/sceneList";//推荐场景列表
        public static final String GET_RECOMMEND_SCENE_DETAIL = "/v1/app/chome/recommendScene/detail";//推荐场景详情
        public static final String GET_RECOMMEND_DEVICE_LIST = "/v1/app/chome/shop/shopList";//推荐设备
        /**
         * This path sits under a /v4 root, while the entries above use /v1.
         */
        public static final String DELETE_USER_SCENE = "/v4/app/whouse/scenePackage/deleteUserScene";

        /**
         * The simulation endpoints are full paths under the chome root. Their segments, including
         * excuteDeviceList, must match the server exactly.
         */
        public static final String SIMULATION_SCENE_LIST = "/v1/app/chome/simulationScene/list";
        public static final String SIMULATION_SCENE_DETAIL = "/v1/app/chome/simulationScene/sceneDetail";
        public static final String DELETE_SIMULATION_SCENE = "/v1/app/chome/simulationScene/delete";
        public static final String SIMULATION_DEVICE_INPUT_LIST = "/v1/app/chome/simulationDevice/deviceList";
        public static final String SIMULATION_DEVICE_OUTPUT_LIST = "/v1/app/chome/simulationDevice/excuteDeviceList";
        public static final String COMMIT_OR_EDIT_SIMULATION_SCENE_INFO = "/v1/app/chome/simulationDevice/commitOrEdit";

        public static final String SIMULATION_DEVICE_FUNCTION_LIST = "/v1/app/chome/simulationDevice/deviceFunctionList";

        public static final String GET_SCENE_EVENTS = "/v4/app/whouse/scene/getSceneEvents";//获取情景事件列表接口
        /**
         * Together with SCENE_ADAPTATION, SCENE_CHOME_ADAPTATION and the next constant, this gives
         * four distinct adaptation paths under different roots.
         */
        public static final String NEW_SCENE_ADAPTATION = "/v4/app/csleep/autoTemp/sceneAdaptation";
        public static final String W_ADAPTATION = "/v4/app/whouse/scene/adaptation";
        public static final String USERATMOSPHERE_SET = "/v4/app/whouse/useratmosphere/set";
        /**
         * The last two paths go under the customization scene root, beside SYSTEM_SCENE_LIST.
         */
        public static final String SYSTEM_SCENE_IGNORE ="/v1/app/customization/scene/systemScene/ignore";
        public static final String CITY_LIST ="/v1/app/customization/scene/commons/cityList";
    }

}
