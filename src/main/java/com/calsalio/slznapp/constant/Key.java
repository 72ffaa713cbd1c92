/*
 * Holds string constants grouped by nested class: Intent extra names, preference-style keys, event
 * names and two sleep-music values, plus one mutable flag shared across the app. None of the
 * classes has behaviour. A sender and a reader agree on a value only by using the same constant,
 * because the literal is what travels with the data.
 */
package com.calsalio.slznapp.constant;

public class Key {

    /**
     * Public, static and not final, so it is one process-wide value that any code can change; it
     * starts as false when the class loads.
     */
    public static boolean enabled = false;

    public static final class IntentKey {
        /**
         * Unlike the rest of this class, these two keys are not final, so an assignment anywhere
         * changes the name that every later reader uses.
         */
        public static String typeKey = "type";
        public static String titleKey = "title";

        public static final String deviceBeanKey = "DeviceBean";
        public static final String deviceBeanJson = "device_bean_json";
        public static final String userId = "user_id";
        public static final String url = "url";
        public static final String roomInfo = "roomInfo";
        public static final String addRoom = "addRoom";
        public static final String roomSetting = "roomSetting";
        public static final String deviceList = "device_list";
        public static final String currentRoomId = "currentRoomId";
        public static final String KEYWORD = "keyword";

        /**
         * The literal, not the constant's name, goes into the Intent, so both ends must reference
         * this field rather than retype the text.
         */
        public static final String deviceAddOrDelete = "device_add_or_delte";
        public static final String isIntelligence = "isIntelligence";
        public static final String SOURCE_TYPE = "source_type";
        public static final String LIST_INDEX = "list_index";
        /** Health: the user's punch target and the challenge id handed to its screens. */
        public static final String USER_PUNCH_BEAN = "user_punch_bean";
        public static final String CHALLENGE_ID = "challenge_id";
        public static final String TARGET_BEAN = "target_bean";
        public static final String TASK_BEAN = "task_bean";
        /** Health (older challenge screens): the challenge's name, the user's own challenge id, the coin balance. */
        public static final String CHALLENGE_NAME = "challenge_name";
        public static final String USER_CHALLENGE_ID = "user_challenge_id";
        public static final String COIN_AMOUNT = "coin_amount";
        /** Health check-in reminder: the duty id and type whose reminder is set. */
        public static final String REMIND_HOUR = "remind_hour";
        public static final String REMIND_MIN = "remind_min";
        /** Health check-in totals: the counts shown before the cloud answers. */
        public static final String CLOCK_TOTAL_COUNT = "clock_total_count";
        public static final String CLOCK_TOTAL_DAYS = "clock_total_days";
        /** Health task record and share pages. */
        public static final String READ_ONLY = "read_only";
        public static final String REMIND_TARGET_ID = "remind_target_id";
        public static final String TARGET_ID = "target_id";
        public static final String CLOCK_ID = "clock_id";
        public static final String SHARE_TYPE = "share_type";
        public static final String ORIGINAL_CLASS_ID = "original_class_id";
        public static final String HEALTH_SCORE = "health_score";
        public static final String USER_RECORD_INFO = "user_record_info";
        public static final String CLOCK_RETURN_BEAN = "clock_return_bean";
        public static final String FROM_CHALLENGE = "from_challenge";
    }

    public static final class SharePreKey {

        public static final String jpushRegistrationId = "jpush.registration.id";
        public static final String jpushBoundToPlatform = "jpush.bound.to.platform";
        public static final String videoStarted = "isVideoStarted";
        public static final String hostEnvironment = "hostEnvironment";
        public static final String qrScan = "qr_scan";
        public static final String upgradeTimeStr = "upgrade_time_str";

        /**
         * 第一次打开场景
         */
        public static final String firstStartScene = "first_start_scene";

    }

    /**
     * Event names mix lower-case and upper-case literals, and Java string comparison is
     * case-sensitive, so senders and subscribers must use the constant rather than a retyped form.
     */
    public static final class RxBusKey {
        public static final String unbind = "unbind";
        public static final String receivePush = "receive_push";
        public static final String deviceUpdate = "device_update";
        public static final String deviceNotExist = "device_not_exist";
        public static final String updateRoomSuccess ="update_room_success";
        public static final String switchRoomSuccess ="switch_room_success";


        public static final String h5DownloadError = "h5_download_error";

        //场景操作成功
        public static final String sceneOperateSuccess = "SCENE_OPERATE_SUCCESS";
        public static final String msgShowFinishText="MSG_SHOW_FINISH_TEXT";
    }

    /** Sleep music: the smart-music scene's name and the run status of a user's scene. */
    public static final class MusicConstant {
        /**
         * The value is Chinese text rather than an identifier, so any comparison with it depends
         * on that exact wording.
         */
        public static final String SMART_MUSIC_SCENE = "智能音乐";
        /**
         * Only two run states are defined: 0 for stopped and 1 for running.
         */
        public static final int RUN_STATUS_STOPPED = 0;
        public static final int RUN_STATUS_RUNNING = 1;
    }
}
