/*
 * Exposes one page-callable method that only logs the event; nothing is sent elsewhere.
 */
package com.calsalio.h5.sdk.biz;

import android.webkit.JavascriptInterface;

import com.calsalio.log.Logc;

/**
 * H5 页面的埋点（页面里的 hetEventTrack 对象）：事件写入日志
 */
public class HetEventTrack {

    private final String tag = HetH5SdkBaseManager.LOG_TAG_PREFIX + "EventTrack";

    @JavascriptInterface
    public void onEvent(String eventId, String paramJson) {
        // A null paramJson logs as empty text rather than "null".
        Logc.info(tag, "event " + eventId + " " + (paramJson == null ? "" : paramJson), true);
    }
}
