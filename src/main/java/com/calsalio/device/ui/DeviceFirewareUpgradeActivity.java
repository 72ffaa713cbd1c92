/*
 * Runs a firmware upgrade screen for one device: initView reads the device, the firmware details
 * and the upgrade type from the intent, shows the target version, keeps the screen awake and hands
 * the IDeviceUpgrade callbacks to the presenter. Tapping the button starts the upgrade and a
 * timeout; progress reports rearm that timeout, and success or failure stops the animation and
 * updates the views. The callbacks, back handling and the button share isUpgrade, which decides
 * whether leaving needs a second press, and hasUpgradeSuccessFlag, which turns the button into a
 * close action. Every way out of the screen asks the presenter to stop the upgrade.
 */
package com.calsalio.device.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.ui.sdk.CommonToast;

/**
 * 固件升级
 */
public class DeviceFirewareUpgradeActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View {

    /**
     * Timeout from the start tap until the first progress report; each report then rearms the
     * handler for one minute instead.
     */
    private static final int DELAY_TIME = 2 * 60 * 1000;
    private static final int MSG = 0x01;
    private TextView device_mac, device_code;
    private ProgressBar upgrade_progress;
    private AnimationDrawable animationDrawableStatus;
    private ImageView xiaoc;
    private TextView text1, text2;
    // 升级类型
    private int upgradeType = 0;
    private DeviceBean deviceBean;

    private FirmwareUpdateBean firmwareUpdateBean;
    private Button upgrade_btn;


    /**
     * 新版本显示处理，按括号截取
     */
    private String extraDisplayVersion(FirmwareUpdateBean firmwareUpdateBean) {
        String newDeviceVersion = firmwareUpdateBean.getNewDeviceVersion();
        if (newDeviceVersion == null) {
            newDeviceVersion = "";
        }

        // With both a file path and a PCB file path, the full version string is shown; otherwise
        // only one part of it is cut out.
        if (firmwareUpdateBean.getFilePath() != null && firmwareUpdateBean.getPcbFilePath() != null) {
            return newDeviceVersion;
        }

        try {
            // Trace for "1.2(3.4)": with only a PCB path, the text before the parenthesis, "1.2",
            // is shown; with no PCB path, the text inside, "3.4", is shown. A version with no ')'
            // makes the inner cut throw, and the catch returns the string unchanged.
            if (firmwareUpdateBean.getPcbFilePath() != null) {
                if (newDeviceVersion.contains("(")) {
                    newDeviceVersion = newDeviceVersion.substring(0, newDeviceVersion.indexOf("("));
                }
            } else {
                newDeviceVersion = newDeviceVersion.substring(newDeviceVersion.indexOf("(") + 1, newDeviceVersion.indexOf(")"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newDeviceVersion;
    }


    /**
     * 保持屏幕常亮
     */
    private PowerManager.WakeLock wakeLock;

    @SuppressLint("InvalidWakeLockTag")
    private void initPowerManager() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The full wake lock keeps the screen on during the upgrade; it is acquired once here and
        // released in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire();
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_fireware_upgrade_activity;
    }


    @Override
    public void initView() {
        super.initView();
        initPowerManager();
        setTopTitle(getString(R.string.device_fireware_top_title));
        tophead.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isUpgrade first means any later progress report also asks the presenter
                // to stop.
                isUpgrade = false;
                if (mPresenter != null) {
                    mPresenter.stopUpgrade();
                }
                finish();
            }
        });
        upgradeType = getIntent().getIntExtra("upgradeType", 0);
        iDeviceUpgrade.setUpgradeType(upgradeType);
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        firmwareUpdateBean = (FirmwareUpdateBean) getIntent().getSerializableExtra("FirewareUpdateBean");
        device_mac = (TextView) findViewById(R.id.device_prodect_mac);
        device_code = (TextView) findViewById(R.id.device_prodect_code);
        upgrade_progress = (ProgressBar) findViewById(R.id.upgrade_progress);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        xiaoc = (ImageView) findViewById(R.id.xiaoc);
        upgrade_btn = (Button) findViewById(R.id.device_upgrade_btn);
        // Without a device bean, the views keep their layout defaults and initUiUpgrade is not
        // called. The physical address is shown when present, with the MAC as the fallback.
        if (deviceBean != null) {
            String template = getResources().getString(R.string.device_upgrade_text2);
            String newVersion = extraDisplayVersion(firmwareUpdateBean);
            String formatNew = String.format(template, newVersion);
            text2.setText(formatNew);
            device_mac.setText(!TextUtils.isEmpty(deviceBean.getPhysicalAddr()) ? deviceBean.getPhysicalAddr() : deviceBean.getMacAddress());
            device_code.setText(deviceBean.getProductCode());
            try {
                mPresenter.initUiUpgrade(this, iDeviceUpgrade, deviceBean.getModuleId());
            } catch (Exception e) {
                e.printStackTrace();
                tips(e.getMessage());
                iDeviceUpgrade.upgradeFailed(e);
            }
        }
    }

