/*
 * Device search screen with two entry paths. The title bar QR icon asks for camera permission on
 * API 23 and above, then opens the scanner, which hands each scanned string to QrCodeSDK. Tapping
 * an item in the search view sends product id 11395 to AddDeviceWActivity and hands any other
 * product to ScanBindPresenter.onDeviceSelected.
 */
package com.calsalio.addw.ui;

import android.Manifest;
import android.os.Build;
import android.view.View;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.dev.bind.ui.activity.index.ScanBindPresenter;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.view.search.SearchView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.module.util.Logc;

import rx.functions.Action1;

public class NewSearchActivity extends BaseBindActivity {

    private SearchView searchView;

    /**
     * Created at the end of initUI; the item listener only reads it when a search result is
     * tapped.
     */
    private ScanBindPresenter deviceController;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initUI() {
        setTopTitle("添加设备");
        setRightIcon(com.dev.bind.ui.R.mipmap.qr_code_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission requests exist only from API 23; on older versions the
                // scanner is opened directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // A denied request only logs a warning, so the user stays on the
                            // search screen with no scanner.
                            if (aBoolean) {//有调用相机权限
                                Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
                                QrCodeScanActivity.launchScan(currentActivity, new OnQrScanListener() {
                                    @Override
                                    public boolean onQrResult(String result) {
                                        // The boolean from handleQrCode is returned to the scanner
                                        // unchanged as this listener's result.
                                        return QrCodeSDK.getInstance().handleQrCode(result);
                                    }
                                });
                            } else {
                                Logc.warn("@@@@@@@@@@@@@相机权限:申请失败");
                            }
                        }
                    });
                } else {//api<23
                    // Same listener as the permission branch, so scans behave the same on every
                    // API level.
                    QrCodeScanActivity.launchScan(currentActivity, new OnQrScanListener() {
                        @Override
                        public boolean onQrResult(String result) {
                            return QrCodeSDK.getInstance().handleQrCode(result);
                        }
                    });
                }
            }
        });
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setOnSearchItemClick(new SearchView.ItemClickListener() {
            @Override
            public void onItemClick(DevProductBean item) {
                // Only this exact product id takes the separate screen, and the presenter's
                // startActivityWithBean passes the tapped bean to it; all other ids use the
                // presenter's normal selection.
                if (item.getProductId() == 11395) {//w设备
                    Logc.info("w选择的设备aaa：" + item);
                    deviceController.startActivityWithBean(AddDeviceWActivity.class, item);
                } else {
                    deviceController.onDeviceSelected(item);
                }
            }
        });
        // Assigning it after the listener is registered works because the listener is only called
        // on a tap, after initUI has returned.
        deviceController = new ScanBindPresenter(NewSearchActivity.this);
    }

    @Override
    protected void initData() {
    }


}
