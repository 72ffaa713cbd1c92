/*
 * Hosts the device search view, with a QR shortcut on the toolbar. A tapped search result goes to
 * ScanBindPresenter.onDeviceSelected, and a scanned code goes to QrCodeSDK.handleQrCode through
 * QrCodeScanActivity. Like the main bind screen, it subscribes to the bind-status bus event in
 * onCreate, drops it only when finishing, and closes itself on a successful bind.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.ScanBindPresenter;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.CustomSettings;
import com.dev.bind.ui.view.search.SearchView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.module.util.Logc;

public class SearchActivity extends BaseBindActivity {
    private SearchView searchView;
    private ScanBindPresenter bindPresenter;

    @Override
    public int getLayoutId () {
        return R.layout.activity_search;
    }

    @Override
    protected void initUI () {
        setTopTitle("添加设备");
        // Uses the default launch, which closes the scanner after each scan whether or not
        // handleQrCode accepts it. From Marshmallow the camera grant is requested first, and a
        // denial is only logged.
        setRightIcon(R.mipmap.qr_code_icon, view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RxPermissions
                        .getInstance(AppDelegate.getAppContext())
                        .request(Manifest.permission.CAMERA)
                        .subscribe(result -> onCameraPermissionResult(result));
            } else {
                QrCodeScanActivity.launchScan(currentActivity, qr -> QrCodeSDK.getInstance().handleQrCode(qr));
            }
        });
        searchView = findViewById(R.id.search_view);
        searchView.setOnSearchItemClick(this::onProductSelected);
        bindPresenter = new ScanBindPresenter(this);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxManage.getInstance().register("rx.event.bind.status", o -> onBindStatus(o));
    }

    @Override
    protected void onPause () {
        super.onPause();
        // The subscription stays registered while the screen is covered, such as by the scanner,
        // so a bind result can still close it; it is dropped only once the screen is finishing.
        if (isFinishing()) {
            Logc.debug("Unregistering RX_EVENT_BIND_STATUS");
            RxManage.getInstance().unregister("rx.event.bind.status");
        }
    }

    private void onProductSelected (DevProductBean devProductBean) {
        bindPresenter.onDeviceSelected(devProductBean);
    }

    @Override
    protected void initData () {

    }

    private void onCameraPermissionResult (Boolean result) {
        if (result) {
            Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
            QrCodeScanActivity.launchScan(currentActivity, new OnQrScanListener() {
                @Override
                public boolean onQrResult (String value) {
                    return QrCodeSDK.getInstance().handleQrCode(value);
                }
            });
        } else {
            Logc.error("@@@@@@@@@@@@@相机权限:申请失败");
        }
    }

    /**
     * Unlike MainBindActivity it has no finishOnBindSuccess switch: only an Integer 0 with
     * CustomSettings.isReady returning true finishes the screen.
     */
    private void onBindStatus (Object status) {
        Logc.debug("Recv RX_EVENT_BIND_STATUS, status=" + status);
        if (status instanceof Integer) {
            int statusCode = (int) status;
            if (statusCode == 0) {
                if (CustomSettings.isReady()) {
                    finish();
                    return;
                }
            }
        }
    }
}
