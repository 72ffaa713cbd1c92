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
import com.calsalio.basic.model.ApiResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 积分
 */
interface IntegralService {

    /**
     * 查询当前积分
     */
    @GET("{path}")
    Observable<ApiResult<UserPointBean>> getUserPoint(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    /**
     * 普通用户首次今天签到
     */
    @GET("{path}")
    Observable<ApiResult<UserPointBean>> signIn(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    /**
     * 物品列表
     */
    @GET("{path}")
    Observable<ApiResult<GoodModelListBean>> getGoodsList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    /**
     * 物品详情
     */
    @GET("{path}")
    Observable<ApiResult<GoodBean>> getGoodsDetail(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 积分消费记录
     */
    @GET("{path}")
    Observable<ApiResult<IntegralRecordListBean>> getUserPointRecord(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    /**
     * 消费地址信息获取
     */
    @GET("{path}")
    Observable<ApiResult<List<UserAddressBean>>> getUserAddress(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    /**
     * 消费地址添加修改
     */
    @GET("{path}")
    Observable<ApiResult<String>> saveUserAddress(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    /**
     * 删除消费地址信息
     */
    @GET("{path}")
    Observable<ApiResult<String>> deleteUserAddress(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    /**
     * 积分兑换物品
     */
    @GET("{path}")
    Observable<ApiResult<ExchangeGoodsResultBean>> exchangeGoods(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    /**
     * 积分兑换记录
     */
    @GET("{path}")
    Observable<ApiResult<ExchangeRecordListBean>> getUserExchangeRecords(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 积分兑换记录详情
     */
    @GET("{path}")
    Observable<ApiResult<SingleRecordBean>> getUserExchangeRecord(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 删除积分兑换记录
     */
    @GET("{path}")
    Observable<ApiResult<String>> deleteUserExchangeRecord(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 获取积分兑换推荐产品
     */
    @GET("{path}")
    Observable<ApiResult<GoodModelListBean>> getCommendGoods(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * 推荐好友/分享获取积分
     */
    @GET("{path}")
    Observable<ApiResult<String>> recommendedFriend(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    /**
     * 兑换物品
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<ExpressBean>> redeem(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);


    /**
     * 查询订单详情
     */
    @GET("{path}")
    Observable<ApiResult<ExpressBean>> getGroupOrderInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);
}
