/*
 * Shared keys and values, and the request codes the presenter passes back so a view can tell which
 * call a result answers.
 */
package com.calsalio.appliances.mall.constant;

public class Constant {

    public static final String SCENE_ID = "sceneId";
    public static final String SCENE_NAME = "sceneName";
    public static final int PAGE_ROWS = 10;


    /**
     * Milliseconds; the category screen waits this long before loading the next page.
     */
    public static final int FRESH_TIME = 1500;

    public static final int GET_TYPE_LIST = 1001;
    public static final int GET_MALL_LIST = 1002;
    public static final int GET_MALL_LIST_BY_SCENE_ID = 1003;
    public static final int GET_MALL_SEARCH_LIST = 1004;
    public static final int RECOMMEND_LIST = 1005;
    public static final int GET_TYPE_LABEL_LIST = 1006;
    public static final int ADD_VIEW_COUNT = 1007;

    public static final String HTTP="http:";

    public static final String HTTPS="https:";
}
