/*
 * Assembles the request paths that SceneApi uses. Some are fixed /v4 strings; others are built
 * once from AppNetDelegate.getHttpVersion() when the class is first initialized.
 */
package com.calsalio.slznapp.scene.constant;

import com.calsalio.basic.AppNetDelegate;

public final class SceneUrls {

    /**
     * Computed at class initialization, so a later change in getHttpVersion() does not reach
     * DELETE, START, STOP or the sub-scene path. With a version V, DELETE becomes
     * /V/app/expert/userScene/delete/v1.1.
     */
    private static final String USERSCENE = "/" + AppNetDelegate.getHttpVersion() + "/app/expert/userScene/";

    public static class Scene {

        public static final String GET_SCENE_EVENTS = "/v4/app/whouse/scene/getSceneEvents";
        public static final String DELETE_USER_SCENE = "/v4/app/whouse/scenePackage/deleteUserScene";

        public static final String URL_V13 = "/v1.3";
        public static final String DELETE = USERSCENE + "delete" + "/v1.1";
        public static final String START = USERSCENE + "start" + "/v1.1";
        public static final String STOP = USERSCENE + "stop" + "/v1.1";

        // CONDITION INSTANCE

        public static final String CONDITION_INSTANCE_GETUSERSUBSCENE = USERSCENE + "getUserSubScene";

        public static final String MAP_CIRCLE_DETAIL = "/" + AppNetDelegate.getHttpVersion() + "/app/chome/lbs/ruleConfig/circle/get";

    }
}