    private IDeviceUpgrade iDeviceUpgrade = new IDeviceUpgrade() {
        @Override
        public void upgradeFailed(Throwable throwable) {
            hasUpgradeSuccessFlag = false;
            isUpgrade = false;
            // The view work and finish are posted to the UI thread, while the flags are cleared at
            // once so back presses and button taps see the failed state.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopUpgradeAnim();
                    xiaoc.setImageResource(R.drawable.device_upgrade_failed);
                    handler.removeMessages(MSG);
                    mPresenter.stopUpgrade();
                    CommonToast.showTipToast(DeviceFirewareUpgradeActivity.this, getString(R.string.device_fireware_upgrade_failed));
                    finish();
                }
            });
        }


        @Override
        public void upgradeProgress(int progress) {
            // Each report rearms the timeout to one minute, so the upgrade fails only after a
            // minute with no progress. If the user has already left, isUpgrade is false and the
            // presenter is asked to stop.
            handler.removeMessages(MSG);
            handler.sendEmptyMessageDelayed(MSG, 1 * 60 * 1000);
            upgrade_progress.setProgress(progress);
            if (mPresenter != null && !isUpgrade) {
                mPresenter.stopUpgrade();
            }
        }


        @Override
        public void upgradeSuccess() {
            handler.removeMessages(MSG);
            // The next button tap now closes the screen instead of starting the upgrade again.
            hasUpgradeSuccessFlag = true;
            isUpgrade = false;
            stopUpgradeAnim();
            xiaoc.setImageResource(R.drawable.device_upgrade_sucess);
            text1.setText(getResources().getString(R.string.device_fireware_upgrade_sucess));
            if (upgrade_btn != null)
                upgrade_btn.setText(getResources().getString(R.string.device_fireware_sure));
            if (text2 != null) {
                text2.setText(getResources().getString(R.string.device_fireware_upgrade_sucess_message));
            }
        }
    };

    // 升级超时处理
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs when the timeout message is due: it stops the upgrade, shows the failure tip and
        // closes the screen three seconds later.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.removeMessages(MSG);
            mPresenter.stopUpgrade();
            tips(getString(R.string.device_fireware_upgrade_failed));
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3 * 1000);
        }
    };


    private long mPressedTime = 0;

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();
        // While upgrading, the first back press only shows a warning, because mPressedTime starts
        // at 0; a second press within two seconds stops the upgrade and leaves. When not
        // upgrading, back leaves at once.
        if ((mNowTime - mPressedTime) > 2 * 1000 && isUpgrade) {
            Toast.makeText(DeviceFirewareUpgradeActivity.this, getString(R.string.press_again_exit_update), Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else {
            isUpgrade = false;
            if (mPresenter != null) {
                mPresenter.stopUpgrade();
            }
            super.onBackPressed();
        }
    }

    // 是否正在升级
    private boolean isUpgrade;

    @Override
    protected void onDestroy() {
        // Drops a pending timeout so it cannot fire after the screen is gone, then stops the
        // upgrade and frees the wake lock.
        handler.removeMessages(MSG);
        mPresenter.stopUpgrade();
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    //成功升级完成标识位
    private boolean hasUpgradeSuccessFlag;

    public void onUpgradeClick(View view) {
        if (hasUpgradeSuccessFlag) {
            closeActivity();
        } else {
            try {
                handler.removeMessages(MSG);
                handler.sendEmptyMessageDelayed(MSG, DELAY_TIME);
                hasUpgradeSuccessFlag = false;
                isUpgrade = true;
                // For products flagged 1, the new version id is copied into the device version id
                // before the presenter starts.
                if (deviceBean.getProductFlag() == 1) {
                    firmwareUpdateBean.setDeviceVersionId(firmwareUpdateBean.getNewDeviceVersionId());
                }
                mPresenter.startDeviceUpgrade(deviceBean, firmwareUpdateBean);
                // Type 0 shows the upgrading text; any other type shows the downloading text.
                if (upgradeType == 0) {
                    text1.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
                    upgrade_btn.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
                } else {
                    text1.setText(getResources().getString(R.string.device_fireware_upgrade_download));
                    upgrade_btn.setText(getResources().getString(R.string.device_fireware_upgrade_download));
                }
                // Disabled to block repeat starts; stopUpgradeAnim enables it again on success or
                // failure.
                upgrade_btn.setEnabled(false);
                startUpgradeAnim();
            } catch (Exception e) {
                isUpgrade = false;
                e.printStackTrace();
                tips(e.getMessage());
                iDeviceUpgrade.upgradeFailed(e);
            }
        }

    }

    private void startUpgradeAnim() {
        xiaoc.setImageResource(R.drawable.device_upgrde_anim);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        if (animationDrawableStatus != null && !animationDrawableStatus.isRunning()) {
            animationDrawableStatus.start();
        }
    }

    private void stopUpgradeAnim() {
        if (animationDrawableStatus != null) {
            animationDrawableStatus.stop();
        }
        upgrade_btn.setEnabled(true);
    }

}
