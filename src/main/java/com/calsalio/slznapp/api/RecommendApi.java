/*
 * Singleton wrapper for the carousel message endpoints: one GET reads the unread carousel messages
 * and one form POST marks a message type as read. Both requests pass false to sign and ask for
 * access token and timestamp, and both results are composed with io_main.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.myhome.recommend.CarouselMessageBean;

import rx.Observable;

public class RecommendApi {
    private static volatile RecommendApi instance;

    public static RecommendApi getInstance() {
        if (instance == null) {
            synchronized (RecommendApi.class) {
                if (instance == null) {
                    instance = new RecommendApi();
                }
            }
        }
        return instance;
    }

    private RecommendApiService recommendApiService;

    /**
     * Public constructor: every instance made directly builds its own proxy, separate from the
     * singleton's.
     */
    public RecommendApi() {
        recommendApiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(RecommendApiService.class);
    }


    /**
     * 获取未读轮播消息
     */
    public Observable<ApiResult<CarouselMessageBean>> getUnreadCarouselMessages() {
        String path = "/v4/app/whouse/message/unread";
        // Takes no caller input; the query string holds only fields the builder adds.
        return recommendApiService.getCarouselMessages(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<CarouselMessageBean>>io_main());
    }

    /**
     * 标记消息已读
     */
    public Observable<ApiResult<String>> markMessageRead(int msgType) {
        String path = "/v4/app/whouse/message/read";
        // msgType goes into the form body as its decimal string, for example msgType=3 for an
        // argument of 3.
        return recommendApiService.postMessageRead(path, new HetParamsMerge()
                .setPath(path)
                .add("msgType", String.valueOf(msgType))
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
