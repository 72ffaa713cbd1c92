/*
 * Configures one Wi-Fi product by sending the router SSID and password to the module with the
 * Hiflying multicast smart-link library. It then polls the device's online status through
 * NewFanHelper until the device is seen online twice. onProductStartConfig validates the module
 * arguments, takes the device identifier from the scanned QR code, and starts smart-link plus a
 * 3-second timer that begins the polling. Success reports the module bean through
 * onModuleConfigListener.onDeviceFound, and onProductStartBind builds JSON bind parameters from
 * the same identifier. onProductStopConfig stops smart-link, the pending timer and all status
 * requests.
 */
package com.meltezo.common.wifi.smartlink;

import android.app.Activity;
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

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NewFanHiflyingProductConfigImpl extends BaseClinkWifiProductFactory {

    /**
     * A value of 0 runs without a scan interceptor; 1 installs one and requires a QR code, from
     * which identifier is taken.
     */
    private int scanType = 0;
    /**
     * Chooses the key that onProductStartBind adds for identifier: 1 for mac, 2 for imei, 3 for
     * sn; any other value adds none.
     */
    private int bindType = 0;
    private OnSmartLinkListener onSmartLinkListener = null;
    private ISmartLinker smartLinker;
    /**
     * Assigned only in scan type 1; otherwise it stays null and is passed on as null.
     */
    private String identifier = null;
    /**
     * When this is 1, the identifier is also stored as the module's MAC address on success.
     */
    private int needMac = 0;
    private DeviceTempBean tempBean;
    private ClinkWifiConfigBean wifiConfigBean;
    /**
     * Holds the most recently scheduled timer so onProductStopConfig can cancel a pending poll.
     */
    Subscription mSubscribe = null;
    /**
     * Number of status queries made in the current polling run.
     */
    private int mCheckOnlineTime = 0;
    /**
     * Online replies seen in the run; they need not be consecutive, since an offline reply does
     * not reset this count.
     */
    private int mOnlineCount = 0;


    public NewFanHiflyingProductConfigImpl(ClinkWifiConfigBean clinkWifiConfigBean) {
        super();
        this.wifiConfigBean = clinkWifiConfigBean;
        // All settings are read from the config bean once, here.
        this.productId = clinkWifiConfigBean.getProductId();
        this.scanType = clinkWifiConfigBean.getScanType();
        this.bindType = clinkWifiConfigBean.getBindType();
        this.needMac = clinkWifiConfigBean.getNeedMac();
    }


    /**
     * 初始化，扫码模式下创建扫码拦截器
     *
     * @param bean
     */
    @Override
    public void init(DevArgsBean bean) {
        super.init(bean);
        // Any scanType other than 0 or 1 leaves interceptor as it is.
        if (scanType == 0) {
            this.interceptor = null;
        } else if (scanType == 1) {
            this.interceptor = new SmartlinkInterceptor(getModuleId(), wifiConfigBean);
            this.interceptor.init(bean);
        }
    }


    /**
     * 开始配网
     *
     * @return 0 表示已开始配网，其他表示参数有误或启动失败
     */
    @Override
    public int onProductStartConfig() {
        // Return codes are 1 for a missing router Wi-Fi, args or QR code, 2 for args of the wrong
        // type, and otherwise the startSmartConfig result.
        WiFiBean wiFiBean = this.moduleBean.getRouterWiFi();
        if (wiFiBean == null) {
            Logc.debug(TAG, "routerWiFi == null)");
            return 1;
        }
        Object objArgs = this.moduleBean.getArgs();
        if (objArgs == null) {
            Logc.debug(TAG, "args == null");
            return 1;
        }

        if (!(objArgs instanceof DeviceTempBean)) {
            Logc.debug(TAG, "!(args instanceof DeviceTempBean)");
            return 2;
        }
        tempBean = (DeviceTempBean) objArgs;

        String qrCode = tempBean.qrCode;
        if (this.scanType == 1 && TextUtils.isEmpty(qrCode)) {
            Logc.debug(TAG, "qrCode is empty");
            return 1;
        }
        if (this.scanType == 1) {
            // The last path segment becomes the identifier: "x/y/ABC" gives "ABC", and "x/ABC/"
            // also gives "ABC" because split drops trailing empty strings.
            if (tempBean.qrCode.contains("/")) {
                String[] tmpSplits = tempBean.qrCode.split("/");
                identifier = tmpSplits[tmpSplits.length - 1];
            } else {
                identifier = tempBean.qrCode;
            }
        }
        return startSmartConfig(activity, wiFiBean.getSsid(), wiFiBean.getPassword(), identifier);
    }

    /**
     * @return 返回值就要看是否成功。0 表示成功，其他表示出现某些问题
     */
    private int startSmartConfig(Activity activity, String ssid, String password, final String qrCode) {
        Logc.debug(TAG, "startSmartConfig...");

        // The linker is a shared singleton, so a run already in progress is stopped below before a
        // new one starts.
        smartLinker = MulticastSmartLinker.getInstance();
        onSmartLinkListener = new OnSmartLinkListener() {
            @Override
            public void onLinked(SmartLinkedModule module) {
                Logc.debug(TAG, "onLinked : "+module.toString());
            }

            @Override
            public void onCompleted() {
                Logc.debug(TAG, "onCompleted");
            }

            @Override
            public void onTimeOut() {
                Logc.debug(TAG, "onTimeOut");
            }
        };
        this.smartLinker.setOnSmartLinkListener(onSmartLinkListener);

        try {
            if (this.smartLinker.isSmartLinking()) {
                smartLinker.stop();
            }
            this.smartLinker.start(activity.getApplicationContext(), password, ssid);

        } catch (Exception e) {
            e.printStackTrace();
            Logc.debug(TAG, "smartLinker.start, Exception:" + e.getMessage());
            // A start failure is reported to the config listener and also returned as -1.
            onModuleConfigListener.onFailed(-1, e.getMessage());
            return -1;
        }


        //清除所有请求
        NewFanHelper.clearAllRequest();
        Logc.debug(TAG,"=== before Observable timer call, Thread = "+Thread.currentThread().getId());
        // The first poll waits 3 seconds and runs on the main thread; the counters are reset
        // there, just before the first query.
        this.mSubscribe=Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                Logc.debug(TAG,"==== first Observable timer call, Thread ="+Thread.currentThread().getId());
                mOnlineCount = 0;
                mCheckOnlineTime = 0;
                getDevicesOnlineStatus(qrCode);
            }
        });

        // A result of 0 only means started; the outcome arrives later through
        // onModuleConfigListener.
        return 0;
    }

    /**
     * 轮询设备在线状态，累计两次在线即认为配网成功，查询超过20次仍未成功则失败
     */
    private void getDevicesOnlineStatus(final String identifier) {
        // Counted before the request, so the n-th reply sees mCheckOnlineTime equal to n.
        this.mCheckOnlineTime++;
        Logc.debug(TAG, "start get devices OnlineStatus......, mCheckOnlineTime = "+mCheckOnlineTime);
        NewFanHelper.getNewFanStatus(identifier, new NewFanHelper.IGetDeviceStatusCallBack() {
            @Override
            public void getNewFanStatusSuccess(String identifier, boolean isOnline, String originData) {
                Logc.debug(TAG, " ==== getNewFanStatusSuccess, identifier = "+identifier+", isOnline = "+isOnline+", originData = "+originData+", mCheckOnlineTime: "+mCheckOnlineTime);

                if(isOnline){
                    //在线的时候才算累加
                    mOnlineCount ++;
                    //设备在线数是2，即认为成功
                    if(mOnlineCount == 2){
                        // This identifier is the device code echoed back by NewFanHelper, the same
                        // value this poll sent.
                        if(identifier!=null){
                            moduleBean.setIdentify(identifier);
                        }
                        if(needMac == 1){
                            moduleBean.setDevMacAddr(identifier);
                        }
                        Logc.debug(TAG, "getDeviceMacSuccess, onModuleDiscover:"+moduleBean.toString()+", mCheckOnlineTime:"+mCheckOnlineTime+", mOnlineCount:"+mOnlineCount);

                        if (onModuleConfigListener != null) {
                            onModuleConfigListener.onDeviceFound(moduleBean);
                        }
                        // Returning without scheduling a timer ends polling on success.
                        return;
                    }
                }
                //没拿到在线状态，或设备在线数不等于2，继续请求直到超过20次
                Logc.debug(TAG, " ==== getNewFanStatusSuccess:devices is offline, mCheckOnlineTime:"+mCheckOnlineTime+", mOnlineCount:"+mOnlineCount);
                // Trace: after each of replies 1 to 20 that does not reach two online, another
                // query is scheduled 5 seconds later. The 21st such reply fails, so a run makes at
                // most 21 queries, roughly 3 + 20 x 5 seconds plus request time.
                if (mCheckOnlineTime <= 20) {
                    Logc.debug(TAG,"=== before Observable timer call, Thread = "+Thread.currentThread().getId()+" ,mCheckOnlineTime"+mCheckOnlineTime);
                    // Replacing mSubscribe keeps the newest pending timer cancellable.
                    mSubscribe = Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Logc.debug(TAG,"==== Observable timer call, Thread = "+Thread.currentThread().getId()+" ,mCheckOnlineTime"+mCheckOnlineTime);
                            getDevicesOnlineStatus(identifier);
                        }
                    });
                } else {
                    Logc.debug(TAG, " ==== getNewFanStatusSuccess:devices is offline, mCheckOnlineTime over 20, mCheckOnlineTime:"+mCheckOnlineTime);
                    if (onModuleConfigListener != null) {
                        onModuleConfigListener.onFailed(-1, "devices is offline");
                    }
                }
            }
            @Override
            public void getNewFanStatusFailure(Throwable throwable) {
                // A request error ends polling at once, with no retry.
                String throwableMes = throwable!=null?throwable.getMessage():"";
                Logc.debug(TAG, " ==== getNewFanStatusFailure, throwableMes:"+throwableMes);
                if (onModuleConfigListener != null) {
                    onModuleConfigListener.onFailed(-1, "getNewFanStatusFailure, throwable:" + throwableMes);
                }
            }
        });
    }



    @Override
    public int onProductStartBind() {
        Logc.debug("bind====: onProductStartBind");
        String bindParams = null;
        try {
            JSONObject object = new JSONObject();
            if (bindType == 1) {
                object.put("mac", identifier);
            } else if (bindType == 2) {
                object.put("imei", identifier);
            } else if (bindType == 3) {
                object.put("sn", identifier);
            }
            // The wifiId and deviceId keys always carry the identifier, whatever bindType is.
            object.put("wifiId", identifier);
            //这个对应识别码
            object.put("deviceId", identifier);

            bindParams = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            onModuleRegisterListener.onFailed(1, e);
        }
        bindForCLink(identifier, bindParams);

        // Returns 0 once bindForCLink has been called.
        return 0;
    }

    @Override
    protected void onProductStopConfig() {
        Logc.debug(TAG, "onProductStopConfig");
        stopSmartConfig();
        //停止轮询在线状态的定时器

        if(mSubscribe!=null){
            // Cancelling the pending timer keeps a new poll from starting.
            if(mSubscribe!=null && !mSubscribe.isUnsubscribed()){
                mSubscribe.unsubscribe();
            }
            mSubscribe = null;
        }
        // Also cancels a query already in flight, whose offline reply would otherwise schedule
        // another poll.
        NewFanHelper.clearAllRequest();
    }

    @Override
    protected void onProductDestroy() {
        Logc.debug(TAG, "onProductDestroy");
        // Stops smart-link and drops the reference; startSmartConfig fetches the singleton again
        // on the next run.
        stopSmartConfig();
        this.smartLinker = null;
    }

    private void stopSmartConfig() {
        Logc.debug(TAG, "stopSmartConfig");
        if (this.smartLinker != null) {
            // The listener is detached before stop, so its logging callbacks no longer fire.
            this.smartLinker.setOnSmartLinkListener(null);
            this.smartLinker.stop();

        }
    }


}
