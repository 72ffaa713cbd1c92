/*
 * Lets the user switch two server-side push categories on or off: sleep (type 1) and smart light
 * (type 2). onResume first checks whether the system allows this app's notifications. If it does
 * not, both toggles are disabled and a hint is shown; if it does, the toggles show cached values
 * and are then corrected from the server. Turning a toggle on calls the enable API at once, while
 * turning it off first asks for confirmation and restores the toggle if the user backs out. A
 * successful call writes the new state to the cache, and a failure reverts the toggle and shows
 * the error.
 */
package com.calsalio.slznapp.ui.activity.my.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.scene.ui.widget.ToggleView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.PushApi;
import com.calsalio.slznapp.model.my.push.PushStatusBean;
import com.calsalio.slznapp.ui.widget.my.PushSettingDialog;

import rx.Observer;

/**
 *
 * <pre>
 *     desc   : 推送设置
 * </pre>
 */
public class PushSettingActivity extends BaseTortaNexActivity{
    /**
     * Hint that is visible only while system notifications are off for this app.
     */
    private TextView systemPushTip;
    private ToggleView sleepToggle;
    private ToggleView lightToggle;
    /**
     * The status text and arrow follow the system permission; the arrow appears only while
     * notifications are off.
     */
    private TextView statusView;
    private ImageView arrowIcon;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_push_setting,null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.push_msg));
        // These fields are looked up here rather than in initView, so they stay null until
        // initData has run.
        systemPushTip = mView.findViewById(R.id.tv_system_push);
        sleepToggle = mView.findViewById(R.id.toggle_sleep);
        lightToggle = mView.findViewById(R.id.toggle_light);
        statusView = mView.findViewById(R.id.tv_status);
        arrowIcon = mView.findViewById(R.id.iv_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSystemPushEnabled()){
            systemPushTip.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            statusView.setText(R.string.push_has_open);
            sleepToggle.setEnabled(true);
            lightToggle.setEnabled(true);
            // Server status is fetched only when the system allows notifications. With
            // notifications off, the toggles keep what they showed and cannot be changed.
            refreshToggles();

        }else {
            systemPushTip.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
            statusView.setText(R.string.open_push);
            systemPushTip.setText(R.string.system_push_tip);
            sleepToggle.setEnabled(false);
            lightToggle.setEnabled(false);
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Going by the restore comments below, each toggle has already changed when these
        // callbacks run. Each handler must therefore switch it back if the request fails or the
        // user backs out.
        sleepToggle.setOnToggleListener(new ToggleView.onToggleListener() {
            @Override
            public void onToggleOn() {
                enableSleepPush();
            }

            @Override
            public void onToggleOff() {
                // Records an analytics event before asking for confirmation; turning the toggle on
                // records none.
                Hetlogmanager.getInstance().onEvent("c_tstz_smsj");
                showSleepPushDialog();
            }
        });
        lightToggle.setOnToggleListener(new ToggleView.onToggleListener() {
            @Override
            public void onToggleOn() {
                enableLightPush();
            }

            @Override
            public void onToggleOff() {
                Hetlogmanager.getInstance().onEvent("c_tstz_znhyd");
                showLightPushDialog();
            }
        });
    }

    /**
     * Does nothing while notifications are already enabled, so the settings page opens only when
     * there is a permission to grant.
     */
    public void onSystemPushClick(View view){
        if (!isSystemPushEnabled()){
            openSystemPushSettings();
        }
    }


    private void openSystemPushSettings() {
        // From API 26 this opens the app's notification page directly, and from API 19 to 25 it
        // opens the app details page. Below API 19 nothing starts.
        if (Build.VERSION.SDK_INT >= 26) {
            //android8.0
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", (mContext).getPackageName());
            (mContext).startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //android4.4
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + (mContext).getPackageName()));
            (mContext).startActivity(intent);
        }
    }

    private boolean isSystemPushEnabled(){
        // True when the system lets this app post notifications at all, whatever the two
        // server-side categories are set to.
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    /**
     * 刷新开关状态
     */
    private void refreshToggles() {
        // Cached values are shown first, so the toggles do not wait for the network. The two
        // server requests run independently, and each one overwrites its own toggle and cache
        // entry when it answers.
        sleepToggle.setToggle(isSleepPushEnabled());
        lightToggle.setToggle(isLightPushEnabled());
        PushApi.getInstance().getPushStatusOfType1()//获取睡眠推送状态
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed status request keeps the cached value on the toggle and only
                        // shows the error.
                        e.printStackTrace();
                        showMessage(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiResult) o);
                    }

                    public void handleResult(ApiResult<PushStatusBean> bean){
                        // The server's isActive value replaces the cached flag.
                        sleepToggle.setToggle(bean.getData().isActive());
                        saveSleepPush(bean.getData().isActive());
                    }
                });
        PushApi.getInstance().getPushStatusOfType2()//获取智能灯推送状态
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showMessage(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiResult) o);
                    }

                    public void handleResult(ApiResult<PushStatusBean> bean){
                        lightToggle.setToggle(bean.getData().isActive());
                        saveLightPush(bean.getData().isActive());
                    }
                });
    }

    /**
     * 显示睡眠推送开关确认框
     */
    private void showSleepPushDialog() {
        // The toggle is already off when this dialog opens, so every outcome except a successful
        // disable puts it back on.
        PushSettingDialog dialog = new PushSettingDialog(mContext);
        dialog.setContentText(getString(R.string.sleep_alarm_push));
        dialog.setSettingListener(new PushSettingDialog.onClickSettingListener() {
            @Override
            public void onConfirm() {
                // Confirm sends the disable request. A success sets the toggle off and caches
                // false; a failure turns the toggle back on.
                PushApi.getInstance().disablePushType1()
                        .subscribe(new Observer() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                showMessage(e);
                                // The disable failed, so the push is still on at the server and
                                // the toggle goes back on.
                                sleepToggle.setToggleOn();

                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((ApiResult) o);
                            }

                            public void handleResult(ApiResult<PushStatusBean> bean){
                                sleepToggle.setToggleOff();
                                saveSleepPush(false);
                            }
                        });
            }

            @Override
            public void onCancel() {
                sleepToggle.setToggleOn();
            }
        });
        // Canceling the dialog itself also restores the toggle, in addition to the setting
        // listener's onCancel.
        dialog.setOnCancelListener(dialog1 -> { restoreSleepToggle(dialog1); });
        dialog.show();
    }

    /**
     * dialog消失 恢复sleepToggle为开启   （打开dialog之后，toggleview是关闭状态）
     * @param dialog1
     */
    private void restoreSleepToggle(DialogInterface dialog1) {
        sleepToggle.setToggleOn();
    }

    /**
     * sleepToggle为关闭状态时，点击了sleepToggle
     */
    private void enableSleepPush() {
        // On success the toggle is confirmed on and the cache records true. On failure the toggle
        // goes back off, because the server did not enable the push.
        PushApi.getInstance().enablePushType1()
                .subscribe(new Observer() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   e.printStackTrace();
                                   showMessage(e);
                                   sleepToggle.setToggleOff();
                               }

                               @Override
                               public void onNext(Object o) {
                                   handleResult((ApiResult) o);
                               }

                               public void handleResult(ApiResult<PushStatusBean> bean){
                                   sleepToggle.setToggleOn();
                                   saveSleepPush(true);
                               }
                           });
    }

    /**
     *  lightToggle为关闭状态时，点击了lightToggle
     */
    private void enableLightPush(){
        // Same flow as enableSleepPush, using the type 2 endpoint and the push_smart_light cache
        // key.
        PushApi.getInstance().enablePushType2()
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showMessage(e);
                        lightToggle.setToggleOff();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiResult) o);
                    }

                    public void handleResult(ApiResult<PushStatusBean> bean){
                        lightToggle.setToggleOn();
                        saveLightPush(true);
                    }
                });
    }

    /**
     * 显示智能灯推送开关确认框
     */
    private void showLightPushDialog() {
        // Mirrors showSleepPushDialog, with the smart-light text and the type 2 disable endpoint.
        PushSettingDialog dialog = new PushSettingDialog(mContext);
        dialog.setContentText(getString(R.string.smart_light_alarm_push));
        dialog.setSettingListener(new PushSettingDialog.onClickSettingListener() {
            @Override
            public void onConfirm() {
                PushApi.getInstance().disablePushType2()
                        .subscribe(new Observer() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                showMessage(e);
                                // The disable failed, so the light toggle returns to on, matching
                                // the server.
                                lightToggle.setToggleOn();

                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((ApiResult) o);
                            }

                            public void handleResult(ApiResult<PushStatusBean> bean){
                                lightToggle.setToggleOff();
                                saveLightPush(false);
                            }
                        });
            }

            @Override
            public void onCancel() {
                lightToggle.setToggleOn();
            }
        });
        dialog.setOnCancelListener(dialog1 -> {
            restoreLightToggle(dialog1);
        });
        dialog.show();
    }

    /**
     * dialog消失
     * @param dialog1
     */
    private void restoreLightToggle(DialogInterface dialog1) {
        // As with restoreSleepToggle, the toggle was already off when the dialog opened, so
        // canceling puts it back on.
        lightToggle.setToggleOn();
    }

    /**
     * The keys push_sleep and push_smart_light hold the last known server state, which
     * refreshToggles shows before the server answers.
     */
    private void saveSleepPush(boolean flag){
        SharePreferencesUtil.putBoolean(mContext, "push_sleep", flag);
    }

    private boolean isSleepPushEnabled(){
        return SharePreferencesUtil.getBoolean(mContext, "push_sleep");
    }

    private void saveLightPush(boolean flag){
        SharePreferencesUtil.putBoolean(mContext, "push_smart_light", flag);
    }

    private boolean isLightPushEnabled(){
        return SharePreferencesUtil.getBoolean(mContext, "push_smart_light");
    }


}
