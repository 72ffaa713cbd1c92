/*
 * Holds the server paths used by MallApi, each filled into MallService's {path} template.
 * GET_MALL_LIST_URL serves three requests: the plain list, search by productName and filtering by
 * categoryId.
 */
package com.calsalio.appliances.mall.api;

public class UrlConfig {

    /**
     * 商城种类
     */
    public static final String GET_TYPE_LIST_URL = "/v1/app/customization/shop/shopType/typeList";

    /**
     * 商城列表
     */
    public static final String GET_MALL_LIST_URL = "/v1/app/customization/shop/shopProduct/list";

    /**
     * 推荐列表
     */
    public static final String RECOMMEND_LIST_URL = "/v1/app/customization/shop/shopProduct/recommendList";

    /**
     * 通过场景id获取商城列表
     */
    public static final String GET_MALL_LIST_BY_SCENE_ID_URL = "/v1/app/chome/shop/shopList";

    /**
     * 商城详情统计
     */
    public static final String ADD_VIEW_COUNT_URL = "/v1/app/chome/shop/addViewCount";
}
