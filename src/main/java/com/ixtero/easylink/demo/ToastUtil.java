/*
 * Works on one static Toast and TextView. makeText and makeTextById set the text and duration on
 * them and return the shared ToastUtil, so show can be chained. Each update is skipped while the
 * toast or text view is null, and show does nothing without a toast.
 */
package com.ixtero.easylink.demo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    private static TextView textView;
    private static final int shortTextLimit = 10;
    private static final int durationShort = Toast.LENGTH_SHORT;

    private static ToastUtil instance = new ToastUtil();

    private static Toast getToast(Context context) {
        return toast;
    }

    public static ToastUtil makeText(Context context, CharSequence text, int duration) {
        Toast toast = getToast(context);
        if (toast != null && textView != null) {
            textView.setText(text);
            int len = text.length();
            // The duration depends on the text length alone: "Saved" (5 chars) shows short and
            // "Connection failed" (17 chars) shows long.
            if (len >= 0 && len < shortTextLimit) {
                toast.setDuration(durationShort);
            } else {
                toast.setDuration(Toast.LENGTH_LONG);
            }
        }
        return instance;
    }

    public static ToastUtil makeTextById(Context context, int resId, int duration) {
        Toast toast = getToast(context);
        if (toast != null && textView != null) {
            textView.setText(resId);
            toast.setDuration(duration);
        }
        return instance;
    }

    /**
     * 显示Toast
     */
    @SuppressLint("ShowToast")
    public void show(){
        if(toast != null){
            toast.show();
        }
    }

}
