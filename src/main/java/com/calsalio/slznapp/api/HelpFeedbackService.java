package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.my.helpfeedback.CommonProblemDetailBean;
import com.calsalio.slznapp.model.my.helpfeedback.CommonProblemListBean;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackListBean;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackReplyListBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 函数作用：帮助与反馈
 */

interface HelpFeedbackService {

    /**
     * 获取反馈列表
     */
    @GET("{path}")
    Observable<ApiResult<FeedbackListBean>> getFeedbackList(@Path(value = "path", encoded = true) String path,@QueryMap Map<String,String> map);

    /**
     * 添加反馈
     */
    @GET("{path}")
    Observable<ApiResult<String>> addFeedback(@Path(value = "path", encoded = true) String path,@QueryMap Map<String,String> map);

    /**
     * 查询反馈回复列表
     */
    @GET("{path}")
    Observable<ApiResult<FeedbackReplyListBean>> getFeedbackReplyList(@Path(value = "path", encoded = true) String path,@QueryMap Map<String,String> map);

    /**
     * 回复或者删除反馈
     */
    @GET("{path}")
    Observable<ApiResult<String>> postFeedbackAction(@Path(value = "path", encoded = true) String path,@QueryMap Map<String,String> map);

    /**
     * 查询反馈状态
     */
    @GET("{path}")
    Observable<ApiResult<String>> queryFeedbackStatus(@Path(value = "path", encoded = true) String path,@QueryMap Map<String,String> map);

    /**
     * 获取常见问题列表
     */
    @GET("{path}")
    Observable<ApiResult<CommonProblemListBean>> getCommonProblemList(@Path(value = "path", encoded = true) String path,@QueryMap Map<String,String> map);

    /**
     * 获取常见问题详情
     */
    @GET("{path}")
    Observable<ApiResult<CommonProblemDetailBean>> getCommonProblemDetail(@Path(value = "path", encoded = true) String path,@QueryMap Map<String,String> map);

}
