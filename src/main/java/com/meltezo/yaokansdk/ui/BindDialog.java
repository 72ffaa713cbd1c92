/*
 * Shows a progress dialog that cannot be cancelled, built in code rather than from a layout: an
 * indeterminate spinner beside a black 20sp message in a centred horizontal row. updateMessage may
 * be called from any thread, because the text change is run directly on the main thread or posted
 * to its looper. messageView is created in onCreate, so the message can only be set after the
 * dialog has been created.
 */
package com.meltezo.yaokansdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class BindDialog extends AlertDialog {
    /**
     * Null until onCreate builds the layout.
     */
    TextView messageView;

    public BindDialog(@NonNull Context context) {
        super(context);
    }

    protected BindDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BindDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void setMessageText(String msg) {
        messageView.setText(msg);
    }

    private void runOnMainThread(Runnable runnable) {
        // Compares loopers to decide whether the runnable can run directly or must be posted.
        if (Looper.getMainLooper() == Looper.myLooper()) { // Are we on the main thread?
            runnable.run();
        } else {
            // Not on main thread
            Handler handler = new Handler(Looper.getMainLooper());
            // A fresh handler on the main looper is created for each post; the runnable runs
            // later, in order with other main-thread work.
            handler.post(runnable);
        }
    }

    public void updateMessage(String msg) {
        this.runOnMainThread(() -> setMessageText(msg));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Padding values are in pixels, not dp, so the visible gap depends on screen density.
        linearLayout.setPadding(30, 30, 30, 30);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(params);

        ProgressBar progressBar = new ProgressBar(this.getContext());
        progressBar.setIndeterminate(true);
        // Right padding keeps the spinner 30 pixels apart from the text that follows it.
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        messageView = new TextView(this.getContext());
        messageView.setTextColor(Color.parseColor("#000000"));
        messageView.setTextSize(20);
        messageView.setLayoutParams(params2);

        linearLayout.addView(progressBar);
        linearLayout.addView(messageView);

        // The view must be attached before super.onCreate, which installs the AlertDialog content.
        this.setView(linearLayout);
        super.onCreate(savedInstanceState);
        // Applied after creation, so back presses and outside taps never dismiss the dialog.
        this.setCancelable(false);

    }
}
