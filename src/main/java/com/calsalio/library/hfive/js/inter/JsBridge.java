package com.calsalio.library.hfive.js.inter;

import android.app.Activity;

/**
 * Calls JavaScript functions of the page shown in a web view.
 */
public interface JsBridge {

    /**
     * Calls target.method(args...) in the page; with no target a global function is called.
     */
    void invoke(String target, String method, Object... args);

    /**
     * The web view may be any object with a public loadUrl(String).
     */
    void setActivityAndWebview(Activity activity, Object webView);

    void setOnArgsCallback(ArgsCallback argsCallback);
}
