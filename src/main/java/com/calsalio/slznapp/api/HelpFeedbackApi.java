/*
 * Wraps the help-and-feedback endpoints in a lazily created singleton. Each public method builds a
 * parameter map with HetParamsMerge: a fixed appId, its arguments as strings, the endpoint path,
 * and flags for HTTPS, no signing, access token and timestamp. It passes that map with the same
 * path to the matching HelpFeedbackService call and composes the result with RxSchedulers.io_main.
 * Every service method is a GET, so all parameters travel in the query string.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.my.helpfeedback.CommonProblemDetailBean;
import com.calsalio.slznapp.model.my.helpfeedback.CommonProblemListBean;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackListBean;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackReplyListBean;

import rx.Observable;

/**
 * 函数作用：帮助与反馈model
 */

public class HelpFeedbackApi {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object; it stays null until the first getInstance call.
     */
    private static volatile HelpFeedbackApi instance;
    /**
     * Retrofit proxy for HelpFeedbackService, created once in the constructor and shared by every
     * request method.
     */
    private HelpFeedbackService service;

    private HelpFeedbackApi() {
        // The Retrofit instance is looked up with a tag built from this class's name, so all calls
        // here share that tag.
        OkHttpTag httpTag = new OkHttpTag(getClass().getName());
        service = RetrofitManager.getRetrofit(httpTag).create(HelpFeedbackService.class);
    }

    public static HelpFeedbackApi getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (HelpFeedbackApi.class) {
                if (instance == null) {
                    instance = new HelpFeedbackApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取反馈列表
     */
    public Observable<ApiResult<FeedbackListBean>> getFeedbackList(int pageIndex, int pageRows) {

        // pageIndex and pageRows are passed through unchecked as decimal strings; for example,
        // page 2 of 20 rows sends pageIndex=2 and pageRows=20.
        return service.getFeedbackList("/v1/app/cms/feedback/getList",
                new HetParamsMerge()
                        .add("appId", "YOUR_APP_ID")
                        .add("pageIndex", String.valueOf(pageIndex))
                        .add("pageRows", String.valueOf(pageRows))
                        .setPath("/v1/app/cms/feedback/getList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<FeedbackListBean>>io_main());
    }

    /**
     * 添加反馈
     */
    public Observable<ApiResult<String>> addFeedback(String contact, String content, Integer goodsId, int feedBackType) {

        // goodsId must not be null, because comparing it with -1 unboxes it. A value of -1 sends
        // an empty productId, and any other value, such as 15, sends "15"; source is always 2.
        return service.addFeedback("/v1/app/cms/feedback/addFeedback",
                new HetParamsMerge()
                        .add("appId", "YOUR_APP_ID")
                        .add("contact", contact)
                        .add("content", content)
                        .add("productId", String.valueOf((Object) (goodsId == -1 ? ("") : goodsId)))
                        .add("feedbackType", String.valueOf(feedBackType))
                        .add("source", String.valueOf(2))
                        .setPath("/v1/app/cms/feedback/addFeedback")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 查询反馈回复列表
     */
    public Observable<ApiResult<FeedbackReplyListBean>> getFeedbackReplyList(int feedbackId, int pageIndex, int
            pageRows) {

        // Same paging fields as getFeedbackList, plus the feedbackId whose replies are listed.
        return service.getFeedbackReplyList("/v1/app/cms/feedback/replylist",
                new HetParamsMerge()
                        .add("appId", "YOUR_APP_ID")
                        .add("feedbackId", String.valueOf(feedbackId))
                        .add("pageIndex", String.valueOf(pageIndex))
                        .add("pageRows", String.valueOf(pageRows))
                        .setPath("/v1/app/cms/feedback/replylist")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<FeedbackReplyListBean>>io_main());
    }


    /**
     * 回复反馈
     */
    public Observable<ApiResult<String>> replyFeedback(int feedbackId, String content) {
        StringBuffer contentSb2 = new StringBuffer("]");//替换开头"#"的前缀
        StringBuffer contentSb1=new StringBuffer(content);//源数据
        StringBuffer contentSb0= contentSb1;//返回的数据 (unchanged unless it starts with "#")

        // indexOf returns 0 only when the first character is '#', so empty content or a '#' later
        // in the text leaves contentSb0 on the untouched copy; content must not be null, since the
        // StringBuffer constructor needs a string.
        if (contentSb1.indexOf("#")==0){
            // Only the first character is replaced: "##hi" becomes "]#hi", and "#hi" becomes
            // "]hi".
            contentSb1.deleteCharAt(0);
            contentSb2.append(contentSb1);
            contentSb0=contentSb2;
        }

        // Reply and delete go through the same postFeedbackAction call; only the path and fields
        // differ, with the reply text under replyContent.
        return service.postFeedbackAction("/v1/app/cms/feedback/reply",
                new HetParamsMerge()
                        .add("appId", "YOUR_APP_ID")
                        .add("feedbackId", String.valueOf(feedbackId))
                        .add("replyContent", contentSb0.toString())
                        .setPath("/v1/app/cms/feedback/reply")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 删除反馈
     */
    public Observable<ApiResult<String>> deleteFeedback(int feedbackId) {

        // Only appId and feedbackId are added as fields here; the path alone chooses deletion.
        return service.postFeedbackAction("/v1/app/cms/feedback/del",
                new HetParamsMerge()
                        .add("appId", "YOUR_APP_ID")
                        .add("feedbackId", String.valueOf(feedbackId))
                        .setPath("/v1/app/cms/feedback/del")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 获取常见问题列表
     */
    public Observable<ApiResult<CommonProblemListBean>> getCommonProblemList(int pageIndex, int pageRows) {

        // Help-list paging mirrors the feedback list, with both counters sent as strings and no
        // bounds check.
        return service.getCommonProblemList("/v1/app/cms/help/getHelpList",
                new HetParamsMerge()
                        .add("appId", "YOUR_APP_ID")
                        .add("pageIndex", String.valueOf(pageIndex))
                        .add("pageRows", String.valueOf(pageRows))
                        .setPath("/v1/app/cms/help/getHelpList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<CommonProblemListBean>>io_main());
    }

    /**
     * 获取常见问题详情
     */
    public Observable<ApiResult<CommonProblemDetailBean>> getCommonProblemDetail(int faqId) {

        // faqId picks the single entry returned and is sent as a string like the other ids.
        return service.getCommonProblemDetail("/v1/app/cms/help/getHelp",

                new HetParamsMerge()
                        .add("appId", "YOUR_APP_ID")
                        .add("faqId", String.valueOf(faqId))
                        .setPath("/v1/app/cms/help/getHelp")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<CommonProblemDetailBean>>io_main());
    }

}
