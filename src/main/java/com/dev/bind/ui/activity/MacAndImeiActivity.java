/*
 * Runs a device QR scan screen that can switch to a manual entry view, and both views are built
 * around currentDevice. initUI creates the camera scanner and the manual input helper, wires the
 * scanner's input button to swap views, and starts scanning once camera access is known. Back
 * handling returns to the scanner before it ever closes the screen. Scanning is paused in onPause
 * and onDestroy and restarted in onResume.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.os.Build;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.scan.ManualInputHelper;
import com.dev.bind.ui.activity.scan.QrScanHelper;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;

public class MacAndImeiActivity extends BaseBindActivity {
    private QrScanHelper cameraScanner;
    private long lastBackPressTime = 0L;
    private ManualInputHelper scanResultView;

    @Override
    public int getLayoutId () {
        return R.layout.activity_mac_and_imei;
    }

    @Override
    protected void initUI () {
        setTopTitle(getResources().getString(R.string.dev_qrcode_scan_name));
        scanResultView = new ManualInputHelper(this, currentDevice);
        cameraScanner = new QrScanHelper(this, currentDevice);
        // Switching to manual input hides the scanner, so isViewHidden becomes the flag that
        // handleBackExit reads to decide whether back means returning to the scanner.
        cameraScanner.setInputClickListener(v -> {
            setTopTitle(getResources().getString(R.string.dev_bind_ap_scan_title));
            cameraScanner.hideView();
            scanResultView.showView();
        });
        // From Marshmallow the camera needs a runtime grant, and scanning starts only when it is
        // granted; older versions start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions
                    .getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(result -> onCameraPermissionResult(result));
        } else {
            cameraScanner.startScanIfCamera();
        }
        // The toolbar back passes false, so it skips the double-press check and closes on one tap
        // once the scanner is showing.
        setLeftClick(v -> handleBackExit(false));
    }

    private void onCameraPermissionResult (Boolean result) {
        if (result) {
            cameraScanner.startScanIfCamera();
        }
    }

    @Override
    protected void initData () {

    }

    @Override
    public void onBackPressed () {
        handleBackExit(true);
    }

    /**
     * Hardware back needs two presses within 1500 ms. With lastBackPressTime at 0, a press at
     * 10000 ms shows the tip and stores 10000. A second press at 10800 ms (gap 800) closes the
     * screen, while one at 12000 ms (gap 2000) shows the tip again.
     */
    private void handleBackExit (boolean fromExitKey) {
        if (cameraScanner.isViewHidden()) {
            setTopTitle(getResources().getString(R.string.dev_qrcode_scan_name));
            scanResultView.hideView();
            cameraScanner.showView();
            return;
        }
        if (fromExitKey) {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 1500) {
                tips("再按一次退出扫码");
                lastBackPressTime = now;
                return;
            }
        }
        closeActivity();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        cameraScanner.pauseScan();
    }

    @Override
    protected void onPause () {
        super.onPause();
        cameraScanner.pauseScan();
    }

    @Override
    public void onResume () {
        super.onResume();
        cameraScanner.startScanIfCamera();
    }
}
