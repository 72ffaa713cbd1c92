/*
 * Base task for a single HTTP request: subclasses set the method and body in openConnection2, run
 * drives the request with retries, and handleResponse turns a reply into a JSON result. A caller
 * builds a subclass, may add headers and a user agent, registers a listener, then hands the task
 * to an executor or calls start2. Successes, retries and failures all go to one
 * OnHttpResponseListener, tagged with apiId and mark. When useCache is set, a failed request
 * without a cacheKey is recorded through FileManager, and a request carrying a cacheKey deletes
 * that entry once it succeeds.
 */
package cn.jalvovio.core.lib.net.core;

import android.text.TextUtils;

import cn.jalvovio.core.lib.cache.CacheDataRequestManager;
import cn.jalvovio.core.lib.cache.FileManager;
import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.utils.MiaoLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpUtil extends BasePriorityTask {
    private final String tag = this.getClass().getSimpleName();
    public static final int ERROR_EXCEPTION = 1;
    public static final int ERROR_JSON = 2;
    public static final int ERROR_NO_CONNECTION = 3;
    /**
     * Static, so it is shared by every instance; subclasses set it in openConnection2, and run
     * falls back to it when caching a failure.
     */
    public static String requestMethod = "";
    protected String requestBody;
    protected String userAgent = "";
    protected String url = "";
    /**
     * retryCount does not bound the retry loop; the constructor only copies it into the task
     * priority, and maxRetries sets the bound.
     */
    protected int apiId,retryCount = 0;
    protected int timeout = 10000;
    protected UUID requestId;
    protected String charset;
    protected int mark;
    /**
     * With 2, run makes at most three attempts.
     */
    protected int maxRetries = 2;
    protected Object attachment;
    protected OnHttpResponseListener listener;
    protected static final String DEFAULT_CHARSET = "UTF-8";
    protected boolean useCache = false;
    protected String extraInfo = "";
    /**
     * Names an existing cache entry; when it is present, saveCache does nothing and removeCache
     * acts.
     */
    protected String cacheKey;
    protected HashMap<String, String> headers = new HashMap<String, String>();

    protected HttpUtil(int apiId, String url, int retryCount, int timeout, String charset, int mark,
                       OnHttpResponseListener listener, Object attachment, String cacheKey,
                       boolean useCache,
                       String extraInfo) {
        super();
        this.apiId = apiId;
        this.url = url;
        this.retryCount = retryCount;
        // Hands retryCount to BasePriorityTask as the task's priority value.
        priority = this.retryCount;
        this.timeout = timeout;
        requestId = UUID.randomUUID();
        this.charset = charset;
        this.mark = mark;
        this.attachment = attachment;
        this.listener = listener;
        this.cacheKey = cacheKey;
        this.useCache = useCache;
        this.extraInfo = extraInfo;
    }

    protected HttpUtil(int apiId, String url, int retryCount, int timeout, int mark, String cacheKey, boolean useCache, String extraInfo) {
        // Cache form: no listener and no attachment, charset UTF-8.
        this(apiId, url, retryCount, timeout, DEFAULT_CHARSET, mark, null, null, cacheKey, useCache, null);
    }

    protected HttpUtil(int apiId, String url, int retryCount, int timeout, int mark, OnHttpResponseListener listener, Object attachment, boolean useCache, String extraInfo) {
        this(apiId, url, retryCount, timeout, DEFAULT_CHARSET, mark, listener, attachment, null, useCache, extraInfo);
    }

    public HttpUtil setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public void setListener(OnHttpResponseListener listener) {
        this.listener = listener;
    }

    public OnHttpResponseListener getListener() {
        return listener;
    }

    public HttpUtil addHeader(String key, String value) {
        if (headers == null) headers = new HashMap<String, String>();
        // A repeated key replaces the earlier value, because the map holds one value per key.
        headers.put(key, value);
        return this;
    }

    public HttpUtil addHeaders(HashMap<String, String> headers) {
        if (this.headers == null) this.headers = new HashMap<String, String>();
        this.headers.putAll(headers);
        return this;
    }


    /**
     * Opens the connection without sending anything. Headers from the map are added first, then
     * User-Agent and Content-Type only when the map lacks them under the two spellings checked; a
     * key such as CONTENT-TYPE is not detected, so both that key and the default are sent.
     */
    protected HttpURLConnection openConnection2() throws IOException {
        URL url = new URL(this.url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The same value limits connecting and each read, e.g. 15000 ms with GetUtil's defaults.
        httpURLConnection.setConnectTimeout(timeout);
        httpURLConnection.setReadTimeout(timeout);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setUseCaches(false);
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpURLConnection.addRequestProperty(key, headers.get(key));
            }
        }

        if (!TextUtils.isEmpty(userAgent)) {
            if (!headers.containsKey("User-Agent") && !headers.containsKey("user-agent")) {
                httpURLConnection.setRequestProperty("User-Agent", userAgent);
            }
        }

        if (!headers.containsKey("Content-Type") && !headers.containsKey("content-type")) {
            // Form encoding is the default body type; callers sending any other body type must set
            // Content-Type themselves.
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=" + DEFAULT_CHARSET);
        }
        httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
        return httpURLConnection;
    }

    @Override
    public void run() {
        HttpURLConnection httpURLConnection = null;
        int currentRetry = 0;
        try {
            httpURLConnection = openConnection2();
            boolean needRetry = false;
            int code;
            // Every pass reads the status of the current connection object; a retry disconnects it
            // and calls openConnection2 again.
            do {
                code = httpURLConnection.getResponseCode();
                // 网络请求成功
                if (code == HttpURLConnection.HTTP_OK) {
                    handleResponse(httpURLConnection);
                    needRetry = false;
                    // Passes cacheKey as the path to delete, so the entry removed is the one this
                    // request was created with.
                    removeCache(cacheKey);
                } else {
                    // Any status other than 200 counts as a failure and waits 3 s. With maxRetries
                    // 2, failures one and two reopen the connection and report onRetry(1, 2) and
                    // onRetry(2, 2); failure three reports onRetry(3, 2) without reopening and
                    // ends the loop.
                    try {
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    currentRetry++;
                    needRetry = true;
                    if (currentRetry <= maxRetries) {
                        httpURLConnection.disconnect();
                        // Reopening rebuilds every header, and in PostUtil writes the body again,
                        // so each attempt is a complete request.
                        httpURLConnection = openConnection2();
                    }
                    if (listener != null)
                        listener.onRetry(apiId, mark, currentRetry, maxRetries);
                }
            } while (currentRetry <= maxRetries && needRetry);
            // needRetry is still true only when the last attempt failed; the last HTTP status
            // becomes the error code, so listeners get codes like 500 here and the small ERROR_*
            // values from the other paths.
            if (needRetry) {
                notifyError(code, "网络请求失败", attachment);
                if (httpURLConnection != null) {
                    saveCache(httpURLConnection.getRequestMethod());
                }else{
                    saveCache(requestMethod);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyError(ERROR_EXCEPTION, "http:"+new Throwable().getStackTrace()[0].getLineNumber()+":"+e.toString(), attachment);
            if (httpURLConnection != null) {
                saveCache(httpURLConnection.getRequestMethod());
            }else{
                saveCache(requestMethod);
            }
        }
        // Runs on every path and releases the last connection opened.
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    /**
     * Reads the whole body as UTF-8 text. Each line gets \r\n appended, so a body of a\nb arrives
     * as a\r\nb\r\n, and an empty body leaves the response key out of the result.
     */
    protected void handleResponse(HttpURLConnection HttpURLConnection) {
        InputStream inputStream;
        BufferedReader reader;
        StringBuffer sb = new StringBuffer();
        String line = null;
        String result = null;
        try {
            JSONObject json = new JSONObject();
            if (HttpURLConnection != null) {
                int responseCode = HttpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    json.put("stateCode", responseCode);
                    inputStream = HttpURLConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    sb = new StringBuffer();
                    line = reader.readLine();
                    while (line != null) {//如果直到最后一行
                        sb.append(line);
                        sb.append("\r\n");//补上换行符
                        line = reader.readLine();
                    }
                    inputStream.close();
                    reader.close();
                    result = new String(sb.toString());
                    if (!TextUtils.isEmpty(result)) {
                        json.put("response", result);
                    }
                    MiaoLog.log(tag,"response====ok===" + HttpURLConnection.getURL() + "     result============" + result);
                    if (listener != null)
                        listener.onSuccess(apiId, mark, json, attachment);
                } else {

                    inputStream = HttpURLConnection.getErrorStream();

                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    sb = new StringBuffer();
                    line = reader.readLine();
                    while (line != null) {
                        sb.append(line);
                        sb.append("\r\n");//补上换行符
                        line = reader.readLine();
                    }
                    inputStream.close();
                    reader.close();
                    result = new String(sb.toString());
                    MiaoLog.log(tag,"response====error===" + result);
                    // The HTTP status becomes the error code and the server's error body becomes
                    // the message.
                    notifyError(responseCode, result, attachment);
                }
            } else {
                notifyError(ERROR_NO_CONNECTION, "httpURLConnection NULL", attachment);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            notifyError(HttpUtil.ERROR_JSON, "http:"+new Throwable().getStackTrace()[0].getLineNumber()+":"+e.toString(), attachment);
        } catch (Throwable e) {
            e.printStackTrace();
            notifyError(ERROR_EXCEPTION, "http:"+new Throwable().getStackTrace()[0].getLineNumber()+":"+e.toString(), attachment);
        }
    }

    /**
     * Snapshot of the request: method, URL, headers, apiId and mark, plus the body only for POST.
     * A JSONException is printed, and the keys already set are still returned.
     */
    public String buildRequestJson(String method) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", method);
            jsonObject.put("url", url);
            jsonObject.put("headers", CacheDataRequestManager.getInstance().mapToJson(headers));
            jsonObject.put("APIId", apiId);
            jsonObject.put("mark", mark);
            if ("POST".equals(method)) {
                jsonObject.put("param", requestBody);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void saveCache(String path) {
        // Stores only requests that have no cacheKey and have caching on, filing the snapshot
        // under the method name passed in.
        if (TextUtils.isEmpty(cacheKey) && useCache) {
            FileManager.getInstance().cacheUrl(buildRequestJson(path), path);
        }
    }

    public void removeCache(String path) {
        if (!TextUtils.isEmpty(cacheKey) && useCache) {
            FileManager.getInstance().deleteDirectory(path);
        }
    }

    /**
     * Every failure path reports through here; with no listener, the error is dropped.
     */
    protected void notifyError(int errorCode, String msg, Object attachment) {
        if (listener != null) listener.onError2(apiId, mark, errorCode, msg, attachment);
    }

    /**
     * Starts a new thread on every call, so calling it twice sends the request twice.
     */
    public void start2() {

        new Thread(this).start();
    }
}
