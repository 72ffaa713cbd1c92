/*
 * Holds the parameter names that SceneApi passes to HetParamsMerge.add; USER_SCENE_ID, ROOM_ID and
 * CIRCLE_ID appear there as request keys.
 */
package com.calsalio.slznapp.scene.constant;

public class SceneParamContant {

    /**
     * A static nested class, so keys are reached as SceneParamContant.ParamsKey.X without an outer
     * instance.
     */
    public static final class ParamsKey {
        public final static String NAME = "name";

        public final static String USER_SCENE_ID = "userSceneId";
        public final static String TYPE = "type";
        public static final String DEVICE_DATA = "DEVICE_DATA";
        public static final String LOCATION_ATTR = "LOCATION_ATTR";
        public static final String TIMMING = "TIMMING";
        public static final String LBS = "LBS";
        public static final String CIRCLE_ID = "circleId";
        public static final String ROOM_ID = "roomId";
    }
}
