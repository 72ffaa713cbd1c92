/*
 * Shows the device catalogue for binding, with a category and product menu, a search entry and a
 * QR shortcut. initUI builds the views, the menu and the ScanBindPresenter. initData then requests
 * storage permissions, loads all device types into the menu and starts a QR scan through the
 * presenter. Picking a product goes to the presenter, and picking a category reloads the
 * catalogue. A bind-status bus subscription made in onCreate closes the screen when binding
 * reports success, and it is dropped only when the activity is finishing.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.MenuView;
import com.dev.bind.ui.activity.index.MenuViewApi;
import com.dev.bind.ui.activity.index.ScanBindPresenter;
import com.dev.bind.ui.activity.index.listener.DevProductViewCallback;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.CustomSettings;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.BindDataSDK;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.module.util.Logc;

import java.util.List;

import rx.functions.Action1;

public class MainBindActivity extends BaseBindActivity {
    public static String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private EditText searchEdit;
    private MenuViewApi menuList;
    /**
     * Read only once in initUI, so setMenuLongClickListener must be called before initUI for the
     * listener to reach the menu.
     */
    protected DevProductViewCallback menuLongClickListener;

    private TextView noDataText;
    private View noDataView;
    private Button reloadButton;
    private View scanningView;

    /**
     * Checked on a successful bind status; when true the screen finishes regardless of
     * CustomSettings.
     */
    @Deprecated
    public static boolean finishOnBindSuccess = false;

    private ScanBindPresenter bindPresenter;

    @Override
    public int getLayoutId () {
        return R.layout.activity_index_bind;
    }

    @Override
    protected void initData () {
        // The grant result is ignored, so the catalogue loads whether or not storage access was
        // given. bindPresenter is created in initUI, so initUI must have run before this.
        requestPermissions(result -> loadDataAfterPermission(result));
        bindPresenter.startQrScan();
    }

    @Override
    protected void initUI () {
        setTopTitle(getString(R.string.indexbindactivity_title_name));
        // The QR icon opens QrCodeScanActivity on the back camera with finishOnScanOver false, so
        // only a code accepted by QrCodeSDK.handleQrCode closes the scanner; a rejected one leaves
        // it open with its rescan dialog.
        setRightIcon(R.mipmap.qr_code_v4_icon, view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RxPermissions
                        .getInstance(AppDelegate.getAppContext())
                        .request(Manifest.permission.CAMERA)
                        .subscribe(result -> onCameraPermissionResult(result));
            } else {
                QrCodeScanActivity.launchScanWithPermissionCheck(currentActivity, qrcode -> QrCodeSDK.getInstance().handleQrCode(qrcode), false);
            }
        });
        searchEdit = findViewById(R.id.search_edit);
        noDataText = findViewById(R.id.nodata_text);
        noDataView = findViewById(R.id.nodata_view);
        reloadButton = findViewById(R.id.reload_btn);
        scanningView = findViewById(R.id.ll_bind_scanning);
        reloadButton.setOnClickListener(view -> loadDevices());
        searchEdit.setOnClickListener(view -> startActivity(new Intent(this, SearchActivity.class)));
        menuList = new MenuView();
        menuList.attach(this);
        menuList.setCategoryListener(s -> onDeviceTypeClick(s));
        menuList.setProductListener(s -> onProductClick(s));
        if (menuList instanceof MenuView) {
            Logc.debug("Set menu on long click listener");
            ((MenuView) menuList).setProductLongClickListener(menuLongClickListener);
        } else {
            Logc.debug("Not instance of MenuView, skipped set on long click listener.");
        }
        bindPresenter = new ScanBindPresenter(this);
    }

    private void onProductClick (DevProductBean bean) {
        bindPresenter.onDeviceSelected(bean);
    }

    /**
     * The chosen category is not used here; any category click refetches the whole catalogue
     * through the quiet reload path.
     */
    private void onDeviceTypeClick (DevTypeIdBean bean) {
        loadDevices();
    }

    /**
     * Initial load path: it shows the loading indicator, which onDevicesFetched or onLoadError
     * then hides.
     */
    private void loadDataAfterPermission (Boolean result) {
        showLoading();
        BindDataSDK.getInstance().getAllDevices(devAllBeanApiResult -> onDevicesFetched(devAllBeanApiResult),
                        throwable -> onLoadError(throwable));
    }

    private void onCameraPermissionResult (Boolean result) {
        if (result) {
            Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
            QrCodeScanActivity.launchScanWithPermissionCheck(currentActivity, qr -> QrCodeSDK.getInstance().handleQrCode(qr), false);
        } else {
            Logc.error("@@@@@@@@@@@@@相机权限:申请失败");
        }
    }

    /**
     * Only hides the loading indicator; the data and no-data views keep their current state.
     */
    private void onLoadError (Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
            com.calsalio.log.Logc.error("###vvv======throwable>" + throwable.getMessage());
        }
        hideLoading();
    }

    /**
     * A null result shows the no-data view. For code 0, blocked products are stripped and the
     * types go into the menu. A pending subTitle picks a category once and is then cleared, so
     * later loads keep the user's choice. The no-data view then follows menuList.isEmpty, and any
     * non-zero code swaps its text for the API warning.
     */
    private void onDevicesFetched (ApiResult<DevAllBean> result) {
        hideLoading();
        if (result == null) {
            showNoDataView(true);
            return;
        }
        if (result.getCode() == 0) {
            if (result.getData() != null) {
                CustomSettings.removeBlockedProducts(result.getData().getDeviceTypeVos());

                if (result.getData().getDeviceTypeVos() != null && menuList != null) {
                    menuList.setTypes(result.getData().getDeviceTypeVos());
                    if (this.subTitle != null) {
                        menuList.selectTypeByName(this.subTitle);
                        this.subTitle = null;
                    }
                }
            }
        }
        if (menuList != null) {
            showNoDataView(menuList.isEmpty());
        }
        if (result.getCode() != 0) {
            noDataText.setText(R.string.api_warm_txt);
        }
    }

    /**
     * Before Marshmallow no runtime request is made and the callback gets null, so callers must
     * accept a null Boolean; loadDataAfterPermission never unboxes it.
     */
    private void requestPermissions (Action1<Boolean> onCompleted) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(this)
                    .request(requiredPermissions)
                    .subscribe((hasPermission) -> {
                        if (onCompleted != null) onCompleted.call(hasPermission);
                    });
        } else {
            if (onCompleted != null) onCompleted.call(null);
        }
    }

    /**
     * Reload path used by the retry button and category clicks. It returns silently on a null
     * result, a non-zero code, missing data or an empty type list, leaving the current views as
     * they are. It switches to the data view only after the menu is filled.
     */
    private void onDevicesLoaded (ApiResult<DevAllBean> result) {
        if (result == null) {
            return;
        }
        if (result.getCode() != 0) {
            return;
        }
        DevAllBean devAllBean = result.getData();
        if (devAllBean == null) {
            return;
        }

        CustomSettings.removeBlockedProducts(devAllBean.getDeviceTypeVos());

        List<DevTypeIdBean> types = devAllBean.getDeviceTypeVos();
        if (types == null || types.isEmpty()) {
            return;
        }

        if (menuList != null) {
            com.calsalio.log.Logc.error("=================getDataList==>size:" + types.size());
            menuList.setTypes(types);
            if (this.subTitle != null) {
                menuList.selectTypeByName(this.subTitle);
                this.subTitle = null;
            }
        }
        showNoDataView(false);
    }

    private void loadDevices () {
        BindDataSDK.getInstance().getAllDevices(result -> onDevicesLoaded(result),
                throwable -> throwable.printStackTrace());
    }

    /**
     * Exactly one of the scanning view and the no-data view is visible after each call.
     */
    private void showNoDataView (boolean noDataEnable) {
        if (noDataEnable) {
            scanningView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            scanningView.setVisibility(View.VISIBLE);
        }
    }

    public void setMenuLongClickListener (DevProductViewCallback menuLongClickListener) {
        this.menuLongClickListener = menuLongClickListener;
    }

    @Override
    protected void onPause () {
        super.onPause();
        // Unregistering only when finishing keeps the subscription alive while the screen is
        // merely covered, such as by the scanner, so a bind result arriving then still closes it.
        if (isFinishing()) {
            Logc.debug("Unregistering RX_EVENT_BIND_STATUS");
            RxManage.getInstance().unregister("rx.event.bind.status");
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxManage.getInstance().register("rx.event.bind.status", o -> onBindStatus(o));
    }

    /**
     * Only an Integer 0 counts as success; other values and types are ignored. On success the
     * screen finishes when finishOnBindSuccess is set or CustomSettings.isReady returns true.
     */
    private void onBindStatus (Object status) {
        Logc.debug("Recv RX_EVENT_BIND_STATUS, status=" + status);
        if (status instanceof Integer) {
            int statusCode = (int) status;
            if (statusCode == 0) {
                if (finishOnBindSuccess) {
                    finish();
                    return;
                }
                if (CustomSettings.isReady()) {
                    finish();
                    return;
                }
            }
        }
    }
}
