/*
 * Drives device binding from the index screen by routing QR scan results and product clicks to a
 * scan-and-bind screen, an instruction screen, a WiFi info screen, or a module-supplied
 * interceptor. QrCodeSDK reports decode start, success, error and finish; on success the code
 * dispatches on decodeType to one of three paths. handleProductClick first lets an
 * OnItemClickInterceptor from HService consume the click, then looks up a WiFi input interceptor
 * by module id that may claim the bind, and otherwise branches on bind type. bindWithInput and
 * bindDevice bind over HTTP and share checkBindResult, which fetches device info and reports
 * success or failure.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;
import android.text.TextUtils;

import com.dev.bind.ui.R;
import com.calsalio.addw.ui.NewScanAndBindActivity;
import com.dev.bind.ui.interceptor.OnItemClickInterceptor;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.sdk.qrcode.callback.OnQrCodeDecodeListener;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.api.service.base.BaseServiceApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;
import com.calsalio.sdk.HService;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class IndexViewService extends IndexView {
    private IWiFiInputActivityInterceptor wifiInterceptor = null;

    public IndexViewService(Activity activity) {
        super(activity);

    }

    public void startQrScan() {
        QrCodeSDK.getInstance().start(new OnQrCodeDecodeListener() {
            @Override
            public void onDecodeStart() {
                showLoading2(activity.getString(R.string.loading_text));
            }

            @Override
            public void onDecodeSuccess(int decodeType, DevProductBean bean) {
                // Types 0 and 1 open NewScanAndBindActivity and close this screen, 2 goes through
                // normal product-click routing, and any other value does nothing beyond the
                // loading handled by start and finish.
                switch (decodeType) {
                    case 0:
                        startScanAndBind(bean);
                        break;
                    case 1:
                        startScanAndBindDirect(bean);
                        break;
                    case 2:
                        handleProductClick(bean);
                        break;
                }
            }

            @Override
            public void onDecodeError(Throwable e) {
                e.printStackTrace();
                showToast(activity.getString(R.string.qrcode_decode_err));
                dismissLoading();
            }

            @Override
            public void onDecodeFinish() {
                dismissLoading();
            }
        });
    }


    private void startScanAndBind(DevProductBean bean) {
        if (bean == null) {
            return;
        } else {
            // Copies the identifying fields into a ModuleBean attached to the product, so the
            // scan-and-bind screen receives them inside the same serialized DevProductBean.
            ModuleBean moduleBean = new ModuleBean();
            moduleBean.setModuleId(bean.getModuleId());
            moduleBean.setBindType(bean.getBindType());
            moduleBean.setDevMacAddr(bean.getDeviceMacAddr());
            moduleBean.setProductId(bean.getProductId());
            moduleBean.setDevType(bean.getDeviceTypeId());
            moduleBean.setDevSubType(bean.getDeviceSubtypeId());
            moduleBean.setImei(bean.getImei());
            bean.setData(moduleBean);
            forwardToActivity(NewScanAndBindActivity.class, bean);
            // Called after forwarding, so the index screen closes once the scan-and-bind screen
            // has been started.
            finishActivity();
        }
    }

    /**
     * Unlike startScanAndBind, the product is forwarded without a ModuleBean attached.
     */
    private void startScanAndBindDirect(DevProductBean bean) {
        String mac = bean.getDeviceMacAddr();
        if(mac == null){
            mac = bean.getImei();
        }
        else {
            mac = bean.getDeviceMacAddr();
        }
        forwardToActivity(NewScanAndBindActivity.class, bean);
        finishActivity();
    }

    /**
     * 通过输入方式进行绑定
     */
    private void bindWithInput(String macOrImei, final DevProductBean bean) {
        String mac = null;
        String imei = null;

        // Empty input shows a toast and returns before the bean is checked.
        if (TextUtils.isEmpty(macOrImei)) {
            showToast(activity.getString(R.string.edit_no_empty));
            return;
        }
        if (bean == null) {
            return;
        }

        // For MAC or IMEI bind types the length decides the field: 12 characters are sent as mac,
        // 15 as imei, and anything else is rejected with a toast. Example: a 15-character input
        // fills imei and leaves mac null. For other bind types both stay null.
        if (MacAndImeiUtil.isMacOrImeiType(bean.getBindType())) {
            if (macOrImei.length() == 12) {
                mac = macOrImei;
            } else if (macOrImei.length() == 15) {
                imei = macOrImei;
            } else {
                showToast(activity.getString(R.string.input_mac_or_imei));
                return;
            }
        }

        // 显示加载框
        showLoading2(activity.getString(R.string.regiter_device));

        // On success, checkBindResult takes over closing the loading dialog; on error it is closed
        // here after the message.
        BindHttpApi.getInstance().bindDeviceByImei(bean.getProductId(), mac, imei).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> result) {
                checkBindResult(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
                showMessage(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void bindDevice(final DevProductBean bean) {
        // 显示加载框
        showLoading2(activity.getString(R.string.regiter_device));
        // Same result handling as bindWithInput, but the whole product is sent instead of a MAC or
        // IMEI.
        BindHttpApi.getInstance().bindDeviceByBean(bean).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> result) {
                checkBindResult(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                showMessage(throwable.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Each failure step closes the loading dialog and reports through showMessage. With code 0 and
     * data present, the device id starts a second request, and the dialog stays open until that
     * request ends.
     */
    private void checkBindResult(ApiResult<BindSucessBean> result) {
        if (result == null) {
            dismissLoading();
            showMessage("bind return null");
            return;
        }
        if (result.getCode() != 0) {
            dismissLoading();
            showMessage(result.getMsg());
            return;
        }
        if (result.getData() == null) {
            showMessage("bind return data is null");
            dismissLoading();
            return;
        }

        // Loading is dismissed in the next, error and completion callbacks, so on success it is
        // dismissed more than once.
        BindHttpApi.getInstance().getDeviceInfo(result.getData().getDeviceId()).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> result) {
                dismissLoading();
                if (result == null) {
                    showMessage("getBindState return null");
                    return;
                }
                if (result.getCode() != 0) {
                    showMessage(result.getMsg());
                    return;
                }
                if (result.getData() == null) {
                    showMessage("getBindState return data is null");
                    return;
                }

                // Success reaches BaseBindActivity.notifyBindSucess with the fetched device.
                showDeviceDetail(result.getData());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                showMessage(e.getMessage());
                dismissLoading();
            }
        }, new Action0() {
            @Override
            public void call() {
                dismissLoading();
            }
        });
    }

    public void handleProductClick(DevProductBean item) {
        if (item == null) { return; }
        Logc.debug("选择的设备：" + item.toString());

        // An item-click interceptor registered in HService takes over the click by returning true,
        // which skips all routing below.
        OnItemClickInterceptor interceptor = HService.getService(OnItemClickInterceptor.class);
        if (interceptor != null) {
            if (interceptor.onItemClick(item)) { return;}
        }

        // 查找该模块对应的WiFi输入拦截器
        int moduleId = item.getModuleId();
        BaseServiceApi api = ProServiceApi.getService(item.getProductId());
        IWiFiInputActivityInterceptor wifiInputListener = findWifiInterceptor(moduleId);
        if (api == null) {
            wifiInputListener = findWifiInterceptor(moduleId);
        }
        // 产品服务拦截
        if (interceptBind(wifiInputListener, item, activity)) {
            return;
        }

        // Bind type 2 opens instruction type one. Types 4, 6, 8 and 10 open instruction type two
        // when isMacImeiBindable holds. Every other case goes through routeByInterceptor. Example:
        // bind type 6 with module 64 fails isMacImeiBindable and goes to routeByInterceptor.
        switch(item.getBindType()) {
            case 2:
                openInstructionTypeOne(item);
                break;
            case 4:
            case 6:
            case 8:
            case 10:
                if (isMacImeiBindable(item)) {
                    openInstructionTypeTwo(item);
                } else {
                    routeByInterceptor(item, wifiInputListener);
                }
                break;
            default:
                routeByInterceptor(item, wifiInputListener);
                break;
        }
    }

    /**
     * Returns the first interceptor from ModuleApiService whose args carry this module id. It
     * returns null when the list is null or empty or when no args match.
     */
    private IWiFiInputActivityInterceptor findWifiInterceptor(int moduleId) {
        List<IWiFiInputActivityInterceptor> interceptors = ModuleApiService.getInstances(IWiFiInputActivityInterceptor.class);
        if (interceptors != null && !interceptors.isEmpty()){
            for (IWiFiInputActivityInterceptor interceptor : interceptors) {
                DevGuideArgsBean args = interceptor.getArgs();
                if (args != null && args.getModuleId() == moduleId) {
                    return interceptor;
                }
            }
        }
        return null;
    }

    /**
     * init runs with the product id, activity and product before getArgs is read. The result is
     * true, meaning the interceptor owns the flow, when its args have bind type 1 or contain this
     * product id. A null product, interceptor or args gives false.
     */
    private boolean interceptBind(IWiFiInputActivityInterceptor intr, DevProductBean deviceBean, Activity activity) {
        if (deviceBean != null && intr != null) {
            DevArgsBean dArgs = new DevArgsBean(deviceBean.getProductId());
            dArgs.setContext(activity);
            dArgs.setDeviceBean(deviceBean);
            intr.init(dArgs);
            DevGuideArgsBean gArgs = intr.getArgs();
            if (gArgs != null) {
                if (gArgs.getBindType() == 1) {
                    return true;
                }
                if (gArgs.containProductId(deviceBean.getProductId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
