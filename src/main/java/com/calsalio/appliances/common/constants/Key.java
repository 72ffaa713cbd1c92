/*
 * Shared constants: server path fragments, numeric type and status codes, timing values, and
 * string keys for RxBus events, SharedPreferences entries and Intent extras, which senders and
 * receivers must both use to match.
 */
package com.calsalio.appliances.common.constants;

/**
 * description:适用于此项目的一些通讯Key
 *
 */

public class Key {

    /**
     * Starts with a slash, so it is a path to be joined to a server base address rather than a
     * full URL.
     */
    public static final String PATH_SHARE_APP_LOGO_URL = "/manages/mobile/tortaNex/appliances/logo.png";
    public static final String APP_SHARE_DOWNLOAD_URL = "/download.html";

    /**
     * The three search types use the distinct codes 1 to 3, so a single int selects among them.
     */
    public static final int FIND_SEARCH_TYPE = 3;
    public static final int MALL_SEARCH_TYPE = 2;
    public static final int MENU_SEARCH_TYPE = 1;

    /**
     * AVAILABLE and UNAVAILABLE reuse the values 1 and 2 of DEVICE_ONLINE and DEVICE_OFFLINE, so
     * the int alone does not tell which pair it came from.
     */
    public static final int AVAILABLE = 1;
    public static final int UNAVAILABLE = 2;


    public static final int DEVICE_ONLINE = 1;
    public static final int DEVICE_OFFLINE = 2;

    /**
     * These timing values carry no unit here; it depends on the API they are passed to.
     */
    public static final int FRESH_TIME = 1500;
    public static final int DELAY_TIME = 300;
    public static final int DELAY_TIME_FOR_LOADING = 800;
    public static final String WEBVIEW_CACHE_PATH ="c_life_webview_cache" ;

    /**
     * RxBus 的Key
     */
    public static final class RxBusKey {
        // 家电绑定成功后
        public static final String DEVICE_BIND = "device_bind";
        // 家电不存在时
        public static final String DEVICE_NOT_EXIST = "device_not_exist";
        // 分享操作完成时候
        public static final String SHARE_SUCCESS = "share_success";
        public static final String NETWORK_AVAILABLE = "network_available";
        public static final String FINISH_ACTIVITY = "finish_activity";

        public static final String ONLINE_STATUS = "online_status";
    }

    /**
     * SharePrefrrences 的Key
     */
    public static final class SharePreKey {
        public static final String CUR_HOUSE_BEAN = "cur_house_bean";
        // 首页天气Json
        public static final String WEATHER_JSON = "weatherJson";

    }


    /**
     * Intent 传递的key
     */
    public static final class IntentKey {

        public static final String UPLOAD_CIRCLE = "upload_circle";
        public static final String IS_VIRTUAL = "is_virtual";

        //H5页面地址
        public static final String H5_OPEN_URL = "h5_open_url";
        public static final String IS_CLOUD_MENU = "is_cloud_menu";
        //设备对象
        public static final String DEVICE_BEAN = "DeviceBean";
        //产品对象
        public static final String DEVICE_PRODUCT = "device_product_bean";
        public static final String MENU_CLOCK_BEAN = "menu_clock_bean";

        //用户情景模式bean
        public static final String USER_SCENE_BEAN = "userSceneBean";

        public static final String DEVICE_BEAN_JSON = "device_bean_json";

        public static final String DEVICE_QR_MODEL = "device_qr_model";

        // od情景id
        public static final String SCENE_ID = "sceneId";
        // od情景名称
        public static final String SCENE_NAME = "sceneName";
        //od对外的msg id
        public static final String MENU_ID = "menu_id";
        //是否是情景模式
        public static final String IS_USER_SCENE = "isUserScene";
        /**
         * Some keys are camelCase and others snake_case; only the literal value must match between
         * sender and receiver.
         */
        public static final String MANAGE_ID = "manageId";
        public static final String SOURCE_TYPE = "sourceType";
    }
}
