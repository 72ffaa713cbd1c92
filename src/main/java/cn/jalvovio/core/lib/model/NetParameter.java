/*
 * Carries the settings and callbacks for one network request in a mutable holder with no logic of
 * its own. It stores a request code, a base URL and path, a body, start and end times, a retry
 * count and a timeout, plus four listener slots of different types. Callers fill it through the
 * setters before handing it on. Every field keeps its Java default of 0 or null until it is set.
 */
package cn.jalvovio.core.lib.model;

import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;

public class NetParameter {

    /**
     * Stored and returned as given; nothing here checks its range or whether it is unique.
     */
    private int requestCode;

    private String path;

    private String baseUrl;

    /**
     * startTime and endTime are plain longs, and nothing checks that the end comes after the
     * start.
     */
    private long startTime;

    private long endTime;

    private String body;


    /**
     * The four listener fields are independent, so setting one does not clear or replace the
     * others and several may be non-null at once.
     */
    private OnHttpResponseListener responseListener;

    private MiaoElderLinstener elderListener;

    private MiaoElderDataLinstener dataListener;

    private MiaoQueryApiDataListener queryListener;

    /**
     * Neither retryCount nor timeout is validated here, so zero or negative values pass through
     * unchanged to whatever reads them.
     */
    private int retryCount;

    private int timeout;


    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public MiaoElderLinstener getElderListener() {
        return elderListener;
    }

    public void setElderListener(MiaoElderLinstener elderListener) {
        this.elderListener = elderListener;
    }

    public MiaoElderDataLinstener getDataListener() {
        return dataListener;
    }

    public void setDataListener(MiaoElderDataLinstener dataListener) {
        this.dataListener = dataListener;
    }

    public MiaoQueryApiDataListener getQueryListener() {
        return queryListener;
    }

    public void setQueryListener(MiaoQueryApiDataListener queryListener) {
        this.queryListener = queryListener;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public OnHttpResponseListener getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(OnHttpResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
