/*
 * Lists the menu module's server paths. MenuApi passes each API constant both as the Retrofit path
 * and to HetParamsMerge.setPath, so editing one here changes both uses at once.
 */
package com.calsalio.appliances.menu.constant;

/**
 * The v1 constants split into cookbook/menu routes for browsing and cookbook/user routes for
 * per-user actions such as favorites and clocks. PATH_SHARE_MENU_URL instead names an .html page
 * under a different prefix.
 */
public class UrlConfig {

    //查询菜谱信息,返回菜谱分页信息
    public static final String GET_MENU_LIST_URL = "/v1/app/customization/cookbook/menu/menuList";
    //查询菜单信息，返回菜单信息json
    public static final String GET_MENU_BYID_URL = "/v1/app/customization/cookbook/menu/getMenuByMenuId";
    //返回TopNum内 num个显示信息
    public static final String GET_TOP_MENU_BYRAND_URL = "/v1/app/customization/cookbook/menu/getTopMenuByRand";
    //菜谱搜索
    public static final String GET_MENU_SEARCH_URL = "/v1/app/customization/cookbook/menu/search";
    //获取菜单类型
    public static final String GET_MENU_TYPE_URL = "/v1/app/customization/cookbook/menu/type";
    //获取菜单列表
    public static final String GET_MENU_LABEL_URL = "/v1/app/customization/cookbook/menu/label";
    //获取菜单操作次数
    public static final String GET_MENU_OPED_URL = "/v1/app/customization/cookbook/menu/oped";
    //菜谱分享
    public static final String GET_MENU_SHARE_URL = "/v1/app/customization/cookbook/menu/share";
    //菜谱分享页面地址
    public static final String PATH_SHARE_MENU_URL="/manages/mobile/cHousehold/cookbook/page/recipeDetails.html";

    //用户映射操作(点赞，收藏，用户点击菜谱)
    public static final String GET_USER_OPE_URL = "/v1/app/customization/cookbook/user/ope";
    //获取收藏列表
    public static final String GET_USER_FAVORITE_LIST_URL = "/v1/app/customization/cookbook/user/getFavoriteList";


    //设置闹钟
    public static final String SET_CLOCK_URL = "/v1/app/customization/cookbook/user/setClock";
    //获取闹钟
    public static final String GET_CLOCK_URL = "/v1/app/customization/cookbook/user/getClock";
    //取消闹钟
    public static final String CANCEL_CLOCK_URL = "/v1/app/customization/cookbook/user/cancelClock";

}
