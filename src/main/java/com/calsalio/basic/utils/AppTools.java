/*
 * Starts activities with explicit intents from a given Activity. The caller can attach a Bundle,
 * finish the caller afterwards and override the transition animations. The overloads funnel into
 * one intent-building path.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class AppTools {

    public static void startForwardActivity(Activity from, Class<?> to) {
        startForwardActivity(from, to, null, false);
    }

    /**
     * @param bundle   传给新界面的数据，可为 null
     * @param isFinish 跳转后是否关闭当前界面
     */
    public static void startForwardActivity(Activity from, Class<?> to, Bundle bundle, Boolean isFinish) {
        Intent intent = new Intent(from, to);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
        // Boolean.TRUE.equals treats a null isFinish as false, so passing null never finishes the
        // caller.
        if (Boolean.TRUE.equals(isFinish)) {
            from.finish();
        }
    }

    /**
     * 同上，并使用给定的进入和退出动画
     */
    public static void startForwardActivity(Activity from, Class<?> to, Bundle bundle, Boolean isFinish, int enterAnim, int exitAnim) {
        startForwardActivity(from, to, bundle, isFinish);
        // overridePendingTransition runs after startActivity, and after finish when isFinish is
        // true, so the given animations replace the default transition for that change.
        from.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startForResultActivity(Activity from, Class<?> to, int requestCode, Bundle bundle, Boolean isFinish) {
        Intent intent = new Intent(from, to);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // requestCode is handed to startActivityForResult unchanged; the result arrives in the
        // caller's onActivityResult with that code.
        from.startActivityForResult(intent, requestCode);
        if (Boolean.TRUE.equals(isFinish)) {
            from.finish();
        }
    }
}
