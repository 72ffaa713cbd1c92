/*
 * Opens the control page for a device. navigateToDevice records the open with Tracker and first
 * tries a local override taken from the debug file. Without an override it requires a network,
 * then hands off to ClinkSDK when that has a custom page. Otherwise it asks H5Api to download or
 * update the device's H5 package while a LoadingDeviceDialog shows progress, and starts the
 * matching H5 control activity on success. The openDeviceById methods fetch the DeviceBean by id
 * first and then follow the same path.
 */
package com.calsalio.slznapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.analytics.Tracker;

import com.meltezo.common.ClinkSDK;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.ui.BleWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivityV5X;
import com.calsalio.h5.sdk.ui.H5ComZigbeeControlActivity;
import com.calsalio.library.hfive.IHFiveSDK;
import com.calsalio.library.update.H5Api;
import com.calsalio.library.hfive.update.H5UpdateListener;
import com.calsalio.library.hfive.callback.OnH5UpdateHandle;
import com.calsalio.library.hfive.callback.H5Callback;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.callback.ResultLauncherProvider;
import com.calsalio.slznapp.view.LoadingDeviceDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceControlRouterManager {

    private static DeviceControlRouterManager instance;
    public DeviceBean deviceBean;
    private DeviceControlRouterManager() {

    }
    /**
     * Returns fromObj[key1][key2] as a string, or null when key1 is not an object or either key is
     * missing; for example {"h5":{"12":"stock"}} with keys h5 and 12 gives stock.
     */
    @Nullable
    private String getJsonString(@NonNull JSONObject fromObj, @NonNull String key1, @NonNull String key2) {
        try {
            JSONObject object = fromObj.getJSONObject(key1);
            return object.getString(key2);

        } catch (JSONException e) {
            // Do-nothing
        }
        return null;
    }

    /**
     * Lazily creates the single manager; the lock keeps concurrent first calls from creating two.
     */
    public static DeviceControlRouterManager getInstance() {
        if (null == instance) {
            synchronized (DeviceControlRouterManager.class) {
                if (null == instance) {
                    instance = new DeviceControlRouterManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only reorders the arguments for navigateToDevice.
     */
    private void navigateWithParams(final Context activity, final String startupParam, final ActivityResultCallback callback, DeviceBean deviceBean) {
        navigateToDevice(activity, deviceBean, startupParam, callback);
    }

    /**
     * Returns true only when it has started a control page itself; false tells the caller to
     * continue with the normal download path.
     */
    private boolean navigateByCustomization(@NonNull Context context, @NonNull DeviceBean deviceBean) {
        // If debug file exist, we should prevent h5 update,
        // use local H5 version, or url, to start up device control page.
        File filesDir = context.getExternalCacheDir();
        if (null == filesDir)
            return false;
        File fDebugFile = new File(filesDir.getPath() + "/debug");
        Logc.debug("Checking cache file:" + fDebugFile.getAbsolutePath());
        if (!fDebugFile.exists())
            return false;
        JSONObject json = DebugUtils.readDebugJson(context);
        String h5Url = null;
        String url = null;
        String phyAdd = null;
        if (json != null) {
            // All three lookups use the product id as the key inside the h5, physicalAddr and mac
            // objects; the physicalAddr value goes to setPhysicalAddr and the mac value to
            // setMacAddress.
            h5Url = getJsonString(json, "h5", String.valueOf(deviceBean.getProductId()));
            url = getJsonString(json, "physicalAddr", String.valueOf(deviceBean.getProductId()));
            phyAdd = getJsonString(json, "mac", String.valueOf(deviceBean.getProductId()));
        }

        if (null == h5Url)
            return false;
        H5PackParamBean packParam = new H5PackParamBean();
        // The value stock selects the page bundled in the app's assets instead of a given URL.
        if (TextUtils.equals("stock", h5Url)) {
            h5Url = "file:///android_asset/html/525-A00000test/page/index.html";
        }

        if (TextUtils.isEmpty(h5Url))
            return false;

        // These overrides change the passed DeviceBean itself, so the caller's object keeps the
        // debug mac and address.
        if (!TextUtils.isEmpty(phyAdd))
            deviceBean.setMacAddress(phyAdd);
        if (!TextUtils.isEmpty(url))
            deviceBean.setPhysicalAddr(url);
        packParam.setDeviceBean(deviceBean);
        packParam.setH5OpenUrl(h5Url);

        // Here bind type 2 selects the BLE pages, with product flag 1 choosing
        // BleWifiControlActivity; otherwise module type 8 selects the Zigbee page and any other
        // value the WiFi page.
        if (deviceBean.getBindType() == 2) {
            if (deviceBean.getProductFlag() == 1) {
                BleWifiControlActivity.start(context, packParam);
            } else {
                H5ComBle3AControlActivity.start(context, packParam);
            }

        } else {
            if (deviceBean.getModuleType() == 8) {
                H5ComZigbeeControlActivity.start(context, packParam);
            } else {
                H5ComWifiControlActivity.start(context, packParam);
            }
        }
        return true;
    }

    /**
     * Opens the page with no startup parameter and no result callback.
     */
    public void openDevice(Context activity, DeviceBean deviceBean) {
        navigateToDevice(activity, deviceBean, null, null);
    }

    public void navigateToDevice(Context activity, DeviceBean deviceBean, String startupParam, ActivityResultCallback<ActivityResult> callback) {


        if (null != deviceBean) {
            Tracker.getInstance().trackDeviceOpen(deviceBean.getDeviceId(), deviceBean.getProductId());
        }
        if (navigateByCustomization(activity, deviceBean)) {
            Logc.debug("Navigate by customization.");
            return;
        }

        this.deviceBean = null;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here, before the network check.
        Activity activity1 = (Activity) activity;

        Logc.error("navigator----------");

        // Without a network nothing is downloaded; a toast is shown and the method ends.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showShortToast(activity, activity.getString(R.string.network_error));
            return;
        }
        if (ClinkSDK.getInstance().hasCustomPage(deviceBean.getProductId())) {
            ClinkSDK.getInstance().startDeviceControlPage(activity1, deviceBean);
            return;
        }
        // One dialog is shared by all callbacks below, and each change to it is posted with
        // runOnUiThread.
        LoadingDeviceDialog dialog = new LoadingDeviceDialog(activity, deviceBean.getDeviceName());
        H5Callback callbackH5 = new H5Callback<H5DownBean>(activity) {
            @Override
            public void onSuccess(IHFiveSDK<H5DownBean> ihFiveSDK) {
                activity1.runOnUiThread(() -> {
                    dialog.dismiss();
                });
                Logc.error("onSucess----------");

                // When the download result carries no page info, nothing is opened, though the
                // dialog has already been dismissed.
                if (ihFiveSDK.getDownBean().getDevicePageMessBean() != null) {

                    H5PackParamBean bean = new H5PackParamBean();
                    bean.setDeviceBean(deviceBean);
                    bean.setTitleRightClickAct(DeviceDetailActivity.class);//自定义右边按钮
                    bean.setStartupParam(startupParam);
                    // The page URL is the file URI of the downloaded package directory followed by
                    // /index.html.
                    bean.setH5OpenUrl(Uri.fromFile(new File(ihFiveSDK.getDownBean().getDevicePageMessBean().getH5LocalPathUrl())) + "/index.html");
                    if (ClinkSDK.getInstance().isNeedCustomPage(deviceBean.getProductId())) {
                        ClinkSDK.getInstance().startPage(((Activity) activity), bean);
                    } else {
                        Intent mH5Intent = null;
                        // Module type 2 picks a BLE page and 8 the Zigbee page, while any other
                        // value picks a WiFi page; product flag 1 chooses BleWifiControlActivity
                        // or the V5X WiFi page.
                        if (deviceBean.getModuleType() == 2) {
                            if (deviceBean.getProductFlag() == 1) {
                                mH5Intent = new Intent(activity, BleWifiControlActivity.class);
                            } else {
                                mH5Intent = new Intent(activity, H5ComBle3AControlActivity.class);
                            }
                        } else if (deviceBean.getModuleType() == 8) {
                            mH5Intent = new Intent(activity, H5ComZigbeeControlActivity.class);
                        } else {
                            if (deviceBean.getProductFlag() == 1) {
                                mH5Intent = new Intent(activity, H5ComWifiControlActivityV5X.class);
                            } else {
                                mH5Intent = new Intent(activity, H5ComWifiControlActivity.class);
                            }
                        }

                        // The receiving activity reads the bean under this exact key string,
                        // trailing characters included.
                        mH5Intent.putExtra("HH5_PACK_PARAM_BEAN= ", bean);
                        // Activities that implement ResultLauncherProvider get the page result
                        // back through callback; otherwise callback is not used and the page is
                        // started as a new task.
                        if (activity instanceof ResultLauncherProvider) {
                            ((ResultLauncherProvider) activity).registerResult(callback).launch(mH5Intent);
                        } else {
                            mH5Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(mH5Intent);
                        }

                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {

                activity1.runOnUiThread(() -> {
                    dialog.dismiss();
                });
                Logc.error("onFailed----------");
                // The failure code is posted on the h5_download_error channel of RxManage before
                // msg is shown as a toast.
                RxManage.getInstance().post("h5_download_error", code);
                ToastUtil.showShortToast(activity, msg);

            }
        };

        callbackH5.setUpdateListener(new H5UpdateListener<JsDeviceVersionBean>() {

            @Override
            public void onVersion(JsDeviceVersionBean plugBean, OnH5UpdateHandle updateHandle) {
                Log.e(DeviceControlRouterManager.this.getClass().getSimpleName(), "发现新H5版本");
                activity1.runOnUiThread(() -> {
                    dialog.dismiss();
                });

                // A newer H5 version starts updating at once, without asking the user; progress
                // then arrives through onStart and onProgress.
                updateHandle.startUpdate();
            }

            @Override
            public void onComplete() {
                activity1.runOnUiThread(() -> {
                    dialog.dismiss();
                });
            }

            @Override
            public void onProgress(float progress) {
                activity1.runOnUiThread(() -> {
                    // Progress is cut to an int, so 42.7 shows as 42.
                    dialog.setProgress((int) progress);
                });
            }

            @Override
            public void onStart() {
                activity1.runOnUiThread(() -> {
                    // Shows the dialog only when it is hidden, so repeated onStart calls do not
                    // stack it.
                    if (!dialog.isShowing())
                        dialog.show();
                });
            }
        });
        H5Api h5API = LibraryService.getService(H5Api.class);
        // When no H5Api service is registered nothing happens, and no dialog is ever shown.
        if (h5API != null)
            h5API.loadH5Package(deviceBean, callbackH5);
    }

    public void openDeviceById(Context activity, String deviceId) {
        openDeviceByIdWithParams(activity, deviceId, null, null);
    }

    /**
     * Fetches the device by id, then continues through navigateToDevice; a failed fetch is logged
     * and the network-error toast is shown.
     */
    public void openDeviceByIdWithParams(Context activity, String deviceId, String startupParam, ActivityResultCallback<ActivityResult> callback) {
        DetailApi.getApi().getDeviceInfoNew(deviceId).subscribe(deviceBean -> {
            navigateWithParams(activity, startupParam, callback, deviceBean);
        }, throwable -> {
            Logc.error("getDeviceInfoNew failed: " + throwable.getMessage());
            ToastUtil.showShortToast(activity, activity.getString(R.string.network_error));
        });
    }
}
