/*
 * Front end of the third-party OAuth module: it looks up the per-platform module manager in
 * ClinkThirdOAuthProductManager and drives authorization, token requests, logout and device
 * unbinding through it. A product id is mapped to a platform by reading a JSON list from the app's
 * assets, which both platform resolution and device unbinding consult. Authorization opens
 * ClinkThirdOAuthActivity and chains the returned code into the manager's token exchange. Device
 * unbinding lists the user's devices, starts one DelDeviceWork thread per matching device, waits
 * on a shared CountDownLatch, then asks the manager to bind devices.
 */
package com.meltezo.thirdoauth.oauth;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.meltezo.thirdoauth.base.ClinkThirdOAuthModuleManager;
import com.meltezo.thirdoauth.bean.ClinkThirdOAuthAccountModel;
import com.meltezo.thirdoauth.callback.ClinkThirdOAuthListener;
import com.meltezo.thirdoauth.callback.ClinkThirdOAuthTokenCallback;
import com.meltezo.thirdoauth.inter.ClinkBindDeviceCallback;
import com.meltezo.thirdoauth.inter.ClinkThirdOAuthCallback;
import com.meltezo.thirdoauth.inter.ClinkThirdOAuthPlatformType;
import com.meltezo.thirdoauth.inter.OnClinkDevicePlatformTypeListen;
import com.meltezo.thirdoauth.manager.ClinkThirdOAuthProductManager;
import com.meltezo.thirdoauth.ui.ClinkThirdOAuthActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.log.Logc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class ClinkThirdOAuth{

    private static ClinkThirdOAuth instance;

    public static ClinkThirdOAuth getInstance() {
        if (instance == null) {
            synchronized (ClinkThirdOAuth.class) {
                instance = new ClinkThirdOAuth();
            }
        }
        return instance;
    }


    /**
     * The platform must already be registered, because the manager is used without a null check.
     * Its configured authorize address becomes the "url" extra for the authorization page.
     */
    public void authorize(Context context, final ClinkThirdOAuthPlatformType platformType, final ClinkThirdOAuthCallback callback) {
        Bundle bundle = new Bundle();
        // No null check here, so an unregistered platform throws NullPointerException before the
        // page is opened.
        final ClinkThirdOAuthModuleManager manager = ClinkThirdOAuthProductManager.getInstance().getManager(platformType);
        String authorizeH5url = manager.authorizeUrl;
        Logc.info("authorizeH5url:" + authorizeH5url);
        bundle.putString("url", authorizeH5url);
        ClinkThirdOAuthActivity.start(context, bundle, new ClinkThirdOAuthListener() {
            @Override
            public void onAuthCodeReceived(String code) {
                // The code is exchanged for an account model by the same manager; only the model's
                // access token reaches the caller, through onSuccess.
                manager.requestTokenWithCode(code, new ClinkThirdOAuthTokenCallback() {
                    @Override
                    public void onTokenReceived(ClinkThirdOAuthAccountModel model) {
                        if(callback != null){
                            callback.onSuccess(model.getAccessToken());
                        }
                    }

                    @Override
                    public void onTokenFailed(int status, Exception e) {
                        if(callback != null){
                            callback.onFailed(status, e);
                        }
                    }
                });
            }

            @Override
            public void onAuthFailed(int status, Exception e) {
                // Failures from the page and from the token exchange both end in the caller's
                // onFailed, keeping their status codes.
                if(callback != null){
                    callback.onFailed(status, e);
                }
            }

            @Override
            public String parseCodeFromUrl(String url) {
                // Code extraction is delegated to the platform's manager, so the URL format stays
                // with the manager that supplied the authorize address.
                return manager.getAuthCode(url);
            }

        });
    }

    public void logout(ClinkThirdOAuthPlatformType platformType) {
        checkEnvironment();
        // The manager must be registered for this platform; a missing one throws
        // NullPointerException.
        ClinkThirdOAuthModuleManager manager = ClinkThirdOAuthProductManager.getInstance().getManager(platformType);
        manager.clearAccessToken();
    }

    /**
     * Requires both YUNMI and HAIXIN managers to be registered; the TORTANEX token is not cleared
     * here.
     */
    public void logoutAll() {
        checkEnvironment();
        ClinkThirdOAuthProductManager.getInstance().getManager(ClinkThirdOAuthPlatformType.YUNMI).clearAccessToken();
        ClinkThirdOAuthProductManager.getInstance().getManager(ClinkThirdOAuthPlatformType.HAIXIN).clearAccessToken();
    }

    /**
     * Reads an asset as text, joining lines without their line breaks, so a file with lines "{"
     * and "}" yields "{}". On IOException it prints the error and returns whatever was read so
     * far, possibly an empty string; the reader is closed on both paths.
     */
    public static String readAssetFile(String filename,Context context) {
        /**
         * 读取asset目录下文件。
         *
         * @return content
         */
        AssetManager am = context.getAssets();
        String content = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(am.open(filename)));
            while (null != (content = reader.readLine())){
                builder.append(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    public JSONArray loadDeviceModelList(Context context){
        // The asset is reread and parsed on every call, with no caching.
        String deviceModels = readAssetFile("ClinkThirdOAuthDeviceModel.json",context);
        JSONArray list = null;
        // Any JSON error, including an empty string from a failed read or a missing "list" key, is
        // printed and the method returns null.
        try {
            JSONObject modelJsonObjetc = new JSONObject(deviceModels);
            list = modelJsonObjetc.getJSONArray("list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Defaults to TORTANEX when no entry has this product id. The first matching entry wins, and any
     * moduleId other than "yunmi" or "haixin" also gives TORTANEX. Example: productId 1234 with the
     * entry above resolves to YUNMI.
     */
    public void resolvePlatformType(Context context,int productId,OnClinkDevicePlatformTypeListen listen){
        // Entries are JSON objects whose productId is stored as a string and compared after
        // parsing to int.
        JSONArray array = loadDeviceModelList(context);
        ClinkThirdOAuthPlatformType platformType = ClinkThirdOAuthPlatformType.TORTANEX;
        for (int i = 0;i<array.length();i++){
            JSONObject deviceModelObjetc = null;
            try {
                deviceModelObjetc = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String productIdstr = null;
            try {
                productIdstr = deviceModelObjetc.getString("productId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing productId leaves the string null and a non-numeric one is rejected; either
            // way Integer.parseInt throws NumberFormatException out of this method.
            int modelProductId = Integer.parseInt(productIdstr);

            if(modelProductId == productId){//该productId与OAuth平台的productId相同
                String moduleId = null;
                try {
                    moduleId = deviceModelObjetc.getString("moduleId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(moduleId.equals("yunmi")){
                    platformType = ClinkThirdOAuthPlatformType.YUNMI;
                }else if(moduleId.equals("haixin")){
                    platformType = ClinkThirdOAuthPlatformType.HAIXIN;
                }else{
                    platformType = ClinkThirdOAuthPlatformType.TORTANEX;
                }
                break;
            }
        }
        // The listener runs synchronously before this method returns, so callers such as
        // fetchAccessToken continue on the calling thread.
        listen.onPlatformTypeResolved(platformType);
    }

    /**
     * Two stages: matching devices are unbound first, then the platform's manager is asked to bind
     * devices. The first stage's result and exception are not forwarded; the caller's callback
     * receives only what bindDevice reports, on whatever thread the first stage reported from.
     */
    public void unbindDevices(final Context context, final ClinkThirdOAuthPlatformType platformType, final ClinkBindDeviceCallback callback) {
        unbindMatchingDevices(context, platformType, new ClinkBindDeviceCallback() {
            @Override
            public void onResult(JSONArray resultJson, Exception e) {
                ClinkThirdOAuthModuleManager manager = ClinkThirdOAuthProductManager.getInstance().getManager(platformType);
                manager.bindDevice(context, new ClinkBindDeviceCallback() {
                    @Override
                    public void onResult(JSONArray resultJson, Exception e) {
                        if(callback != null){
                            callback.onResult(resultJson, e);
                        }
                    }
                });
            }
        });
    }



    public void unbindMatchingDevices(Context context, ClinkThirdOAuthPlatformType platformType, final ClinkBindDeviceCallback callback){
        // The manager must be registered; its key prefix is compared with each asset entry's
        // moduleId to decide which devices belong to this platform.
        final ClinkThirdOAuthModuleManager manager = ClinkThirdOAuthProductManager.getInstance().getManager(platformType);
        final String moduleId = manager.getKeyPrefix();
        final JSONArray productList = loadDeviceModelList(context);
        Logc.info("deviceProductList:" + productList);
        // Raw Action1 handlers are used, so the success value is cast to List<DeviceBean> and the
        // error value to Throwable.
        DeviceApi.getApi().getDeviceList().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleDeviceList((List<DeviceBean>) o);
            }

            public void handleDeviceList(List<DeviceBean> list){
                if( list != null ) {
                    Logc.info("uu====设备列表==>" + list.toString() );
                    JSONArray deviceIds = new JSONArray();
                    // Nested scan of devices against asset entries; a device matching several
                    // entries is added once per match, and each copy gets its own unbind request.
                    for (int i = 0;i<list.size();i++) {
                        DeviceBean deviceBean = list.get(i);
                        for (int j = 0;j<productList.length();j++) {//判断这个设备是否能解绑
                            JSONObject deviceModel = null;
                            try {
                                deviceModel = productList.getJSONObject(j);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String curModuleId = deviceModel.optString("moduleId");
                            String curProductId = deviceModel.optString("productId");
                            // optString yields an empty string when productId is absent, which
                            // parseInt rejects with NumberFormatException.
                            if ( deviceBean.getProductId() == Integer.parseInt(curProductId) && moduleId.equals(curModuleId) ) {
                                deviceIds.put(deviceBean.getDeviceId());
                            }
                        }
                    }
                    Logc.info("需要解绑的设备:" + deviceIds.toString());
                    // Sized to the number of collected ids; each DelDeviceWork counts it down
                    // once, on success or error. With no ids the count is zero and await returns
                    // at once.
                    final CountDownLatch latch = new CountDownLatch(deviceIds.length());
                    for (int i = 0; i < deviceIds.length(); i++) {
                        String deviceId = null;
                        try {
                            deviceId = (String) deviceIds.get(i);
                            new DelDeviceWork(latch, deviceId).start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Waiting happens on a separate thread so the subscriber is not blocked; the
                    // callback therefore runs on that thread, always with (null, null), whatever
                    // the individual unbinds returned.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                latch.await();
                                if(callback != null) {
                                    Logc.info("uu====解绑的回调完成==>");
                                    callback.onResult(null, null);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // A null device list is reported right away on the subscriber's thread, with
                    // no result and no exception.
                    if( callback != null ) {
                        callback.onResult(null, null);
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) {
                Logc.info("uu====getDeviceList.Throwable==>" + throwable.getMessage());
                boolean isInitFailErr = "缺少授权信息".equals(throwable.getMessage());
                if ( callback != null ) {
                    // Any error from getDeviceList becomes a null result with a new Exception
                    // carrying a fixed message; the original throwable is only logged.
                    callback.onResult(null, new Exception("获取设备列表失败"));
                }
            }
        });
    }


    public void fetchAccessToken(Context context, int productId, final ClinkThirdOAuthCallback callback) {
        // Resolution completes synchronously, then the resolved platform's manager requests a
        // token.
        resolvePlatformType(context, productId, new OnClinkDevicePlatformTypeListen() {
            @Override
            public void onPlatformTypeResolved(ClinkThirdOAuthPlatformType platformType) {
                ClinkThirdOAuthModuleManager manager = ClinkThirdOAuthProductManager.getInstance().getManager(platformType);
                if(manager != null ){
                    manager.requestToken(new ClinkThirdOAuthTokenCallback() {
                        @Override
                        public void onTokenReceived(ClinkThirdOAuthAccountModel model) {
                            if(callback != null){
                                // Only the access token from the account model reaches the caller.
                                callback.onSuccess(model.getAccessToken());
                            }
                        }

                        @Override
                        public void onTokenFailed(int status, Exception e) {
                            if(callback != null){
                                callback.onFailed(status, e);
                            }
                        }
                    });
                }else{
                    // When the resolved platform has no registered manager, success is reported
                    // with a null token instead of a failure.
                    if(callback != null){
                        callback.onSuccess(null);
                    }
                }

            }
        });
    }

    /**
     * Always returns true; logout and logoutAll call it without using the result.
     */
    public boolean checkEnvironment() {
        return true;
    }
}
