/*
 * Provisions a fan-type device onto the router's Wi-Fi with a multicast smart-link broadcast, then
 * polls a status service until the device reports online, and later binds it by an identifier
 * taken from a scanned QR code. The base factory calls init first and then onProductStartConfig.
 * That method checks the router credentials and the DeviceTempBean in moduleBean, then hands off
 * to startSmartConfig. After a 3-second delay, a Handler-driven loop queries NewFanHelper every 5
 * seconds: two online answers report the device as found, while too many queries or a query error
 * report failure. When scanType is 1, the identifier set during config is reused by
 * onProductStartBind to build the bind arguments.
 */
package com.meltezo.common.wifi.smartlink;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.util.NewFanHelper;
import com.meltezo.common.wifi.bean.ClinkWifiConfigBean;
import com.meltezo.common.wifi.factory.BaseClinkWifiProductFactory;
import com.meltezo.common.wifi.interceptor.SmartlinkInterceptor;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.bean.WiFiBean;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFanHiflyingProductConfigTemImpl extends BaseClinkWifiProductFactory {

    private ISmartLinker smartLinker;           //使用第三方Smartlink进行设备配网
    private OnSmartLinkListener onSmartLinkListener = null;
    private ClinkWifiConfigBean wifiConfigBean; //产品配网参数配置
    private int scanType = 0;                   //配网方式 0:不使用拦截器, 1:扫描二维码配网
    private int bindType = 0;                   //设备绑定类型 1:mac绑定, 2:imei绑定, 3:sn绑定
    private DeviceTempBean tempBean;            //二维码解析暂存Bean
    /**
     * Only the scanType 1 branch of onProductStartConfig assigns this, so it stays null in mode 0
     * and that null reaches both the status poll and every bind key.
     */
    private String identifier = null;           //从二维码中解析出的设备标识
    private int needMac = 0;                    //是否需要二维码设备的mac地址 0:不需要, 1:需要

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this factory; the delayed start and each poll retry run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts status queries in the current round; the delayed start task resets it to 0 and each
     * query increments it before the request is sent.
     */
    private int mCheckOnlineTime = 0;   //当前已查询的次数
    /**
     * Online answers are counted cumulatively and an offline answer does not reset the count, so
     * online, offline, online also reaches 2.
     */
    private int mOnlineCount = 0;       //设备在线计数(累计2次在线即配网成功)


    /* 通过构造函数的方式将参数配置类传入到此处产品工厂中 */
    public NewFanHiflyingProductConfigTemImpl(ClinkWifiConfigBean wifiConfigBean) {
        // Kept because init passes it on to SmartlinkInterceptor when scanType is 1.
        this.wifiConfigBean = wifiConfigBean;

        /* 新风配网参数从 wifiConfigBean 获取 */
        productId = wifiConfigBean.getProductId();       // 产品的具体ID
        scanType = wifiConfigBean.getScanType();          //配网方式
        bindType = wifiConfigBean.getBindType();          //设备绑定类型
        needMac = wifiConfigBean.getNeedMac();            //是否需要二维码设备的mac地址 0:不需要, 1:需要
    }

    @Override
    public void init(DevArgsBean moduleBean) {
        super.init(moduleBean);

        // scanType 0 drops any interceptor set by the base init, 1 builds and initialises a
        // SmartlinkInterceptor, and any other value keeps whatever the base left in place.
        if(this.scanType == 0) {
            interceptor = null;
        } else if(this.scanType == 1) {
            //实例化Smartlink拦截器
            interceptor = new SmartlinkInterceptor(getModuleId(), wifiConfigBean);
            interceptor.init(moduleBean);
        }
    }

    @Override
    public int onProductStartConfig() {
        // Return codes: 1 for missing router Wi-Fi, missing args or an empty QR code; 2 for args
        // of the wrong type; otherwise the result of startSmartConfig (0 started, -1 failed).
        WiFiBean wiFiBean = moduleBean.getRouterWiFi();
        if (wiFiBean == null) {
            Logc.log(TAG, "routerWiFi == null)");
            return 1;
        }

        Object args = moduleBean.getArgs();
        if (args == null) {
            Logc.log(TAG, "args == null");
            return 1;
        }

        if( !(args instanceof DeviceTempBean) ) {
            Logc.log(TAG, "!(args instanceof DeviceTempBean)");
            return 2;
        }
        tempBean = (DeviceTempBean)args;

        final String qrCode = tempBean.qrCode;
        String wifiName = wiFiBean.getSsid();
        String wifiPwd = wiFiBean.getPassword();

        // The QR code is only required in scan mode; with scanType 0 an empty qrCode is accepted
        // and identifier keeps its previous value.
        if(scanType == 1) {
            if(TextUtils.isEmpty(qrCode)) {
                Logc.log(TAG, "qrCode is empty");
                return 1;
            }
        }

        /**
         * 二维码内容可能是一个网址,
         * 给设备配网时取该网址最后一段作为设备标识
         */
        if(scanType == 1) {
            // Example: "p/q/ABC" splits into p, q, ABC and gives ABC; "a/b/" gives "b", because
            // String.split drops trailing empty pieces.
            if(tempBean.qrCode.contains("/")) {
                String[] sn = tempBean.qrCode.split("/");
                identifier = sn[sn.length-1];
            } else {
                identifier = tempBean.qrCode;
            }
        }

        /** 第三方sdk 配网 (第一步) */
        return startSmartConfig(activity, wifiName, wifiPwd, identifier);
    }

    private int startSmartConfig(Activity activity, String wifiName, String wifiPassword, final String qrCode) {
        Logc.log(TAG, "startSmartConfig...");
        // The linker comes from getInstance, so a run still active from an earlier call is stopped
        // below before the new one starts.
        smartLinker = MulticastSmartLinker.getInstance();
        // These callbacks only log; success or failure is decided by the status poll, not by
        // onLinked or onTimeOut.
        onSmartLinkListener = new OnSmartLinkListener() {

            @Override
            public void onLinked(SmartLinkedModule smartLinkedModule) {
                Logc.log(TAG, "onLinked : " + smartLinkedModule.toString());
            }

            @Override
            public void onCompleted() {
                Logc.log(TAG, "onCompleted");
            }

            @Override
            public void onTimeOut() {
                Logc.log(TAG, "onTimeOut");
            }
        };

        smartLinker.setOnSmartLinkListener(onSmartLinkListener);

        try {
            if (smartLinker.isSmartLinking()) {
                smartLinker.stop();
            }
            // The SDK call takes the password before the SSID.
            smartLinker.start(activity.getApplicationContext(), wifiPassword, wifiName);
        } catch (Exception e) {
            e.printStackTrace();
            Logc.log(TAG, "smartLinker.start, Exception:" + e.getMessage());
            onModuleConfigListener.onFailed(-1, e.getMessage());
            return -1;
        }


        //清除之前的设备状态查询请求
        NewFanHelper.clearAllRequest();

        Logc.log(TAG, "=== before Handler postDelayed runable, Thread = " + Thread.currentThread().getId());
        //延时3秒后开始查询设备在线状态
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logc.log(TAG, "=== Handler postDelayed runable, Thread = " + Thread.currentThread().getId());
                // Counters are reset inside the task, so the round begins from zero queries and
                // zero online answers at the moment polling actually starts.
                mOnlineCount = 0;
                mCheckOnlineTime = 0;
                getDevicesOnlineStatus(qrCode);
            }
        }, 3 * 1000);

        // 0 only means broadcasting began; the outcome arrives later through
        // onModuleConfigListener.
        return 0;
    }

    /**
     * 轮询设备在线状态，累计2次在线后上报配网成功，查询次数超过20次则上报失败
     * @param qrCode
     */
    private void getDevicesOnlineStatus(final String qrCode) {
        // Incremented before the request, so the first query is number 1; retries continue while
        // the count is at most 20, so a device that never comes online gets 21 queries, about 100
        // seconds after the 3-second delay, before failure is reported.
        mCheckOnlineTime++;
        Logc.log(TAG, "start get devices OnlineStatus......, mCheckOnlineTime = " + mCheckOnlineTime);
        NewFanHelper.getNewFanStatus(qrCode, new NewFanHelper.IGetDeviceStatusCallBack() {
            @Override
            public void getNewFanStatusSuccess(final String identifier, boolean isOnline, String originData) {
                Logc.log(TAG, " ==== getNewFanStatusSuccess, identifier = " + identifier
                        + ", isOnline = " + isOnline + ", originData = " + originData
                        + ", mCheckOnlineTime: " + mCheckOnlineTime);
                if (isOnline) {
                    mOnlineCount++;
                    // Only the second online answer completes the round; the first falls through
                    // to the offline branch below and schedules another query.
                    if (mOnlineCount == 2) {
                        if (identifier != null) {
                            // This identifier is the one returned by the status service, which
                            // shadows the field of the same name.
                            moduleBean.setIdentify(identifier);
                        }
                        // With needMac 1, the same identifier is also stored as the device MAC
                        // address.
                        if (needMac == 1) {
                            moduleBean.setDevMacAddr(identifier);
                        }
                        Logc.log(TAG, "getDeviceMacSuccess, onModuleDiscover:" + moduleBean.toString()
                                + ", mCheckOnlineTime:" + mCheckOnlineTime + ", mOnlineCount:" + mOnlineCount);
                        if (onModuleConfigListener != null) {
                            onModuleConfigListener.onDeviceFound(moduleBean);
                        }
                        // Returning here ends the loop, since no further query is posted.
                        return;
                    }
                }
                Logc.log(TAG, " ==== getNewFanStatusSuccess:devices is offline, mCheckOnlineTime:" + mCheckOnlineTime + ", mOnlineCount:" + mOnlineCount);
                if (mCheckOnlineTime <= 20) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry queries with the identifier from this answer rather than
                            // the qrCode argument of the first call.
                            getDevicesOnlineStatus(identifier);
                        }
                    }, 5 * 1000);
                } else {
                    Logc.log(TAG, " ==== getNewFanStatusSuccess:devices is offline, mCheckOnlineTime over 20, mCheckOnlineTime:" + mCheckOnlineTime);
                    if (onModuleConfigListener != null) {
                        onModuleConfigListener.onFailed(-1, "devices is offline");
                    }
                }
            }

            @Override
            public void getNewFanStatusFailure(Throwable throwable) {
                String throwableMes = "";
                if (throwable == null) {
                    throwableMes = "";
                } else {
                    throwableMes = throwable.getMessage();
                }
                Logc.log(TAG, " ==== getNewFanStatusFailure, throwableMes:" + throwableMes);
                if (onModuleConfigListener != null) {
                    onModuleConfigListener.onFailed(-1, "getNewFanStatusFailure, throwable:" + throwableMes);
                }
            }
        });
    }



    @Override
    public int onProductStartBind() {
        Logc.log("bind====: onProductStartBind");
        String args = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // bindType picks the key for the identifier: 1 mac, 2 imei, 3 sn, and any other value
            // adds none. Example: bindType 3 with identifier "X1" gives sn, wifiId and deviceId
            // all set to "X1".
            if (bindType == 1) {
                jsonObject.put("mac", identifier);
            } else if (bindType == 2) {
                jsonObject.put("imei", identifier);
            } else if (bindType == 3) {
                jsonObject.put("sn", identifier);
            }
            jsonObject.put("wifiId", identifier);
            jsonObject.put("deviceId",identifier);
            args = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            onModuleRegisterListener.onFailed(1, e);
        }

        bindForCLink(identifier, args);
        return 0;
    }

    /**
     * 上层停止配网时调用
     */
    @Override
    protected void onProductStopConfig() {
        Logc.log(TAG, "onProductStopConfig");
        // Besides stopping the broadcast, removing all Handler callbacks cancels the pending
        // 3-second start and any queued poll retry.
        stopSmartConfig();
        mHandler.removeCallbacksAndMessages(null);
        NewFanHelper.clearAllRequest();
    }

    /**
     * 销毁时中断配网
     */
    @Override
    protected void onProductDestroy() {
        Logc.log(TAG, "onProductDestroy");
        stopSmartConfig();
        // With the reference cleared, a later stopSmartConfig does nothing until startSmartConfig
        // fetches the linker again.
        smartLinker = null;
    }

    private void stopSmartConfig() {
        /* 关闭第三方SDK配网 */
        Logc.log(TAG, "stopSmartConfig");
        if (smartLinker != null) {
            // The listener is detached first, so the linker no longer holds the anonymous listener
            // from the last start; if no start ever ran, nothing happens.
            smartLinker.setOnSmartLinkListener(null);
            smartLinker.stop();
        }
    }
}
