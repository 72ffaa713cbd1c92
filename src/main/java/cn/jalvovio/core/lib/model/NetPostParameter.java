/*
 * Bundles what a POST-style request needs into one mutable holder. That covers a target URL, a
 * request type, content type and charset, a parameter map, an opaque extra object, device and user
 * identifiers and the response listener. It holds no logic: callers set fields before passing it
 * on, and unset fields stay null or 0.
 */
package cn.jalvovio.core.lib.model;

import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;

import java.util.HashMap;

public class NetPostParameter {

    private String url;

    private int requestType;

    private String contentType;

    private String charset;

    private OnHttpResponseListener responseListener;

    /**
     * setParams stores the caller's map reference and getParams returns that same instance, so
     * later changes to the map are visible through this object.
     */
    private HashMap<String,Object> params;

    /**
     * Typed only as Object, so any reader must cast it before using it as anything more specific.
     */
    private Object extra;

    /**
     * The device (serial and number) and user the request is about; postDeviceRequest sends them
     * as device_sn and device_no.
     */
    private String deviceSn;

    private String deviceNo;

    private String userId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }


    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public OnHttpResponseListener getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(OnHttpResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
