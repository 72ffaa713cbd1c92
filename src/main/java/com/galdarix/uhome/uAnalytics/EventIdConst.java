/*
 * String IDs for analytics events such as device bind, unbind and command, user login and click,
 * app launch, page load and usage time; each ID starts with either an e_ or a t_ prefix.
 */
package com.galdarix.uhome.uAnalytics;

public class EventIdConst {
    //设备绑定Event
    public static final String DEVICE_BIND_EVENT = "e_dev_bind";
    //设备解绑定Event
    public static final String DEVICE_UNBIND_EVENT = "e_dev_unbind";
    //用户登录Event
    public static final String USER_LOGIN_EVENT = "t_user_login";
    //应用启动Event
    public static final String APP_LOAD_EVENT = "t_app_load";
    //应用进入Event
    public static final String PAGE_LOAD_EVENT = "t_page_load";
    //应用使用时长Event
    public static final String APP_USE_EVENT = "t_app_use";
    //设备命令Event
    public static final String DEVICE_COMMAND_EVENT = "e_dev_cmd";
    //用户点击Event
    public static final String USER_CLICK_EVENT = "t_user_click";

}
