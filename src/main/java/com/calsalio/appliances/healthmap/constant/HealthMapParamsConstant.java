/*
 * Groups the string keys shared across the health map module into nested classes by where they are
 * used. These are shared-preference keys, a request parameter name, Intent extra keys and RxBus
 * event keys. The sender and the receiver of a value should refer to the same constant, so that
 * both sides match.
 */
package com.calsalio.appliances.healthmap.constant;

public class HealthMapParamsConstant {

    /**
     * sharePre 的key 键
     */
    public static final class SharePreKey{
        public static final String hasOpenKey="HEALTH_MAP_HAS_OPEN";
        public static final String startTimeKey="HEALTH_MAP_START_TIME";
    }

    public static final class ParamsKey{
        public static final String pagedKey="paged";
    }

    /**
     * intent传递的 key 键
     */
    public static final class IntentKey {
        public static final String position = "position";
        public static final String healthItemBean = "health_item_bean";
        /**
         * These two values begin with "healt_", not "health_". Code reading these extras must use
         * the constants rather than a literal typed from the field name.
         */
        public static final String eventTypeCode = "healt_event_type_code";
        public static final String eventPeriodCode = "healt_event_period_code";
        public static final String healthEventBean = "health_event_bean";
    }
    /**
     * RxBus 传递的 key 键
     */
    public static final class RxBusKey{
        public static final String healthMapSwitch = "health_map_switch";
        public static final String systemGps = "SYSTEM_GPS";
        public static final String changeSceneName = "CHANGE_SCENE_NAME";

    }

}
