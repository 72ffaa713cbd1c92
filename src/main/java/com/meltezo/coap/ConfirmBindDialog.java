/*
 * Shows the bind confirmation dialog and turns its button taps into listener calls on new threads.
 * Worker threads can safely change the dialog's buttons and text, because those updates are posted
 * to the main thread. A static device id records which device a dialog is binding, so
 * ConfirmBindFlow can refuse to open a second dialog; dismiss clears it. The dialog also acts as
 * an EventObserver and passes each dispatched flow to a delegate observer, which turns flow types
 * into message and button changes.
 */
package com.meltezo.coap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.meltezo.coap.EventFlow.EventObserver;

import java.util.Objects;

public class ConfirmBindDialog extends AlertDialog implements EventObserver {
    // Device currently being bound; shared by all dialog instances.
    private static String deviceId;
    /**
     * Kept in addition to the copy handed to super, so the cancel button can call it directly; it
     * is filled only through the setOnCancelListener override.
     */
    private OnCancelListener cancelListener;
    private View.OnClickListener okListener;
    private EventObserver observer;
    /**
     * Holds text given to setMessage before onCreate, while messageView is still null; onCreate
     * copies it into the view.
     */
    private String pendingMessage;
    private TextView messageView;
    private Bitmap logo;
    private ImageView logoView;

    /**
     * Starts non-cancelable, so the back key does not cancel it and the buttons are the way to
     * close it.
     */
    public ConfirmBindDialog(@NonNull Context context) {
        super(context);
        initCancelable(false);
    }

    protected ConfirmBindDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initCancelable(false);
    }

    /**
     * Here the caller's cancelable flag replaces the default of false used by the other
     * constructors.
     */
    protected ConfirmBindDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initCancelable(cancelable);
    }

    private void initCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    private void setCancelButtonEnabled(boolean enabled) {
        // requireNonNull throws NullPointerException when the layout has no view with this id,
        // instead of failing later on a null view.
        Objects.requireNonNull((View) this.findViewById(R.id.cancel)).setEnabled(enabled);
    }

    private void setOkButtonEnabled(boolean enabled) {
        Objects.requireNonNull((View) this.findViewById(R.id.ok)).setEnabled(enabled);
    }

    private void notifyCancel() {
        cancelListener.onCancel(this);
    }

    private void notifyClick(View view) {
        okListener.onClick(view);
    }

    private void setMessageText(String message) {
        Objects.requireNonNull((TextView) this.findViewById(R.id.message)).setText(message);
    }

    private void onCancelClicked(View v) {
        // Listener runs off the main thread
        if (cancelListener != null) {
            new Thread(this::notifyCancel).start();
        }
        // Dismiss runs at once and does not wait for the listener thread; it also clears the
        // shared device id.
        this.dismiss();
    }

    private void onOkClicked(View v) {
        // Disabling the tapped button right away stops a second tap from starting a second bind;
        // the dialog stays open, and later changes arrive through setOkEnabled and setMessage.
        v.setEnabled(false);
        // Listener runs off the main thread
        if (okListener != null) {
            new Thread(() -> this.notifyClick(v)).start();
        }
    }

    private void clearDeviceId() {
        deviceId = null;
    }

    /**
     * A new Handler on the main looper lets flow callbacks running on worker threads change views;
     * the task runs later, after this call has returned.
     */
    private void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void setCancelEnabled(boolean enabled) {
        runOnMainThread(() -> setCancelButtonEnabled(enabled));
    }


    public void setOkEnabled(boolean enabled) {
        runOnMainThread(() -> setOkButtonEnabled(enabled));
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void dismiss() {
        // Clearing the static id after super.dismiss lets the next ConfirmBindFlow show a dialog
        // again.
        super.dismiss();
        if (deviceId != null) {
            clearDeviceId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bind_confirm_dialog);

        // The click handlers are wired here because the buttons exist only after setContentView.
        this.findViewById(R.id.ok).setOnClickListener(this::onOkClicked);
        this.findViewById(R.id.cancel).setOnClickListener(this::onCancelClicked);

        messageView = this.findViewById(R.id.message);
        if (pendingMessage != null && messageView != null) {
            messageView.setText(pendingMessage);
        }

        logoView = this.findViewById(R.id.device_logo);
        // Applies a logo that was set before onCreate, when logoView was still null.
        setLogo(logo);
    }

    @Override
    public void onEvent(EventFlow flow) {
        if (observer != null) {
            observer.onEvent(flow);
        }
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        super.setOnCancelListener(listener);
        this.cancelListener = listener;
    }

    public void setDeviceId(String deviceId) {
        // This writes the static field, so it affects every instance, not only this one.
        ConfirmBindDialog.deviceId = deviceId;
    }

    /**
     * With BOTTOM gravity, lp.y counts up from the bottom edge; for example, an offset of 100
     * places the dialog 100 px above the bottom, centred horizontally.
     */
    public void setBottomOffset(int offset) {
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.y = offset;
        win.setAttributes(lp);
    }

    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
    }

    public void setObserver(EventObserver observer) {
        this.observer = observer;
    }

    /**
     * A null bitmap is stored but never put into the view, so the layout's own image stays.
     */
    public void setLogo(Bitmap bitmap) {
        this.logo = bitmap;
        if (logoView != null && bitmap != null) {
            logoView.setImageBitmap(bitmap);
        }
    }

    public void setMessage(String message) {
        // Before onCreate the text is kept and applied once the view exists
        if (messageView == null) {
            pendingMessage = message;
        } else {
            // Once the view exists, the update is posted to the main thread so that worker-thread
            // callers can use this method.
            runOnMainThread(() -> setMessageText(message));
        }
    }
}
