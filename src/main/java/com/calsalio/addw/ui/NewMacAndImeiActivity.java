/*
 * Scans a device QR code with the camera and lets the user switch to a manual MAC/IMEI input page.
 * QrScanController owns the camera view and scanning, and MacImeiBindHelper owns the input view.
 * Back and the title-bar arrow both call handleBackOrScan, which returns from input to the scanner
 * when the camera is available and closes the page otherwise. resumeScanNeeded is set in onStop
 * and read in onStart, so scanning restarts after the page returns.
 */
package com.calsalio.addw.ui;

import android.Manifest;
import android.os.Build;
import android.view.View;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;

import rx.functions.Action1;

public class NewMacAndImeiActivity extends BaseBindActivity {

    //二维码扫描助手
    private QrScanController scanHelper;

    //输入界面helper
    private MacImeiBindHelper macPageHelper;
    /**
     * onStop sets this to true only when the camera is unavailable. The input button clears it so
     * onStart will not restart scanning behind the input page.
     */
    private boolean resumeScanNeeded = false;//是否返回扫描的标识


    @Override protected void initData() {

    }

    @Override protected void initUI() {

        setTopTitle(getResources().getString(R.string.dev_qrcode_scan_name));
        macPageHelper = new MacImeiBindHelper(this,currentDevice);
        //二维码扫描
        scanHelper = new QrScanController(this, currentDevice);
        // Switching to manual input hides the scanner and stops it before showing the input view.
        scanHelper.setInputClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setTopTitle(getResources().getString(R.string.dev_bind_ap_scan_title));
                resumeScanNeeded = false;
                scanHelper.hideView();
                scanHelper.stopScanning();
                macPageHelper.showInput();
            }
        });
        //摄像头权限申请,以及扫描逻辑
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override public void call(Boolean grant) {
                            if (grant) {
                                scanHelper.restartScan();
                            }
                        }
                    });
        } else {
            scanHelper.restartScan();
        }

        setLeftClick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //返回事件处理
                handleBackOrScan();
            }
        });
    }

    /**
     * With the camera available, the page leaves the input view and resumes scanning instead of
     * closing.
     */
    private void handleBackOrScan() {
        if (scanHelper.isCameraAvailable()) {
            setTopTitle(getResources().getString(R.string.dev_qrcode_scan_name));
            macPageHelper.hideInput();
            scanHelper.showView();
            scanHelper.restartScan();
        } else {
            closeActivity();
        }
    }

    /**
     * 返回按钮处理
     */
    @Override public void onBackPressed() {
        handleBackOrScan();
    }

    @Override public int getLayoutId() {
        return R.layout.activity_mac_and_imei;
    }

    /**
     * 销毁时暂停扫码
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        scanHelper.pauseScan();
    }

    @Override protected void onStart() {
        super.onStart();
        if (resumeScanNeeded) {
            scanHelper.restartScan();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set before scanning stops, and onStart then calls restartScan.
        if(!scanHelper.isCameraAvailable()){//相机权限
            resumeScanNeeded = true;
        }
        scanHelper.stopScanning();
    }
}
