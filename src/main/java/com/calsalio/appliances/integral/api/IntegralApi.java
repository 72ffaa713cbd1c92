/*
 * Wraps the points and goods-exchange HTTP endpoints in one lazily created singleton whose methods
 * each return an Rx Observable of ApiResult. Every method builds a parameter Map with
 * HetParamsMerge, adding request fields and then the endpoint path plus flags for HTTPS, access
 * token and timestamp (and, in most methods, signing), and hands the path and map to the
 * Retrofit-generated IntegralService. Each service method uses an encoded {path} template, so the
 * path string alone picks the endpoint. Every service call except redeem sends the map as GET
 * query parameters. Results are composed with RxSchedulers.io_main(), and reset drops the
 * singleton so the next getInstance builds a new client.
 */
package com.calsalio.appliances.integral.api;

import com.calsalio.appliances.integral.model.ExchangeGoodsResultBean;
import com.calsalio.appliances.integral.model.ExchangeRecordListBean;
import com.calsalio.appliances.integral.model.ExpressBean;
import com.calsalio.appliances.integral.model.GoodBean;
import com.calsalio.appliances.integral.model.GoodModelListBean;
import com.calsalio.appliances.integral.model.IntegralRecordListBean;
import com.calsalio.appliances.integral.model.SingleRecordBean;
import com.calsalio.appliances.integral.model.UserAddressBean;
import com.calsalio.appliances.integral.model.UserPointBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class IntegralApi {
    /**
     * Declared volatile so that a thread passing the unlocked null check in getInstance sees a
     * fully constructed IntegralApi, not a partly published one.
     */
    private static volatile IntegralApi instance;

    /**
     * Created once in the constructor and never reassigned; every public method sends its request
     * through it.
     */
    private IntegralService apiService;

    private IntegralApi() {
        // The tag is built from the class name and passed to RetrofitManager.getRetrofit, which
        // decides what it does to the client.
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        apiService = RetrofitManager.getRetrofit(okHttpTag).create(IntegralService.class);
    }

    public static IntegralApi getInstance() {
        // The first check skips the lock once the instance exists; the second check, under the
        // lock, stops two threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (IntegralApi.class) {
                if (instance == null) {
                    instance = new IntegralApi();
                }
            }
        }
        return instance;
    }

    /**
     * 查询当前积分
     */
    public Observable<ApiResult<UserPointBean>> getUserPoint() {
        // The same string goes to setPath and fills the encoded {path} segment of the GET
        // template, so encoded slashes are kept as path separators.
        String path = "/v1/app/point/userPoint/getUserPoint";

        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.getUserPoint(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 普通用户首次今天签到
     */
    public Observable<ApiResult<UserPointBean>> signIn() {
        String path = "/v1/app/point/userPoint/signIn";

        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        // getUserPoint on the service is only a GET template over {path}; with the signIn path set
        // above, the request goes to the sign-in endpoint and its body is parsed as UserPointBean.
        return apiService.getUserPoint(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 物品列表
     */
    public Observable<ApiResult<GoodModelListBean>> getGoodsList(int canExchage, int hot, int pageIndex, int pageRows) {
        String path = "/v1/app/chome/shop/getGoodsList";

        Map<String, String> params = new HetParamsMerge()
                .add("canExchage", String.valueOf(canExchage))
                .add("hot", String.valueOf(hot))
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .add("points", "0")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(canExchage == 1)
                .timeStamp(true)
                .getParams();

        Observable<ApiResult<GoodModelListBean>> observable = apiService.getGoodsList(path, params);
        return observable.compose(RxSchedulers.io_main());
    }

    /**
     * 物品详情
     */
    public Observable<ApiResult<GoodBean>> getGoodsDetail(int id) {
        String path = "/v1/app/point/goods/getGoodsDetail";

        Map<String, String> params = new HetParamsMerge()
                .add("id", String.valueOf(id))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams();

        return apiService.getGoodsDetail(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 积分消费记录
     */
    public Observable<ApiResult<IntegralRecordListBean>> getUserPointRecord(int pageIndex, int pageRows) {
        String path = "/v1/app/point/userPointRecord/getUserPointRecord";

        Map<String, String> params = new HetParamsMerge()
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.getUserPointRecord(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 消费地址信息获取
     */
    public Observable<ApiResult<List<UserAddressBean>>> getUserAddress(int appoint) {
        String path = "/v1/app/point/consigneeInfo/getUserAddress";
        // With appoint 0 the appoint key is left out of the map entirely; any other value, e.g. 3,
        // is sent as appoint=3.
        if (appoint == 0) {
            Map<String, String> params = new HetParamsMerge()
                    .setPath(path)
                    .isHttps(true)
                    .sign(false)
                    .accessToken(true)
                    .timeStamp(true)
                    .getParams();

            return apiService.getUserAddress(path, params)
                    .compose(RxSchedulers.io_main());
        }
        // Same flags as the branch above, differing only by the added appoint entry.
        Map<String, String> params = new HetParamsMerge()
                .add("appoint", String.valueOf(appoint))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.getUserAddress(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 修改添加消费者信息
     */
    public Observable<ApiResult<String>> saveUserAddress(String receiver, String phone, String area, String address, int id) {
        String path = "/v1/app/point/consigneeInfo/saveUserAddress";

        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("receiver", receiver)
                .add("phone", phone)
                .add("area", area)
                .add("address", address);
        // An id of -1 means no id is sent, so the request carries only the four address fields;
        // any other id, e.g. 12, adds id=12.
        if (id != -1) {
            hetParamsMerge.add("id", String.valueOf(id));
        }

        // The builder started above is finished here, so the fields added before setPath end up in
        // the same map.
        Map<String, String> params = hetParamsMerge
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        // The service declares this call as a GET, so the receiver, phone, area and address values
        // travel in the query string.
        return apiService.saveUserAddress(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 删除消费地址信息
     */
    public Observable<ApiResult<String>> deleteUserAddress(int id) {
        String path = "/v1/app/point/consigneeInfo/deleteUserAddress";

        Map<String, String> params = new HetParamsMerge()
                .add("id", String.valueOf(id))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.deleteUserAddress(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 积分兑换物品
     */
    public Observable<ApiResult<ExchangeGoodsResultBean>> exchangeGoods(int addressId, int goodsId) {
        String path = "/v1/app/point/userPoint/exchangeGoods";

        // Shares its path with the one-argument overload below; the two requests differ only by
        // the addressId entry.
        Map<String, String> params = new HetParamsMerge()
                .add("addressId", String.valueOf(addressId))
                .add("goodsId", String.valueOf(goodsId))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.exchangeGoods(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 积分兑换物品，不带收货地址
     */
    public Observable<ApiResult<ExchangeGoodsResultBean>> exchangeGoods(int goodsId) {
        String path = "/v1/app/point/userPoint/exchangeGoods";

        // Same endpoint and flags as the overload above, with addressId left out of the map.
        Map<String, String> params = new HetParamsMerge()
                .add("goodsId", String.valueOf(goodsId))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.exchangeGoods(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 积分兑换记录
     */
    public Observable<ApiResult<ExchangeRecordListBean>> getUserExchangeRecords(int type, int pageIndex, int pageRows) {
        String path = "/v1/app/point/userExchangeRecord/getUserExchangeRecords";

        // type is passed through unchanged alongside the paging values; no range is checked here.
        Map<String, String> params = new HetParamsMerge()
                .add("type", String.valueOf(type))
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.getUserExchangeRecords(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 积分兑换记录详情
     */
    public Observable<ApiResult<SingleRecordBean>> getUserExchangeRecord(int id) {
        String path = "/v1/app/point/userExchangeRecord/getUserExchangeRecord";

        Map<String, String> params = new HetParamsMerge()
                .add("id", String.valueOf(id))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.getUserExchangeRecord(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 删除积分兑换记录
     */
    public Observable<ApiResult<String>> deleteUserExchangeRecord(int id) {
        String path = "/v1/app/point/userExchangeRecord/deleteUserExchangeRecord";

        // The id is only converted to text; whether it exists is decided by the server's
        // ApiResult.
        Map<String, String> params = new HetParamsMerge()
                .add("id", String.valueOf(id))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.deleteUserExchangeRecord(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 获取积分兑换推荐物品
     */
    public Observable<ApiResult<GoodModelListBean>> getCommendGoods() {
        String path = "/v1/app/point/goods/getCommendGoods";

        // Like getGoodsDetail, this request is built without an access token.
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams();

        return apiService.getCommendGoods(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 推荐好友/分享获取积分
     */
    public Observable<ApiResult<String>> recommendedFriend(int source) {
        String path = "/v1/app/point/userPoint/recommendedFriend";

        // source is sent as given; any int, including 0 or negative values, passes through
        // unchecked.
        Map<String, String> params = new HetParamsMerge()
                .add("source", String.valueOf(source))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.recommendedFriend(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 兑换物品
     */
    public Observable<ApiResult<ExpressBean>> redeem(String activityId, String userAddressId) {
        // This endpoint sits under the groupon path, and the service declares it as a form-encoded
        // POST, so the map is sent as form fields in the request body rather than in the query.
        String path = "/v1/app/chome/groupon/exchangeGoods";

        // No sign(...) call is made, so signing stays at whatever HetParamsMerge uses when it is
        // not set; setPath is called first here, but every entry is still collected into the one
        // map.
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("activityId", activityId)
                .add("userAddressId", userAddressId)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.redeem(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 查询订单详情
     */
    public Observable<ApiResult<ExpressBean>> getGroupOrderInfo(String activityId) {
        String path = "/v1/app/chome/groupon/getOrderInfo";

        // As in redeem, sign(...) is not set; this call is a GET, so activityId goes in the query
        // string.
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("activityId", activityId)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return apiService.getGroupOrderInfo(path, params)
                .compose(RxSchedulers.io_main());
    }


    /**
     * Clears the singleton without taking the lock; a later getInstance constructs a new
     * IntegralApi with a new service from RetrofitManager, while callers already holding the old
     * instance keep using it.
     */
    public static void reset() {
        instance = null;
    }
}
