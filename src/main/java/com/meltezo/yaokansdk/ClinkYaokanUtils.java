/*
 * Collects static helpers for the Yaokan integration: a reflective switch that turns on the SDK
 * Logger, three lookups that turn status codes and air-conditioner values into Chinese user
 * messages, and a builder for a blocking loading dialog. For unmatched codes, the delete and
 * download lookups fall back to UNKNOWN_VALUE, while the wind lookup falls back to an empty
 * string. The dialog helper shows the dialog before returning it, so the caller must dismiss it.
 */
package com.meltezo.yaokansdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.dorlavex.yaokansdk.utils.Logger;

import java.lang.reflect.Field;

public class ClinkYaokanUtils {

    public static final String UNKNOWN_VALUE = "UNKNOWN";

    public static final String BRAND_YKK = "YKK";

    public static final String DEFAULT_PASSWORD = "12345678";

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void enableLogger() {
        // Sets a static boolean field named b on the SDK's Logger, and setBoolean ignores the
        // Logger.class argument for a static field. If the field is missing or cannot be written,
        // the stack trace is printed and logging stays as it was.
        try {
            Field field = Logger.class.getDeclaredField("b"); // 'b' is the field name of mLogEnable
            field.setBoolean(Logger.class, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    public static String getDeleteRemoteMessage(String code) {
        // A switch on a String throws NullPointerException for a null code, and matching is exact,
        // so an uppercase A3 counts as unknown.
        switch (code) {
            case "03":
                return "删除遥控器成功";
            case "04":
                return "删除遥控器失败";
            case "a3":
                return "删除所有遥控器成功";
            case "a4":
                return "删除所有遥控器失败";
            default:
                return UNKNOWN_VALUE;
        }
    }

    public static String getDownloadMessage(String code) {
        // Covers download states from a failed start through per-category limits being reached;
        // any other code yields UNKNOWN_VALUE.
        switch (code) {
            case "00":
                return "开启下载遥控器失败";
            case "01":
                return "开始下载遥控器";
            case "03":
                return "下载遥控器成功";
            case "04":
                return "下载遥控器失败";
            case "05":
                return "遥控器已存在设备中";
            case "06":
                return "空调遥控器达到极限";
            case "07":
                return "非空调遥控器达到极限";
            case "08":
                return "射频遥控器达到极限";
            case "09":
                return "门铃遥控器达到极限";
            default:
                return UNKNOWN_VALUE;
        }
    }


    public static String getWindMessage(String code) {
        String message = "";
        // Values 0 to 3 are fan speeds and the words are modes, while each swing state accepts
        // both a long and a short spelling, such as horizontalOn or horOn.
        switch (code) {
            case "0":
                message = "风速自动";
                break;
            case "1":
                message = "风速1";
                break;
            case "2":
                message = "风速2";
                break;
            case "3":
                message = "风速3";
                break;
            case "dry":
                message = "抽湿";
                break;
            case "hot":
                message = "制热";
                break;
            case "auto":
                message = "自动";
                break;
            case "cold":
                message = "制冷";
                break;
            case "wind":
                message = "送风";
                break;
            case "horizontalOn":
            case "horOn":
                message = "左右扫风开";
                break;
            case "horizontalOff":
            case "horOff":
                message = "左右扫风关";
                break;
            case "verticalOn":
            case "verOn":
                message = "上下扫风开";
                break;
            case "verticalOff":
            case "verOff":
                message = "上下扫风关";
                break;
            default:break;
        }
        return message;
    }

    public static AlertDialog showLoadingDialog(@NonNull Context context, String hintMessage) {

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // Padding is in pixels, so its visible size varies with screen density.
        ll.setPadding(30, 30, 30, 30);
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ll.setLayoutParams(params);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(params);

        // The first params object is shared by the layout and the progress bar, so the text view
        // gets a new one instead of a changed copy.
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        TextView tvText = new TextView(context);
        tvText.setText(hintMessage);
        tvText.setTextColor(Color.parseColor("#000000"));
        // setTextSize with one argument uses scaled pixels.
        tvText.setTextSize(20);
        tvText.setLayoutParams(params);

        ll.addView(progressBar);
        ll.addView(tvText);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be cancelled, so a back press or an outside tap does not close it;
        // only dismissing the returned dialog does.
        builder.setCancelable(false);
        builder.setView(ll);

        AlertDialog dialog = builder.create();
        dialog.show();
        // Copies the window's current attributes and overrides only width and height to wrap the
        // content; the check skips this when the dialog has no window.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
        return dialog;
    }



}
