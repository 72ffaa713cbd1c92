/*
 * Is a WebView whose constructors turn on JavaScript, DOM storage and file access, fit the page to
 * the view width, and use UTF-8 as the default text encoding.
 */
package com.calsalio.h5.sdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 显示 H5 页面的网页视图：开启 JS、DOM 存储和本地文件访问，页面按宽度适配
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        // Delegates with null attributes, so both constructors apply the same settings.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }
}
