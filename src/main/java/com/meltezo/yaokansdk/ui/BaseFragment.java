/*
 * Lets fragments hosted by a BaseActivity reach the host's logging, progress dialog, toasts,
 * remote control and config requests by forwarding each call to the captured activity.
 * onCreateView captures the host, so every delegating method needs it to have run first and the
 * host to be a BaseActivity. onRunDataReceived is a no-op hook for subclasses, and sleep blocks
 * whichever thread calls it.
 */
package com.meltezo.yaokansdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meltezo.yaokansdk.protocol.RunData;
import com.meltezo.yaokansdk.utils.LogUtils;
import com.calsalio.basic.model.ApiResult;
import com.dorlavex.yaokansdk.model.RemoteCtrl;

import rx.Observable;

public class BaseFragment extends Fragment {
    /**
     * Set only in onCreateView and only when the host is a BaseActivity; every forwarding method
     * below dereferences it.
     */
    protected BaseActivity activity;

    protected void logToActivity(String msg) {
        activity.logMessage(msg);
    }

    protected void dismissDialog() {
        activity.dismissDialog();
    }

    protected RemoteCtrl getRemoteCtrl() {
        return activity.remoteCtrl;
    }

    protected void logInfo(String message) {
        LogUtils.logInfoWithTag("<YK> ", message);
    }

    protected void logWarning(String message) {
        LogUtils.logErrorWithTag("<YK> ", message);
    }

    /**
     * Posts through the host activity, so the runnable runs on the main thread even when called
     * from a background thread.
     */
    protected void runOnUiThread2(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public void onRunDataReceived(RunData runData) {
        // This is passed as a nop, but can be overridden by sub-classes
    }

    protected Observable<ApiResult<String>> requestSetConfig(String config) {
        return activity.requestSetConfig(config);
    }

    protected void showDialog(String message, boolean cancelable) {
        activity.showDialog(message, cancelable);
    }

    /**
     * Blocks the calling thread; on interruption it logs and sets the interrupt flag again so
     * callers further up can still see it.
     */
    protected void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            LogUtils.logDebug(e.getMessage());
            Thread.currentThread().interrupt();
        }
    }

    protected void showTips(String message) {
        activity.tips(message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final FragmentActivity parentActivity = requireActivity();
        // When the host is another kind of activity, the field stays as it was and the failure is
        // only written to the log.
        if (parentActivity instanceof BaseActivity) {
            activity = (BaseActivity) parentActivity;
        } else {
            android.util.Log.println(6, "<YK> ", "Unexpected containing activity=" + parentActivity);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
