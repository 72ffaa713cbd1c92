/*
 * Opens a device's control screen after making sure its H5 package is available locally.
 * navigateToDevice hands the device and an OnHFiveListener to the IHeTHFiveSDK service. Download
 * callbacks drive a progress dialog on the UI thread, and on success the listener builds the local
 * page URL and picks one control activity from the product id, libVersion and module type.
 * Failures hide the dialog, post the error code on the RxManage bus and toast the error message.
 * The manager keeps no per-call state apart from the public currentDevice field, which
 * navigateToDevice sets to null.
 */
package com.calsalio.slznapp.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meltezo.common.ClinkSDK;
import com.calsalio.appliances.common.manager.ProductManager;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;
import com.calsalio.h5.sdk.ui.H5ComGatewayActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComZigbeeControlActivity;
import com.calsalio.library.hfive.IH5DownListener;
import com.calsalio.library.hfive.IHFiveSDK;
import com.calsalio.library.hfive.IHeTHFiveSDK;
import com.calsalio.library.hfive.callback.OnH5UpdateHandle;
import com.calsalio.library.hfive.callback.OnHFiveListener;
import com.calsalio.log.Logc;
import com.calsalio.mattressh5devs.MattressOldH5Activity;
import com.calsalio.sdk.HService;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.device.DeviceDetailActivity;
import com.calsalio.slznapp.ui.activity.device.H5IndexActivity;
import com.calsalio.slznapp.ui.widget.myhome.DeviceLoadProgressDialog;

import java.io.File;

/**
 * 设备详情控制页面路由管理
 */

public class DeviceControlRouterManager {
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static DeviceControlRouterManager mDeviceListRouterManager;

    public static DeviceControlRouterManager getInstance() {
        if (mDeviceListRouterManager == null) {
            synchronized (DeviceControlRouterManager.class) {
                if (mDeviceListRouterManager == null) {
                    mDeviceListRouterManager = new DeviceControlRouterManager();
                }
            }

        }
        return mDeviceListRouterManager;
    }

    private DeviceControlRouterManager() {

    }

    public DeviceBean currentDevice;


    /**
     * A menuId of -1 selects the device's main page.
     */
    public void openDevice(Context context, DeviceBean device) {
        navigateToDevice(context, device, -1);
    }

    /**
     * 下载设备H5资源后打开对应的控制页面, menuId为-1时打开主页面, 否则打开该菜单详情页
     */

