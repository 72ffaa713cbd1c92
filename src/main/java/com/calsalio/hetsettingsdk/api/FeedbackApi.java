/*
 * Lazily built singleton that wraps the Retrofit FeedbackService for the feedback endpoints. Each
 * public method joins the shared pathPrefix and an endpoint suffix, collects fields into a
 * HetParamsMerge with HTTPS, access token and timestamp enabled, picks the matching service call
 * and composes RxSchedulers.io_main(). Both add-feedback methods let an AppNetDelegate ApiConfig
 * replace the path and choose between a form POST and a signed GET. Responses are parsed by a
 * custom Gson instance that accepts long fields given either as numbers or as ISO 8601 timestamp
 * strings.
 */
package com.calsalio.hetsettingsdk.api;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.bean.FeedbackPicUploadBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;
import com.calsalio.hetsettingsdk.bean.OptionBean;
import com.calsalio.log.Logc;

import java.io.File;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class FeedbackApi {

    /**
     * volatile, so that double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile FeedbackApi instance;

    /**
     * Built once, when the class loads, from the app's HTTP version. Every endpoint method reads
     * it at call time, so setPathPrefix affects later calls.
     */
    protected static String pathPrefix = "/" + AppDelegate.getHttpVersion() + "/app/manage/feedback";

    private FeedbackService service;

    private FeedbackApi() {
    }

    private void initService() {
        // Custom Gson: long fields accept numbers or timestamp strings, final, transient and
        // static fields are skipped, and nulls are written out instead of dropped.
        Gson mGson = new GsonBuilder()
                .registerTypeAdapter(long.class, new JsonDeserializer<Long>() {
                    @Override
                    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        try {
                            // A plain numeric value is tried first, and the date parsing below
                            // runs only when that throws.
                            return json.getAsLong();
                        } catch (Exception e1) {
                            try {
                                String timeStr = json.getAsString();
                                // API 24 and newer can parse an offset such as "+08:00" with the
                                // XXX pattern directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


                                    Logc.debug("Trying with yyyy-MM-dd'T'HH:mm:ss.SSSXXX" + json);
                                    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(timeStr).getTime();


                                } else {


                                    // older platforms lack XXX, so drop the colon from the zone offset
                                    final int i = timeStr.lastIndexOf(':');
                                    // Removes the last colon, which turns an offset like "+08:00"
                                    // into "+0800" so the Z pattern can read it. A string with no
                                    // colon falls through to return null.
                                    if (i != -1) {
                                        timeStr = timeStr.substring(0, i) + timeStr.substring(i + 1);
                                        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.US).parse(timeStr).getTime();
                                    }


                                }
                            } catch (Exception e2) {
                                Logc.error("ERROR: Unknown data in " + json);
                            }
                        }

                        // Reached when every parse attempt fails or no colon was found, so the
                        // field receives null rather than an exception.
                        return null;
                    }
                })
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls()
                .create();

        String apiHost = AppGlobalHost.getHost();
        OkHttpClient client = OkHttpManager.getClient();

        // Retrofit requires a base URL ending in "/", so one is appended when the host lacks it.
        service = new Retrofit.Builder()
                .baseUrl(!apiHost.endsWith("/") ? apiHost + "/" : apiHost)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .build()
                .create(FeedbackService.class);
    }

    public static FeedbackApi getInstance() {
        // The first check skips the lock once the instance exists, and the second stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (FeedbackApi.class) {
                if (instance == null) {
                    FeedbackApi api = new FeedbackApi();
                    // initService runs before the instance is published, so no caller can get an
                    // instance whose service is still null.
                    api.initService();
                    instance = api;
                }
            }
        }
        return instance;
    }

    public static void setPathPrefix(@NonNull String path) {
        // Replaces the shared prefix for all later requests from every caller, since the field is
        // static.
        pathPrefix = path;
    }

    public Observable<ApiResult<String>> addFeedback(String contact, String content, Integer productId, int feedbackType, String feedBackPicId) {
        String path = pathPrefix + "/addFeedback";

        // A registered ApiConfig overrides the default path and, further down, decides between
        // POST and GET.
        AppNetDelegate.ApiConfig mApiConfig = AppNetDelegate.getApiConfig("feedback/addFeedback");
        if (mApiConfig != null) {
            path = mApiConfig.getPath();
        }

        // A productId of -1 is sent as an empty string, and any other value as its decimal text,
        // so 7 becomes "7". source is always "2".
        HetParamsMerge paramsMerge = new HetParamsMerge()
                .add("contact", contact)
                .add("content", content)
                .add("productId", String.valueOf(productId == -1 ? "" : productId))
                .add("feedbackType", String.valueOf(feedbackType))
                .add("source", String.valueOf(2))
                .add("feedbackPicId", feedBackPicId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);

        // POST is used only when a config exists and asks for it. Otherwise the request goes out
        // as a GET with query parameters.
        if (mApiConfig != null && mApiConfig.isPost()) {
            return service.postFormFields(path, paramsMerge.getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
        } else {
            // signget is enabled before getParams() is read, so it applies to the parameters the
            // GET sends.
            paramsMerge.signget(true);
            return service.getWithQuery(path, paramsMerge.getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
        }

    }

    public Observable<ApiResult<FeedbackPicUploadBean>> uploadFile(File file, UploadProgressListener listener) {
        String path = pathPrefix + "/file/upload/add";

        // Sent as multipart parts from buildParts(), with the file declared as image/jpeg, rather
        // than as form fields.
        return service.uploadFile(path, new HetParamsMerge()
                .addFile("file", file, "image/jpeg")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .buildParts())
                .compose(RxSchedulers.<ApiResult<FeedbackPicUploadBean>>io_main());
    }

    public Observable<ApiResult<String>> addFeedbackWithQuestionLink(String contact, //联系方式
                                                                     String content, //反馈内容
                                                                     Integer productId,
                                                                     int feedbackType, // 反馈类型
                                                                     String feedbackPicUrls, //图片集合
                                                                     int questionLink
    ) {
        String path = pathPrefix + "/addFeedback";

        AppNetDelegate.ApiConfig mApiConfig = AppNetDelegate.getApiConfig("feedback/addFeedback");
        if (mApiConfig != null) {
            path = mApiConfig.getPath();
        }

        // Same request as addFeedback, but it sends picture URLs instead of a picture id, with
        // null or empty turned into "", adds questionLink, and passes the config to fixConfig.
        HetParamsMerge paramsMerge = new HetParamsMerge()
                .add("contact", contact)
                .add("content", content)
                .add("productId", String.valueOf(productId == -1 ? "" : productId))
                .add("feedbackType", String.valueOf(feedbackType))
                .add("source", String.valueOf(2))
                .add("feedbackPicUrls", TextUtils.isEmpty(feedbackPicUrls) ? "" : feedbackPicUrls)
                .add("questionLink", String.valueOf(questionLink))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .fixConfig(mApiConfig)
                .timeStamp(true);

        if (mApiConfig != null && mApiConfig.isPost()) {
            return service.postFormFields(path, paramsMerge.getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
        } else {
            paramsMerge.signget(true);
            return service.getWithQuery(path, paramsMerge.getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
        }

    }

    public Observable<ApiResult<String>> deleteFeedback(int feedbackId) {
        String path = pathPrefix + "/del";
        // Sent as form fields through postFields.
        return service.postFields(path, new HetParamsMerge()
                .add("feedbackId", String.valueOf(feedbackId))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /*get reply count*/
    public Observable<ApiResult<Integer>> getReplyCount() {
        String path = pathPrefix + "/getReplyCount";
        // Only the common HetParamsMerge fields are sent, and the count comes back as an Integer.
        return service.getReplyCount(path, new HetParamsMerge()
                .setPath(path)

                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<Integer>>io_main());
    }

    /*get feedback list*/
    public Observable<ApiResult<FeedbackListBean>> getFeedbackList(int pageIndex, int pageRows) {
        String path = pathPrefix + "/getList";
        // Page index and page size are sent as their decimal text in the form body.
        return service.getFeedbackList(path, new HetParamsMerge()
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<FeedbackListBean>>io_main());
    }

    public Observable<ApiResult<List<OptionBean>>> getQuestionLinks(int questionType) {
        String path = pathPrefix + "/getQuestionLink";
        return service.getQuestionLinks(path, new HetParamsMerge()
                .add("questionType", String.valueOf(questionType))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<OptionBean>>>io_main());
    }

    /*取得意见反馈图片*/
    public Observable<ApiResult<FeedbackPicUploadBean>> getUploads(String feedbackId) {
        String path = pathPrefix + "/file/upload/getUploads";
        // postUploads sends these parameters as a query string on a POST request, not as form
        // fields.
        return service.postUploads(path, new HetParamsMerge()
                .add("feedbackId", feedbackId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<FeedbackPicUploadBean>>io_main());
    }

    public Observable<ApiResult<String>> replyFeedback(int feedbackId, String replyContent) {
        String path = pathPrefix + "/reply";
        return service.postFields(path, new HetParamsMerge()
                .add("feedbackId", String.valueOf(feedbackId))
                .add("replyContent", replyContent)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /*get reply list*/
    public Observable<ApiResult<FeedbackReplyListBean>> getReplyList(int feedbackId, String pageIndex, String pageRows, String replyId, String upOrDown) {
        String path = pathPrefix + "/replylist";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("feedbackId", String.valueOf(feedbackId));
        // pageIndex is left out entirely when it is null, while the other three fields are always
        // added as given.
        if (pageIndex != null) {
            paramsMerge.add("pageIndex", pageIndex);
        }
        paramsMerge.add("pageRows", pageRows);
        paramsMerge.add("replyId", replyId);
        paramsMerge.add("upOrDown", upOrDown);
        return service.getReplyList(path, paramsMerge
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<FeedbackReplyListBean>>io_main());
    }
}
