/*
 * Holds the loading-dialog settings for one request: a name, an optional path filter, a general
 * flag and message, an arbitrary tag object, a weakly held Activity and per-path messages.
 * messageFor turns these into the text to show, or null for no dialog, and per-path entries take
 * precedence over the general flag. clone gives each copy its own path-message map, so later
 * setPathMessage calls on one copy do not change the other.
 */
package com.calsalio.basic.data.http.okhttp.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求的标记：发起请求的类名、当前请求路径、是否显示加载框及其提示文字、所在界面。
 * RetrofitManager 按名字为每个标记保存一个 Retrofit，请求时据此显示加载框。
 */
public class OkHttpTag implements Cloneable {

    private String name;
    private String path;
    private String showMsg;
    private boolean needProgressBar;
    private Object tag;
    /**
     * The weak reference does not keep the Activity from being garbage-collected; once it is
     * collected, getActivity returns null.
     */
    private WeakReference<Activity> activity;
    /** 路径 -> 该路径请求时显示的提示文字 */
    private HashMap<String, String> pathMessages = new HashMap<>();

    public OkHttpTag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public OkHttpTag setPath(String path) {
        this.path = path;
        return this;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public OkHttpTag setShowMsg(String showMsg) {
        this.showMsg = showMsg;
        return this;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public OkHttpTag setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public OkHttpTag setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    public OkHttpTag setActivity(Activity activity) {
        this.activity = activity == null ? null : new WeakReference<>(activity);
        return this;
    }

    /**
     * 请求该路径时显示加载框和提示文字（message 为 null 时取消）
     */
    public void setPathMessage(String path, String message) {
        if (message == null) {
            pathMessages.remove(path);
        } else {
            pathMessages.put(path, message);
        }
    }

    /**
     * 请求该路径时要显示的提示文字；路径没有单独设置时，按 needProgressBar 与 showMsg。
     * 返回 null 表示不显示加载框。
     */
    public String messageFor(String requestPath) {
        // Per-path keys match by suffix: key "/v1/login" matches request path "/api/v1/login".
        // When several keys match, HashMap iteration order decides which message is returned.
        if (requestPath != null) {
            for (Map.Entry<String, String> e : pathMessages.entrySet()) {
                if (requestPath.endsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        // The fallback needs needProgressBar plus either no path filter, which covers every
        // request, or a request path ending with path. A null showMsg becomes "", so the dialog
        // still shows but without text.
        if (needProgressBar && (path == null || (requestPath != null && requestPath.endsWith(path)))) {
            return showMsg == null ? "" : showMsg;
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public OkHttpTag clone() {
        try {
            OkHttpTag copy = (OkHttpTag) super.clone();
            // super.clone copies fields shallowly, so the map is cloned separately; the Activity
            // reference and the tag object stay shared between the copies.
            copy.pathMessages = (HashMap<String, String>) pathMessages.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "OkHttpTag{" + name + ", path=" + path + '}';
    }
}
