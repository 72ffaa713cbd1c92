/*
 * Calls JavaScript functions in a web view held as a plain Object. invoke builds a javascript: URL
 * of the form target.method(arg1,arg2) on the activity's UI thread and hands it to loadUrl, which
 * calls the view's loadUrl(String) by reflection. setActivityAndWebview has to come first: without
 * an activity invoke does nothing, and without a web view loadUrl throws.
 */
package com.calsalio.library.hfive.js;

import android.app.Activity;
import android.util.Log;

import com.calsalio.library.hfive.js.inter.ArgsCallback;
import com.calsalio.library.hfive.js.inter.JsBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * JS ViewsBridge
 */
public class JsBridgeImpl implements JsBridge {

    private Activity activity;
    private Object webView;
    private ArgsCallback onArgsCallback;
    final String TAG = "#tortanex#";

    @Override
    public void invoke(final String target, final String method, final Object... args) {
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer sauser = new StringBuffer();
                    sauser.append("javascript:");
                    // A null or empty target drops the prefix and dot, so invoke(null, "show", 1,
                    // "a") yields javascript:show(1,a).
                    if (target != null && !target.equalsIgnoreCase(""))
                        sauser.append(target).append(".");
                    if (method != null && !method.equalsIgnoreCase(""))
                        sauser.append(method);
                    sauser.append("(");
                    if (args != null && args.length > 0) {
                        int length = args.length;
                        for (int i = 0; i < length; i++) {
                            Object obj = args[i];
                            if (onArgsCallback != null) {
                                obj = onArgsCallback.convert(obj);
                            }
                            // Each argument is appended through its string form, converted first
                            // when onArgsCallback is set, and a null argument becomes null.
                            sauser.append(obj).append(",");
                        }
                        // Removes the trailing comma the loop leaves, which exists only when at
                        // least one argument was appended.
                        sauser.deleteCharAt(sauser.length() - 1);
                    }
                    sauser.append(")");
                    String loadUrlJs = sauser.toString();
                    Log.e(TAG, "webview.loadUrl:" + loadUrlJs);
                    loadUrl(loadUrlJs);
                }
            });
    }

    /**
     * loadUrl by reflect
     *
     * @param url
     */
    protected void loadUrl(String url) {
        // The exception is raised inside the Runnable from invoke, so it surfaces on the UI
        // thread, not to the caller.
        if (webView == null) {
            Log.e(TAG, "webview is null");
            throw new IllegalArgumentException("webView is null");
        }
        Class<?> clazz = webView.getClass();
        if (clazz == null) {
            Log.e(TAG, "webview getClass is null");
            throw new IllegalArgumentException("webView getClass is null");
        }
        try {
            // getMethod finds any public loadUrl(String), inherited ones included, so any web view
            // class works without a compile-time dependency.
            Method method = clazz.getMethod("loadUrl", new Class[]{String.class});
            if (method == null) {
                Log.e(TAG, "webview getMethod is null");
                return;
            }
            Object obj = method.invoke(webView, new Object[]{url});
            Log.e(TAG, "call js sucess " + (obj == null ? "" : obj));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setActivityAndWebview(Activity activity, Object webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void setOnArgsCallback(ArgsCallback onArgsCallback) {
        this.onArgsCallback = onArgsCallback;
    }
}