    public void navigateToDevice(final Context context, final DeviceBean device, int menuId) {
        currentDevice = null;
        // The context must be an Activity, since it is cast here and used for runOnUiThread; any
        // other Context throws ClassCastException before anything else runs.
        final Activity activity = (Activity) context;
        Logc.log("navigator----------");
        // With no network, the method returns after a toast, before creating the dialog or
        // contacting the SDK.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortToast(context, context.getString(R.string.network_error));
            return;
        }
        // Created here but shown only from onDownloadStart; if the SDK never calls that, the
        // dialog stays hidden.
        final DeviceLoadProgressDialog progressDialog = new DeviceLoadProgressDialog(context, device.getDeviceName());
        OnHFiveListener<H5DownBean> mOnHFiveListener = new OnHFiveListener<H5DownBean>(context) {
            @Override
            public void onSucess(IHFiveSDK<H5DownBean> downLoader) {
                // The dialog is hidden first, so it goes away even when devicePageMessBean is null
                // and no page is opened.
                activity.runOnUiThread(() -> {
                    hideProgressDialog(progressDialog);
                });
                Logc.log("onSucess----------");
                H5DevicePageMessBean devicePageMessBean = downLoader.getDownBean().getDevicePageMessBean();
                if (null != devicePageMessBean) {
                    String libVersion = devicePageMessBean.getLibVersion();
                    String localUrl = devicePageMessBean.getH5LocalPathUrl();
                    // The SDK's local path is turned into a file URI so the page names below can
                    // be appended to it.
                    localUrl = Uri.fromFile(new File(localUrl)).toString();
                    //pageType 1(appBtnList.html)  2(index.html) 3(menuDetail.html?menuId=)
                    int pageType = menuId == -1 ? 2 : 3;
                    boolean isHasParam = false;
                    String h5Url = "";
                    //是否为新款美容仪产品
                    boolean isBeauty = BeautyDeviceManager.getInstance().containsDevice(device)
                            && BeautyDeviceManager.getInstance().isBeautyProduct(device);
                    // Example for the main page: a device in the beauty list with id d and one of
                    // the beauty product ids gets index.html?deviceId=d&versionFlag=true. A listed
                    // device with another product id gets index.html?deviceId=d, and any other
                    // device gets plain index.html.
                    if (pageType != 3) {
                        h5Url = localUrl + (pageType == 1 ? "/appBtnList.html" : "/index.html");
                        if (BeautyDeviceManager.getInstance().containsDevice(device) && device != null) {
                            isHasParam = true;
                        }
                        if (isHasParam) {
                            h5Url = h5Url + "?deviceId=" + device.getDeviceId();
                        }
                        //加入一个flag
                        if (isBeauty) {
                            h5Url += ((isHasParam ? "&" : "?") + "versionFlag=" + true);
                        }
                    } else {
                        // Example: menuId 5 gives <localUrl>/menuDetail.html?menuId=5, with no
                        // deviceId or versionFlag.
                        h5Url = localUrl + "/menuDetail.html?menuId=" + menuId;
                    }
                    // The bean carries the device, the final URL and DeviceDetailActivity as the
                    // class for the title bar's right-hand action.
                    H5PackParamBean h5PackParamBean = new H5PackParamBean();
                    h5PackParamBean.setDeviceBean(device);
                    h5PackParamBean.setH5OpenUrl(h5Url);
                    h5PackParamBean.setTitleRightClickAct(DeviceDetailActivity.class);
                    //需要自定义页面的产品交由ClinkSDK打开
                    if (ClinkSDK.getInstance().isNeedCustomPage(device.getProductId())) {
                        ClinkSDK.getInstance().startPage((Activity) context, h5PackParamBean);
                        return;
                    }
                    //网关设备
                    if (device.getProductId() == 4760) {
                        H5ComGatewayActivity.start(context, h5PackParamBean);
                    } else {
                        if (TextUtils.isEmpty(libVersion)) { //未返回libVersion
                            if (ProductManager.usesWifiControlPage(device)) {
                                H5ComWifiControlActivity.start(context, h5PackParamBean);
                            } else {
                                // H5IndexActivity receives the raw menuId and URL rather than the
                                // packed bean.
                                H5IndexActivity.start(context, device, menuId, h5Url);
                            }
                        } else {
                            // With a libVersion, module type 2 goes to the BLE page unless the
                            // device has type 6 and subtype 1 or 2. Module type 8 goes to the
                            // Zigbee page, and every other module type goes to the Wi-Fi page.
                            if (device.getModuleType() == 2) {
                                //此类床垫使用旧版H5页面
                                if (device.getDeviceTypeId() == 6 && (device.getDeviceSubtypeId() == 1 || device.getDeviceSubtypeId() == 2)) {
                                    MattressOldH5Activity.start(context, h5PackParamBean);
                                } else {
                                    H5ComBle3AControlActivity.start(context, h5PackParamBean);
                                }
                            } else if (device.getModuleType() == 8) {
                                H5ComZigbeeControlActivity.start(context, h5PackParamBean);
                            } else {
                                H5ComWifiControlActivity.start(context, h5PackParamBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                activity.runOnUiThread(() -> hideProgressDialog(progressDialog));
                Logc.log("onFailed----------");
                // Posts the error code under the h5_download_error key on the RxManage bus for any
                // subscriber.
                RxManage.getInstance().post("h5_download_error", errorCode);
                ToastUtil.showShortToast(context, errorMsg);

            }
        };

        mOnHFiveListener.setDownListener(new IH5DownListener<JsDeviceVersionBean>() {

            @Override
            public void onDownloadStart() {
                // Each dialog change is posted through runOnUiThread, so it happens on the main
                // thread whichever thread the SDK reports from.
                activity.runOnUiThread(() -> showDialog(progressDialog));
            }


            @Override
            public void onDownloaded(JsDeviceVersionBean json, OnH5UpdateHandle OnH5UpdateHandle) {
                Log.e(DeviceControlRouterManager.this.getClass().getSimpleName(), "发现新H5版本");
                activity.runOnUiThread(() -> dismissDialog(progressDialog));
                // When a new version is found, the dialog is dismissed and update() tells the SDK
                // to go ahead with it.
                OnH5UpdateHandle.update();
            }

            @Override
            public void onDownloadProgress(float progress) {
                // Progress is truncated to an int before display; for example, 42.9 shows as 42.
                activity.runOnUiThread(() -> updateProgressDialog(progressDialog, progress));
            }

            @Override
            public void onDownloadFinish() {
                activity.runOnUiThread(() -> hideDialog(progressDialog));
            }
        });
        // If no IHeTHFiveSDK service is registered, nothing happens: no dialog, no page and no
        // error message.
        IHeTHFiveSDK iHeTHFiveSDK = HService.getService(IHeTHFiveSDK.class);
        if (null != iHeTHFiveSDK) {
            iHeTHFiveSDK.open(device, mOnHFiveListener);
        }
    }

    /**
     * dismissDialog, hideDialog and hideProgressDialog all just dismiss the dialog; they differ
     * only in which callback calls them.
     */
    private void dismissDialog(DeviceLoadProgressDialog progressDialog) {
        progressDialog.dismiss();
    }

    private void updateProgressDialog(DeviceLoadProgressDialog progressDialog, float progress) {
        progressDialog.updateProgress((int) progress);
    }

    private void showDialog(DeviceLoadProgressDialog progressDialog) {
        // The isShowing guard stops repeated start callbacks from showing the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideDialog(DeviceLoadProgressDialog progressDialog) {
        progressDialog.dismiss();
    }

    private void hideProgressDialog(DeviceLoadProgressDialog progressDialog) {
        progressDialog.dismiss();
    }

    public void unregisterH5Listener(DeviceBean deviceBean) {
        // Removes the RxManage registration whose key is the local-URL success event name followed
        // by the product id; for example, product 12 gives a key ending in SUCCESS12.
        RxManage.getInstance().unregister("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.getProductId());
    }
}
