/*
 * Holds the relative API paths the integral module requests and builds full H5 page addresses from
 * three fixed hosts. The API path constants carry no host. getH5Url reads the AppDelegate
 * environment flags, picks one host and puts it in front of the given path.
 */
package com.calsalio.appliances.integral.constant;

import com.calsalio.basic.AppDelegate;

public class UrlConfig {


    /**
     * Path for the user's point record history.
     */
    public static final String GET_POINT_RECORD_URL = "/v1/app/point/userPointRecord/getUserPointRecord";

    /**
     * Path for the user's current point balance.
     */
    public static final String GET_USER_POINT_URL = "/v1/app/point/userPoint/getUserPoint";

    // 商品列表
    public static final String GET_GOOD_LIST_URL = "/v1/app/chome/shop/getGoodsList";

    // 推荐商品列表
    public static final String GET_COMMEND_GOOD_LIST_URL = "/v1/app/point/goods/getCommendGoods";

    // 商品详情
    public static final String GET_GOOD_DETAIL_URL = "/v1/app/point/goods/getGoodsDetail";

    // 获取用户地址列表
    public static final String GET_USER_ADDRESS_URL = "/v1/app/point/consigneeInfo/getUserAddress";

    // 添加修改地址
    public static final String GET_ADD_OR_UPDATEA_ADDRESS_URL = "/v1/app/point/consigneeInfo/saveUserAddress";

    // 删除地址
    public static final String DELETE_ADDRESS_URL = "/v1/app/point/consigneeInfo/deleteUserAddress";

    // 获取用户兑换记录列表
    public static final String GET_USER_EXCHANGE_GOOD_RECORD_URL = "/v1/app/point/userExchangeRecord/getUserExchangeRecords";

    // 获取用户单个兑换记录
    public static final String GET_USER_SINGLE_EXCHANGE_GOOD_RECORD_URL = "/v1/app/point/userExchangeRecord/getUserExchangeRecord";

    // 删除用户兑换记录
    public static final String DELETE_USER_SINGLE_EXCHANGE_GOOD_RECORD_URL = "/v1/app/point/userExchangeRecord/deleteUserExchangeRecord";

    // 兑换商品
    public static final String EXCHANGE_GOOD_URL = "/v1/app/point/userPoint/exchangeGoods";

    // 签到
    public static final String SIGN_IN = "/v1/app/point/userPoint/signIn";

    /**
     * Path for the recommend-a-friend point action.
     */
    public static final String RECOMMENDED_FRIEND = "/v1/app/point/userPoint/recommendedFriend";

    // 拼团相关API
    public static final String GET_ORDER_INFO = "/v1/app/chome/groupon/getOrderInfo";

    /**
     * Group-buy exchange path. It is separate from EXCHANGE_GOOD_URL, which sits under the point
     * service.
     */
    public static final String EXCHANGE_GOODS = "/v1/app/chome/groupon/exchangeGoods";

    // H5 页面域名
    private static final String CMS_PRE_OUTER_HOST = "https://web-staging.example";

    private static final String CMS_OUTER_SERVER_HOST = "https://web-release.example";

    private static final String CMS_TEST_HOST = "https://web-test.example";


    // 按当前环境（正式 / 预发布 / 测试）拼接 H5 地址
    public static String getH5Url(String path) {
        // The pre-release flag picks the staging host. Otherwise the test host is the default.
        String url = AppDelegate.isPreHost() ? CMS_PRE_OUTER_HOST : CMS_TEST_HOST;
        // This check runs second, so when isPreHost and isReleaseHost are both true the release
        // host wins.
        if (AppDelegate.isReleaseHost()) {
            url = CMS_OUTER_SERVER_HOST;
        }
        return url + path;
    }

}
