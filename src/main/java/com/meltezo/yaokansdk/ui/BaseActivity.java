package com.meltezo.yaokansdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CombinedVibration;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meltezo.yaokansdk.utils.LogUtils;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.log.Logc;
import com.dorlavex.yaokansdk.callback.MessageListener;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import java.io.Serializable;

import rx.Observable;

/**
 * Base activity for the SDK screens. In onCreate it reads the device extras from the launching
 * intent and creates the one ProgressDialog that the dialog helpers below share.
 */
public class BaseActivity extends AppCompatActivity implements MessageListener {
    /**
     * Marks that no "key.tid" extra was passed.
     */
    protected static final int INVALID_VALUE = -1;

    protected DeviceBean deviceBean = null;
    protected String deviceId = null;
    protected int tid = INVALID_VALUE;
    protected String macAddress = null;

    protected RemoteCtrl remoteCtrl;
    private String remoteUuid;
    private ProgressDialog progressDialog;

    /**
     * Exceptions from dismiss are logged, not rethrown. dismissDialog posts this to the UI thread.
     */
    private void dismissProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            LogUtils.logInfo(e.getMessage());
        }
    }

    private void setDialogMessage(String msg) {
        progressDialog.setMessage(msg);
    }

    /**
     * Must run on the UI thread, which is why showDialog posts it through runOnUiThread.
     */
    private void showProgress(String message, boolean cancelable) {
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();

    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Lays the content out behind a transparent status bar.
     *
     * @param window Window
     */
    protected static void applyImmersiveWindow(Window window) {
        // API 21 and up draws a transparent status bar with the content laid out under it. API 19
        // and 20 only get a translucent bar. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent flag must be cleared, or setStatusBarColor below has no visible
            // effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int vis = window.getDecorView().getSystemUiVisibility();
            vis |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(vis);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            LogUtils.logInfo("Not supported for APIs < KK");
        }
    }
    @Override
    public void onMessage(MsgType msgType, YkMessage msg) {
        Logc.debug("<<< " + msgType + ", " + msg);
    }

    /**
     * Create an Intent with this activity as the context activity and given target activity as the target activity.
     * This will set deviceBean, tid, did and mac to the intent bundle.
     *
     * @param targetActivityClass Target activity class
     * @return the intent
     */
    protected Intent createIntent(Class<? extends Activity> targetActivityClass) {
        // These keys must match the ones onCreate reads. "RemoteUUID" is not forwarded, so a
        // target extending BaseActivity gets a null remoteCtrl unless the caller adds that extra.
        Intent intent = new Intent(this, targetActivityClass);
        intent.putExtra("DeviceBean", deviceBean);
        intent.putExtra("key.tid", tid);
        intent.putExtra("key.did",deviceId);
        intent.putExtra("key.mac", macAddress);
        return intent;
    }

    /**
     * Get a DeviceBean object from intent extra bundle.
     *
     * @return The DeviceBean found in intent, null if none found
     */
    protected DeviceBean getDeviceBean() {
        // Returns null when there is no intent, no extras, or the value is not a DeviceBean.
        DeviceBean deviceBean = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Serializable obj = extras.getSerializable("DeviceBean");
                if (obj instanceof DeviceBean) {
                    deviceBean = (DeviceBean) obj;
                }
            }
        }
        return deviceBean;
    }

    /**
     * Get the INT value with the key in the intent passed to this activity
     *
     * @param key        The key to find value
     * @param defaultVal This value will be returned if no value is found
     */
    protected int getIntExtra(String key, int defaultVal) {
        int value = defaultVal;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                value = extras.getInt(key, defaultVal);
            }
        }
        return value;
    }

    /**
     * Get passed serializable object from previous activity.
     *
     * @param key The key to find the value
     * @return The Serializable object with the given key, null if none exists.
     *     One must cast the returned object to the correct class
     */
    protected Serializable getSerializableExtra(String key) {
        Serializable serializable = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                serializable = extras.getSerializable(key);
            }
        }
        return serializable;
    }

    protected String getStringExtra(String key, String defaultVal) {
        String value = defaultVal;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                value = extras.getString(key, defaultVal);
            }
        }
        return value;
    }

    /**
     * Dismiss the progress dialog if it is showing.
     * Note this is running on UI thread.
     */
    protected void dismissDialog() {
        // Dismisses only a showing dialog. Otherwise
        // it just logs.
        if (progressDialog != null && progressDialog.isShowing()) {
            logMessage("Dismissing dialog in BaseActivity");
            runOnUiThread(this::dismissProgress);
        } else {
            LogUtils.logInfo("Dialog is null, no need to dismiss");
        }
    }

    /**
     * Log a message. The default implementation does nothing.
     *
     * @param message The message
     */
    protected void logMessage(String message) {
        // default implementation
    }

    protected void logInfo(String message) {
        LogUtils.logInfoWithTag("<YK> ", message);
    }

    protected void logWarning(String message) {
        LogUtils.logErrorWithTag("<YK> ", message);
    }

    protected Observable<ApiResult<String>> requestSetConfig(String config) {
        // deviceBean must be non-null. It is null whenever the launching intent had no
        // "DeviceBean" extra.
        return DeviceApi.getApi().setConfig(deviceBean.getDeviceId(), "4", config);
    }

    protected void updateDialogMessage(final String msg) {
        // Needs progressDialog, which is created in onCreate. A dialog that is not showing is left
        // alone.
        if (progressDialog.isShowing()) {
            runOnUiThread(() -> setDialogMessage(msg));
        }
    }

    protected void setRemoteCtrl(RemoteCtrl remoteCtrl) {
        this.remoteCtrl = remoteCtrl;
    }

    /**
     * Shows progress dialog
     *
     * @param message     the message to show in dialog
     * @param cancelable  true if the dialog is cancelable
     */
    protected void showDialog(String message, boolean cancelable) {
        // A dialog that is already showing keeps its current message, and the call is ignored.
        if (progressDialog.isShowing()) {
            return;
        }
        runOnUiThread(() -> showProgress(message, cancelable));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate, so the window flags are in place before any content view
        // is set.
        applyImmersiveWindow(getWindow());

        super.onCreate(savedInstanceState);

        deviceBean = getDeviceBean();
        // Each getter falls back to the field's initial value when the extra is absent: null for
        // strings, INVALID_VALUE for tid.
        macAddress = getStringExtra("key.mac", macAddress);
        deviceId = getStringExtra("key.did", deviceId);
        tid = getIntExtra("key.tid", tid);


        remoteUuid = getStringExtra("RemoteUUID", remoteUuid);
        // remoteCtrl stays null without this extra. Fragments that read it through getRemoteCtrl
        // depend on it being set.
        if (null != remoteUuid) {
            remoteCtrl = Yaokan.getInstance().getRemoteCtrl(remoteUuid);
        } else {
            LogUtils.logAssert("WARNING: uuid is null");
        }

        // showDialog and updateDialogMessage rely on this instance, so they must not be called
        // before onCreate.
        progressDialog = new ProgressDialog(this);

        Yaokan.getInstance().addListener2(this);
        Logc.debug("<YK> ", "YK listener added: " + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only when the activity is finishing. Ordinary pauses, such as backgrounding or
        // another activity on top, skip this call.
        if (isFinishing()) {
            Yaokan.getInstance().removeListener(this);
            Logc.debug("<YK> ", "YK listener removed: " + this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so a window left untouchable becomes usable again when the
        // activity returns.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onDestroy() {
        Yaokan.getInstance().removeListener(this);
        Logc.debug("<YK> ", "YK listener removed: " + this);
        super.onDestroy();
    }

    /**
     * May be called off the UI thread. The toast is posted to it.
     */
    public void tips(String msg) {
        LogUtils.logInfo(msg);
        runOnUiThread(() -> showToast(msg));
    }

    protected void vibrate() {
        // Waveform timings alternate off and on, starting with off: wait 300 ms, buzz 200 ms, wait
        // 300 ms, buzz 10 ms, for 810 ms in total. Repeat index -1 plays it once.
        long[] mLongs = new long[]{300L, 200L, 300L, 10L};
        //-1:不重复, 0:一直重复
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect1 = VibrationEffect.createWaveform(mLongs, -1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31 and up the effect is played on all vibrators in parallel through
                // VibratorManager.
                CombinedVibration combinedVibration = CombinedVibration.createParallel(vibrationEffect1);
                VibratorManager vibratorManager = (VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                vibratorManager.vibrate(combinedVibration);
            } else {
                //API Level < 31, 只能用这个
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(vibrationEffect1);
            }
        } else {
            //API Level < 26, 只能用这个
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(mLongs, -1);
        }
    }
}
