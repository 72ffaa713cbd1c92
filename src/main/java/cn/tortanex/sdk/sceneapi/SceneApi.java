/*
 * Wraps the scene endpoints of a remote service as RxJava Observables: each public method picks an
 * endpoint path, fills a ParamsMap with its values, and calls the matching SceneService method
 * with that same path and the finished map. ParamsMap.getParams must come last in every chain,
 * because it adds the access token, app id and timestamp and then signs every entry present at
 * that moment. setPath and setMethod must come before it so the signature covers the right path
 * and verb. The value -987 serves throughout as an unset marker that keeps optional numbers out of
 * the request.
 */
package cn.tortanex.sdk.sceneapi;

import android.os.Build;
import android.util.Log;

import cn.tortanex.sdk.sceneapi.response.PagerResponse;
import cn.tortanex.sdk.sceneapi.response.SceneBean;
import cn.tortanex.sdk.sceneapi.response.SceneLog;
import cn.tortanex.sdk.sceneapi.response.SceneRule;
import cn.tortanex.sdk.sceneapi.response.UserSceneDevice;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import rx.Observable;

public class SceneApi {

    private static final String LOG_TAG = SceneApi.class.getSimpleName();

    /**
     * Built once at class load from AppNetDelegate's HTTP version; the endpoint paths below are
     * concatenated from these two fields at the same moment, so reassigning userScenePath later
     * does not change them.
     */
    public static String userScenePath = "/" + AppNetDelegate.getHttpVersion() + "/app/expert/userScene";
    public static String sceneTempPath = "/" + AppNetDelegate.getHttpVersion() + "/app/expert/sceneTemp";

