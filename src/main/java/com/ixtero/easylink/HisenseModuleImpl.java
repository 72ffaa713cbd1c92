/*
 * Plugs a Wi-Fi setup-and-bind module into the ClinkModuleFactory framework. Config asks for
 * permissions, then starts easylink smart config with the router password and the phone's BSSID.
 * It reports a device found when a device callback's hType matches the bean's radio-cast name, or
 * after a 2-second fallback. Register asks for permissions again, scans a QR code and binds the
 * device through the HTTP API. bindDevice fails unless the ModuleBean already holds a HisenseBean,
 * which the config path stores. Results go to onModuleConfigListener and onModuleRegisterListener.
 */
package com.ixtero.easylink;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.permission.OnPermissionListener;
import com.calsalio.module.api.qr.IQrResultInterceptor;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.api.qr.OnQrScanApiListener;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.impl.ClinkModuleFactory;
import com.calsalio.module.util.Logc;
import com.ixtero.easylink.bean.HisenseBean;
import com.ixtero.easylink.demo.HisMainManager;
import com.ixtero.easylink.demo.UtilsAppInfo;
import com.ixtero.easylink.interceptor.DevGuideInterceptor;
import com.ixtero.easylink.interceptor.QrInterceptor;
import com.ixtero.easylink.localjni.DevCallBack;
import com.ixtero.easylink.localjni.EasylinkUtil;
import com.ixtero.easylink.localjni.HiConnect;
import com.ixtero.easylink.localjni.WiFiInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HisenseModuleImpl extends ClinkModuleFactory {

    /**
     * Replaced by the constructor argument; getClinkModuleId returns it.
     */
    private int moduleId = 136;
    /**
     * Requested as one batch before both the config and the QR-register flows.
     */
    private String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};


    public HisenseModuleImpl(int moduleId) {
        this.moduleId = moduleId;
        // Registers QrInterceptor under IQrResultInterceptor, to be built with one int argument,
        // this moduleId.
        ModuleApiService.addBean(IQrResultInterceptor.class, new ClassBean(QrInterceptor.class).parmType(int.class).args(moduleId));
        ModuleApiService.registerClass(DevGuideInterceptor.class);
    }


    public HisenseModuleImpl() {
        this(136);
    }


    @Override
    protected int onModuleStartConfig(final Activity activity, ModuleBean moduleBean) {
        // Returns 1 at once if the bean or either API is missing; otherwise 0, which only means
        // the permission request was made, with the outcome coming later through
        // onModuleConfigListener.
        if (moduleBean == null || permissionApi == null || qrScanApi == null) {
            return 1;
        }
        final WiFiBean routerWiFi = moduleBean.getRouterWiFi();
        permissionApi.requestPermissions(activity, new OnPermissionListener() {
            @Override
            public void onSucess(boolean isSuccess) {
                if (isSuccess) {
                    // routerWiFi is read before the request; its password must be non-null,
                    // because runEasylinkConfig reads its length.
                    startDeviceConfig(activity, routerWiFi.getPassword());
                } else {
                    if (onModuleConfigListener != null) {
                        // A denied permission and a failed request are both reported with code -1.
                        onModuleConfigListener.onFailed(-1, "permission die");
                    }
                }
            }

            @Override
            public void onFailed(Throwable error) {
                if (onModuleConfigListener != null) {
                    onModuleConfigListener.onFailed(-1, error.getMessage());
                }
            }
        }, requiredPermissions);
        return 0;
    }

    @Override
    protected int onModuleStartRegiter(final ModuleBean moduleBean) {
        return startDeviceRegister(moduleBean);
    }

    @Override
    protected void onModuleStopConfig() {
        stopProtocol();
    }

    @Override
    protected void onModuleDestroy() {

    }

    @Override
    protected int getClinkModuleId() {
        return moduleId;
    }

    private void startDeviceConfig(Activity activity, String wifiPassword) {
        runEasylinkConfig(activity, wifiPassword);
    }

    private void runEasylinkConfig(final Activity activity, String prePassword) {
        // The helpers and the protocol manager are set up before the device callback is
        // registered, and that callback is in place before smart config starts, so no early reply
        // is lost.
        UtilsAppInfo.init(activity);
        HiConnect.init();
        HisMainManager.getInstance().startProtocol();
        Logc.log("startProtocol: hasStartProtocol=" + HisMainManager.protocolStarted);
        EasylinkUtil.registerDevCallBack(new DevCallBack() {
            @Override
            public void onDevUpdate(WiFiInfo info, boolean b) {
                if (info == null) {
                    return;
                }
                Logc.e(">>>>>>>>>>>>>>>>>>>>>>>>>>:" + info.did + info.hType);
                // Toast needs the UI thread, so it is posted through runOnUiThread; matching below
                // goes on at once on the calling thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, info.did + "<<<..>>>>" + info.hType, Toast.LENGTH_SHORT).show();
                    }
                });
                if (info == null) {
                    return;
                }
                if (TextUtils.isEmpty(moduleBean.getRadioCastName())) {
                    return;
                }

                // A device counts only when String.valueOf(hType) equals the radio-cast name
                // ignoring case, e.g. hType 12 matches "12" or a name of "12" with any case.
                String devId = String.valueOf(info.hType);
                if (moduleBean.getRadioCastName().equalsIgnoreCase(devId)) {
                    // The bean keeps the stringified hType, the device's did as wifiId and the
                    // bean's QR code as deviceId; once stored, it also stops the 2-second fallback
                    // from sending an empty bean.
                    HisenseBean hisenseBean = new HisenseBean();
                    hisenseBean.setHType(devId);
                    hisenseBean.setWifiId(info.did);
                    hisenseBean.setDeviceId(moduleBean.getQrCode());

                    moduleBean.setModule(hisenseBean);

                    if (onModuleConfigListener != null) {
                        onModuleConfigListener.onDeviceFound(moduleBean);
                    }
                }
            }
        });

        // BSSID and password are passed along with their string lengths; a null password throws at
        // the length call before smart config starts.
        String bssid = HisMainManager.getInstance().getBssid(activity);

        Logc.log("mPrePassword length:" + prePassword.length());
        int ret = EasylinkUtil.smartConfig(1, bssid, bssid.length(), prePassword, prePassword.length());
        Logc.log("easylink_StartDeviceSmartConfig: ret=" + ret);
        // After 2000 ms, if the protocol still runs and no device has answered, the device is
        // reported found with an empty HisenseBean so the QR bind can go on. A device that answers
        // later is reported again with its own bean.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // instanceof is also false for null, so a module that was never set gets the empty
                // bean.
                if (onModuleConfigListener != null && HisMainManager.protocolStarted
                        && !(moduleBean.getModule() instanceof HisenseBean)) {
                    moduleBean.setModule(new HisenseBean());
                    onModuleConfigListener.onDeviceFound(moduleBean);
                }
            }
        }, 2000);
    }

    private void stopProtocol() {
        Logc.log("stopProtocol: ");
        HisMainManager.getInstance().stopProtocol();
    }


    /**
     * 二维码绑定流程
     *
     * @param moduleBean（设备信息）
     */
    private int startDeviceRegister(final ModuleBean moduleBean) {
        // Both APIs are fetched from ModuleApiService here; if either is missing, 1 is returned
        // before any permission request.
        final IPermissionApi permissionApi = ModuleApiService.getInstance(IPermissionApi.class);
        if (permissionApi == null) {
            Logc.e("permissionApi is null");
            return 1;
        }
        final IQrScanApi qrScanApi = ModuleApiService.getInstance(IQrScanApi.class);
        if (qrScanApi == null) {
            Logc.e("qrScanApi is null");
            return 1;
        }

        // Failure codes sent to onModuleRegisterListener: 15 for denied or failed permissions, 20
        // when the camera can't open, and bindDevice's nonzero result with a "nullpoint"
        // exception.
        permissionApi.requestPermissions(activity, new OnPermissionListener() {
            @Override
            public void onSucess(boolean isSuccess) {
                if (isSuccess) {
                    qrScanApi.startQrScan(activity, new OnQrScanApiListener() {
                        @Override
                        public void onQrScanResult(String code) {
                            int ret = bindDevice(code, moduleBean);
                            if (ret != 0) {
                                if (onModuleRegisterListener != null) {
                                    onModuleRegisterListener.onFailed(ret, new Exception("nullpoint"));
                                }
                            }
                        }

                        @Override
                        public void onScanQRCodeOpenCameraError(Throwable error) {
                            if (onModuleRegisterListener != null) {
                                onModuleRegisterListener.onFailed(20, error);
                            }
                        }
                    });
                } else {
                    if (onModuleRegisterListener != null) {
                        onModuleRegisterListener.onFailed(15, new Exception("permission die"));
                    }
                }
            }

            @Override
            public void onFailed(Throwable error) {
                if (onModuleRegisterListener != null) {
                    onModuleRegisterListener.onFailed(15, error);
                }
            }
        }, requiredPermissions);
        // 0 only means the permission request was made; the bind result arrives through the
        // listener.
        return 0;
    }


    /**
     * 绑定设备信息
     *
     * @param code（二维码内容）
     * @param moduleBean（设备信息）
     */
    private int bindDevice(String code, ModuleBean moduleBean) {
        if (moduleBean == null) {
            Logc.e("ModuleBean is null");
            return 1;
        } else {
            Object module = moduleBean.getModule();
            // Any module that is not a HisenseBean, null included, gives 1.
            HisenseBean hisenseBean = (module != null && module instanceof HisenseBean) ? (HisenseBean) module : null;
            if (hisenseBean == null) {
                Logc.e("hisenseBean is null");
                return 1;
            } else {
                // The scanned QR text replaces the deviceId set during config and is also sent as
                // the mac argument.
                hisenseBean.setDeviceId(code);
                String productId = String.valueOf(moduleBean.getProductId());
                String mac = hisenseBean.getDeviceId();
                String configJson = null;
                // Example: code "ABC", hType 12 and did "w1" give
                // {"deviceId":"ABC","HType":"12","wifiId":"w1"}, key order aside. If building
                // fails, configJson stays null and the bind is still sent.
                try {
                    JSONObject configObj = new JSONObject();
                    configObj.put("deviceId", hisenseBean.getDeviceId());
                    configObj.put("HType", hisenseBean.getHType());
                    configObj.put("wifiId", hisenseBean.getWifiId());
                    configJson = configObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The request is asynchronous: bindDevice returns 0 once it is sent, and success
                // or failure reaches onModuleRegisterListener through this callback.
                httpApi.bindWithParam(productId, mac, configJson, new ApiCallback() {
                    public void handleBindSuccess(BindSucessBean info) {
                        // A null info becomes onFailed with code 1 when a listener exists; a
                        // non-null info goes to onSuccess.
                        if (info == null && onModuleRegisterListener != null) {
                            onModuleRegisterListener.onFailed(1, new Exception("ServerInfoBean is null"));
                        } else {
                            if (onModuleRegisterListener != null) {
                                onModuleRegisterListener.onSuccess(info);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onFailed(int errCode, Throwable error) {
                        // The failure is reported twice: as progress with its message, then as
                        // onFailed.
                        if (onModuleRegisterListener != null) {
                            onModuleRegisterListener.onProgress(errCode, error.getMessage());
                        }

                        if (onModuleRegisterListener != null) {
                            onModuleRegisterListener.onFailed(errCode, error);
                        }

                    }

                    @Override
                    public void onResponse(Object response) {
                        // The response is cast and passed on, so a null response reaches
                        // handleBindSuccess as a null info.
                        BindSucessBean data = (BindSucessBean) response;
                        handleBindSuccess(data);
                    }


                });
                return 0;
            }
        }
    }


}
