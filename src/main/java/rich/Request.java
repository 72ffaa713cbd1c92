package rich;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;

/**  * Base class for all network requests. */
public abstract class Request implements Comparable{

    /**
     功能描述 : 请求的优先级  priority     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    /** Request method of this request. */
    public final int method;

    /** URL of this request. */
    public final String url;

    /**    功能描述 : 请求的TAG     */
    public String label;

    /** Listener interface for errors. */
    public Response.ErrorListener listener;

    /** Sequence number of this request, used for ordering. */
    public Integer sequence;

    /** Queue this request was added to. */
    public RequestQueue requestQueue;

    public boolean shouldCache = true;

    /**  是否已取消      */
    public boolean canceled = false;

    /**  是否已分发响应   */
    public boolean responseDelivered = false;


    // A simple log for request events.   请求日志
    public final RequestLog.MarkerLog markerLog =
            RequestLog.MarkerLog.ENABLED ? new RequestLog.MarkerLog() : null;

    /**
     * The retry policy for this request.
     */
    public RetryPolicy retryPolicy;

    /**   * The cache entry associated with this request.  */
    public Cache.Entry cacheEntry = null;

    /**
     * Hash code of the URL's host, or 0 if there is none.
     */
    public final int trafficTag;

    /**
     * Counter of created requests, written to the debug log.
     */
    public static long sequenceNumber;

    /**
     * Constructor with error listener.
     *
     * @param method The request method to use
     * @param url URL to fetch the string at
     * @param listener Error listener, or null to ignore errors
     */
    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        // Every construction advances the shared counter once, even for a request that is never
        // queued.
        DebugLog.log("Request:"+method+":"+ url+":"+System.currentTimeMillis()+":"+sequenceNumber++);
        this.listener = listener;
        this.retryPolicy = new RetryPolicy(2500, 0, 1.0F);

        // trafficTag stays 0 for an empty or null URL, a null parse result or a URL with no host;
        // otherwise it is the host's hashCode.
        int hostHash = 0;
        if(!TextUtils.isEmpty(url)){
            Uri uri=Uri.parse(url);
            if(null!=uri){
               String host= uri.getHost();
               if(host!=null){
                   hostHash=host.hashCode();
               }
            }
        }
        this.trafficTag = hostHash;
    }

    /**
     * 返回请求 TAG, 未设置时返回 URL
     * @return
     */
    public String getLabel() {
        // Falls back to the URL, so this is null only when both label and url are null.
        return label == null ? url: label;
    }

    /**
     * Returns the URL's cache key.
     * 根据 method + url 作为 key
     */
    public String getCacheKey() {
        // The method is part of the key, so one URL under two methods is cached separately, e.g.
        // method 1 and "/path" give "1:/path".
        return method + ":" + url;
    }

    /**
     * Removes the error listener.
     */
    public void clearListener(){
        listener = null;
    }

    /**
     * Returns extra HTTP headers to go along with this request; none by default.
     */
    public Map getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * @deprecated 用 {@link #getBody()}.
     */
    @Deprecated
    public String getPostBodyContentType() {
        return JsonRequest.PROTOCOL_CONTENT_TYPE;
    }

    /**
     * @deprecated Use {@link #getBody()}.
     */
    @Deprecated
    public byte[] getPostBody() {
        return null;
    }

    /**
     * 返回请求正文的字节数组, 默认为 null
     */
    public byte[] getBody() {
        return null;
    }

    /**
     * @return Request 的 优先级
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * Returns the current timeout in milliseconds of the retry policy.
     */
    public final int getTimeoutMs() {
        // Final, so subclasses cannot change where the timeout is read from.
        return retryPolicy.currentTimeoutMs;
    }

    /**
     * 对网络错误进行加工, 默认原样返回 {@link RequestError}
     */
    public RequestError parseNetworkError(RequestError volleyError) {
        return volleyError;
    }

    /**
     * Subclasses parse the raw network response here.
     * @param response Response from the network
     * @return The parsed response
     */
    public abstract Response parseNetworkResponse(NetworkResponse response);

    /**
     * 对请求执行过程增加描述
     * @param tag A tag for this request.
     */
    public void addMarker(String tag) {
        // markerLog is null when logging is disabled, so every use must sit behind this check.
        if (RequestLog.MarkerLog.ENABLED) {
            markerLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * 从请求队列中移除请求并结束请求日志
     * @param tag A tag for this request. Used for labelling the request.
     */
    public void finish(final String tag) {
        // Listeners are cleared only for a queued request; one never added to a queue keeps them.
        if (requestQueue != null) {
            requestQueue.finish(this);
            clearListener();
        }
        if (RequestLog.MarkerLog.ENABLED) {
            final long threadId = Thread.currentThread().getId();
            // Off the main thread the log is written by a task posted to the main looper, so
            // markerLog is only touched there; the return stops it being written twice.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        markerLog.add(tag, threadId);
                        markerLog.finish(Request.this.toString());
                    }
                });
                return;
            }

            markerLog.add(tag, threadId);
            markerLog.finish(toString());
        }
    }

    /**
     * 优先级排序
     * @return
     */
    @Override
    public int compareTo(Object other) {
        // Higher priority sorts first; equal priorities fall back to sequence, lower first. E.g.
        // HIGH (ordinal 2) against NORMAL (ordinal 1) gives 1 - 2 = -1, so HIGH comes first. Both
        // sequences must be set, or unboxing throws.
        Request left = this;
        Request right = (Request) other;
        Priority leftPriority = left.getPriority();
        Priority rightPriority = right.getPriority();
        return leftPriority == rightPriority ?
                left.sequence.intValue() - right.sequence.intValue() :
                rightPriority.ordinal() - leftPriority.ordinal();
    }

    @Override
    public String toString() {
        // Example: a HIGH request labelled "x" with host hash 255 and sequence 3 prints "[ ] x
        // 0xff HIGH 3"; a canceled one starts with "[X]".
        String trafficStatsTag = "0x" + Integer.toHexString(trafficTag);
        return (this.canceled ? "[X] " : "[ ] ") + getLabel() + " "
                + trafficStatsTag + " " + getPriority() + " " + this.sequence;
    }
}