    public static String userSceneListPath = userScenePath + "/userSceneList/v1.2";
    public static String userSceneDevicesPath = userScenePath + "/userSceneDevices/v1.1";
    public static String startPath = userScenePath + "/start/v1.1";
    public static String stopPath = userScenePath + "/stop/v1.1";
    public static String deletePath = userScenePath + "/delete/v1.1";
    public static String sceneListPath = userScenePath + "/sceneList/v1.1";
    public static String subScenePath = userScenePath + "/getSubScene/v1.1";
    public static String startSceneTempPath = sceneTempPath + "/startSceneTem/v1.2";
    /**
     * Unlike the other paths, this one has a fixed version segment and does not use
     * getHttpVersion.
     */
    public static String triggerLogPath = "/v1/app/expert/userTriggerLog/list/v1.0";
    /**
     * Retrofit proxy created once in the constructor and shared by every request method of this
     * instance.
     */
    private final SceneService service;
    public SceneApi() {
        this(false);
    }
    /**
     * When logging is true, the derived builder gets a client built from OkHttpManager's client
     * plus a BODY-level interceptor, so full request and response bodies are logged; otherwise the
     * tagged Retrofit's own client is kept.
     */
    public SceneApi(boolean logging) {
        Retrofit.Builder builder = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).newBuilder();
        if (logging) {
            OkHttpClient client = OkHttpManager.getClient();
            OkHttpClient okHttpLogClient;
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpLogClient = client.newBuilder()
                    .addInterceptor(interceptor)
                    .build();
            builder.client(okHttpLogClient);
        }
        service = builder.build().create(SceneService.class);
    }

    /**
     * The default POST method is kept for the signature, and SceneService.delete sends the signed
     * map as URL query parameters rather than a form body.
     */
    public Observable<ApiResult<String>> deleteScene(long userSceneId) {
        String path = deletePath;
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .add("userSceneId", userSceneId)
                .getParams();
        return service.delete(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Both numbers go through the long overload of add, so passing -987 for either drops it from
     * the query and from the signature.
     */
    public Observable<ApiResult<List<SceneBean>>> listScenes(int enable, int experience) {
        String path = sceneListPath;
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .setMethod("GET")
                .add("enable", enable)
                .add("experience", experience)
                .add("paged", "false")
                .getParams();
        return service.getSceneList(path, params)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<List<SceneBean>>> listUserScenes() {
        String path = userSceneListPath;
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .setMethod("GET")
                .add("paged", "false")
                .getParams();
        return service.getUserSceneList(path, params)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<PagerResponse<SceneBean>>> listFirstScenePage() {
        // Besides paged=true, only enable=1 is sent; experience, pageIndex and pageRows are all
        // -987 and so are left out.
        return listScenesPaged(1, -987, -987, -987);
    }
    public Observable<ApiResult<PagerResponse<SceneBean>>> listScenesPaged(int enable, int experience, int pageIndex, int pageRows) {
        String path = sceneListPath;
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .setMethod("GET")
                .add("enable", enable)
                .add("experience", experience)
                .add("paged", "true")
                .add("pageIndex", pageIndex)
                .add("pageRows", pageRows)
                .getParams();
        return service.getScenePage(path, params)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<List<SceneRule>>> listSubScenes(int sceneId) {
        String path = subScenePath;
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .setMethod("GET")
                .add("sceneId", sceneId)
                .getParams();
        return service.getSceneRules(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Every id goes through the -987 filter, so any of them may be omitted; the payload comes back
     * as a raw String.
     */
    public Observable<ApiResult<String>> listConditionInstances(
            long userSceneId,
            long subSceneIndex,
            long userActionsId,
            int conditionInstanceType
    ) {
        // This path is built on each call from userScenePath instead of a precomputed field.
        String path = userScenePath + "/conditionInstance/userConditionInstance/list/v1.0";
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .setMethod("GET")
                .add("conditionInstanceType", conditionInstanceType)
                .add("userSceneId", userSceneId)
                .add("subSceneIndex", subSceneIndex)
                .add("userActionsId", userActionsId)
                .getParams();
        return service.getConditionInstances(path, params)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<List<UserSceneDevice>>> listSceneDevices(long userSceneId) {
        return listSceneDevicesFiltered(userSceneId, -987, -987);
    }

    public Observable<ApiResult<List<UserSceneDevice>>> listSceneDevicesFiltered(long userSceneId, int relativeTypeId, int level) {
        String path = userSceneDevicesPath;
        ParamsMap m = new ParamsMap()
                .setPath(path)
                .setMethod("GET")
                .add("userSceneId", userSceneId);
        // These checks repeat the -987 filter that add already applies, so passing -987 for a
        // filter leaves it out, as listSceneDevices does for both.
        if (relativeTypeId != -987) {
            m.add("relativeTypeId", relativeTypeId);
        }
        if (level != -987) {
            m.add("level", level);
        }
        Map<String, String> params = m.getParams();
        return service.getSceneDevices(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * No pageIndex or pageRows is sent; only paged=true separates this from listUserScenes, and
     * the reply is parsed as a PagerResponse.
     */
    public Observable<ApiResult<PagerResponse<SceneBean>>> listUserScenesPaged() {
        String path = userSceneListPath;
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .setMethod("GET")
                .add("paged", "true")
                .getParams();
        return service.getUserSceneListPage(path, params)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<PagerResponse<SceneLog>>> listTriggerLogs(int pageIndex) {
        // The null begin and end are dropped by the String overload of add, so no time range is
        // sent.
        return listTriggerLogsInRange(pageIndex, null, null);
    }
    public Observable<ApiResult<PagerResponse<SceneLog>>> listTriggerLogsInRange(int pageIndex, String begin, String end) {
        String path = triggerLogPath;
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .setMethod("GET")
                .add("pageIndex", String.valueOf(pageIndex))
                .add("beginTime", begin)
                .add("endTime", end)
                .getParams();
        return service.getTriggerLogs(path, params)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<PagerResponse<SceneLog>>> listTriggerLogsLastMonth(int pageIndex) {
        // A single clock reading is used for both ends, so the range is exactly 31 days wide.
        long now = System.currentTimeMillis();
        Date today = new Date(now);
        // 31 days = 2678400000 ms
        Date lastMonth = new Date(now - 2678400000L);
        // The format uses the device's default time zone and locale, and both bounds are rendered
        // with it.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String beginTime = sdf.format(lastMonth);
        String endTime = sdf.format(today);
        return listTriggerLogsInRange(pageIndex, beginTime, endTime);
    }

    public Observable<ApiResult<String>> startScene(long userSceneId) {
        String path = startPath;
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .add("userSceneId", userSceneId)
                .getParams();
        return service.start(path, params)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<SceneBean>> startSceneTemp(int sceneId, String ...deviceSnList) {
        String path = startSceneTempPath;
        String deviceIdStr = "";
        if (deviceSnList != null) {
            // On API 24 and later, StringJoiner keeps null serials as empty entries, so ("a",
            // null, "b") gives "a,,b".
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                StringJoiner joiner = new StringJoiner(",");
                for (String snRaw : deviceSnList) {
                    String sn = snRaw != null ? snRaw : "";
                    joiner.add(sn);
                }
                deviceIdStr = joiner.toString();
            } else {
                // Below API 24, only a null first serial becomes an empty string; later nulls are
                // skipped along with their comma, so ("a", null, "b") gives "a,b".
                if (deviceSnList.length > 0) {
                    String sn = deviceSnList[0] != null ? deviceSnList[0] : "";
                    StringBuilder builder = new StringBuilder(sn);
                    for (int i = 1; i < deviceSnList.length; i++) {
                        if (deviceSnList[i] != null) {
                            builder.append(",");
                            builder.append(deviceSnList[i]);
                        }
                    }
                    deviceIdStr = builder.toString();
                }
            }
        }
        // An empty join, from no serials or a single null, becomes null so that the String
        // overload of add leaves deviceIdStr out entirely.
        if (deviceIdStr.isEmpty()) {
            deviceIdStr = null;
        }
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .add("sceneId", sceneId)
                .add("deviceIdStr", deviceIdStr)
                .add("needStart", "true")
                .getParams();
        return service.postSceneTemp(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * sceneKey is left out when null; both values travel as form fields through SceneService.stop.
     */
    public Observable<ApiResult<String>> stopScene(long userSceneId, String sceneKey) {
        String path = stopPath;
        Map<String, String> params = new ParamsMap()
                .setPath(path)
                .add("userSceneId", userSceneId)
                .add("sceneKey", sceneKey)
                .getParams();
        return service.stop(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex digits, or null if MD5 is unavailable;
     * input.getBytes uses the platform default charset.
     */
    public static String md5Hex(String input) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(input.getBytes());
            StringBuilder hex = new StringBuilder();
            // OR-ing with 0x100 forces three hex digits, and substring(1, 3) keeps the last two,
            // which zero-pads each byte: 0x0A becomes 0x10A, then "10a", then "0a".
            for (byte b : bytes)
                hex.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Helper to add auth params and sign
     */
    protected static class ParamsMap extends TreeMap<String, String> {
        /**
         * Read only by sign; if setPath was never called, StringBuilder appends the text "null" in
         * its place.
         */
        private String path;
        /**
         * This verb feeds only the signature; the HTTP verb actually sent is fixed by the
         * SceneService annotation, so each caller must keep the two in step.
         */
        private String method = "POST";

        /**
         * Stamps the current token, app id and timestamp, then stores the sign computed over all
         * entries so far, and returns this same map; without an auth model, accessToken is absent
         * and only an error is logged.
         */
        public Map<String, String> getParams() {
            AuthModel authModel = TokenManager.getInstance().getAuthModel();
            if (authModel != null) {
                this.put("accessToken", authModel.getAccessToken());
            } else {
                Log.e(LOG_TAG, "No auth model in TokenManager");
            }
            this.put("appId", AppConstant.APPID);
            // The millisecond timestamp is part of the signed text, so each call yields a
            // different sign.
            this.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // sign() runs before the sign entry is stored, so on the first call the sign key
            // itself is not part of the signed text.
            this.put("sign", sign());
            return this;
        }

        public ParamsMap setMethod(String method) {
            this.method = method;
            return this;
        }

        public ParamsMap setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Concatenates method, host and path, then every entry as key=value& in the TreeMap's
         * sorted key order, then the app secret, and hashes the result with md5Hex; for
         * listUserScenes the pairs come in the order accessToken, appId, paged, timestamp, with no
         * separator before the first pair or the secret.
         */
        protected String sign() {
            StringBuilder builder = new StringBuilder()
                    .append(this.method)
                    .append(com.calsalio.basic.constact.AppGlobalHost.getHost())
                    .append(this.path);
            for (String key : this.keySet()) {
                builder.append(key);
                builder.append("=");
                builder.append(this.get(key));
                builder.append("&");
            }
            builder.append(AppConstant.APP_SECRET);
            String signMe = builder.toString();
            String signed = md5Hex(signMe);
            // The computed sign is written to the debug log on every request.
            Log.d(LOG_TAG, "sign = " + signed);
            return signed;
        }

        /**
         * Null values are skipped instead of stored, which keeps optional String parameters out of
         * both the request and the signature.
         */
        public ParamsMap add(String key, String value) {
            if (value != null) {
                this.put(key, value);
            }
            return this;
        }

        // -987 marks a value that is not set and is left out
        public ParamsMap add(String key, long value) {
            if (value != -987) {
                return add(key, String.valueOf(value));
            }
            return this;
        }
    }
}
