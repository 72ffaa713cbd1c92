/*
 * Reports the phone's current Wi-Fi network together with a password kept per network name in
 * shared preferences. listen asks for storage and location permissions on Android 6.0 and later,
 * then subscribes to connectivity broadcasts. On each broadcast it builds a WiFiBean from the
 * connected SSID and its saved password and passes it to the listener. stopListening cancels that
 * subscription, while save and getCurrentWiFi use the same SSID-keyed store without one.
 */
package com.calsalio.bind.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.sdk.callback.OnWiFiStateListener;
import com.calsalio.bind.util.RxBroadcastReceiver;
import com.calsalio.bind.util.WifiUtil;
import com.calsalio.module.bean.WiFiBean;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Wifi相关SDK工具类
 *
 */
public class WiFiSsidSDK {
    /**
     * Requested together on API 23 and later before listening starts.
     */
    public static String[]  permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set only once listening actually starts, so it stays null if permission is refused or not
     * yet granted, and stopListening then does nothing.
     */
    private Subscription subscription;
    private Activity activity;

    public WiFiSsidSDK(Activity activity) {
        this.activity = activity;
    }

    /**
     * 监听当前WIFI状态信息
     */
    public void listen(final OnWiFiStateListener listener) {

        // Runtime permissions exist only from API 23 (M); older versions start listening at once.
        int permission = Build.VERSION.SDK_INT;
        if (permission >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(activity)
                    .request(permissions).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // The request's result is cast to one Boolean; when it is false no
                    // subscription is made and the listener is never called.
                    Boolean granted = (Boolean)o;
                    handlePermission(granted);
                }

                public void handlePermission(Boolean granted){
                    if (granted) {
                        subscription = observeWifi().subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                // Broadcasts with no connected network arrive as null and are
                                // dropped here.
                                if (o != null && listener != null) {
                                    if (o instanceof WiFiBean) {
                                        WiFiBean wiFiBean = (WiFiBean) o;
                                        listener.onWiFiStateChanged(wiFiBean);

                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            subscription = observeWifi().subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    if (o != null && listener != null) {
                        if (o instanceof WiFiBean) {
                            WiFiBean wiFiBean = (WiFiBean) o;
                            listener.onWiFiStateChanged(wiFiBean);

                        }
                    }
                }
            });
        }

    }

    //监听WIFI状态
    private Observable<Object> observeWifi() {
        // The connectivity flag is ignored: every broadcast re-reads the connected SSID, so a
        // disconnect yields null rather than a bean.
        return RxBroadcastReceiver.observeConnectivity(activity)
                .map(new Func1<Boolean, Object>() {
                    @Override
                    public Object call(Boolean aBoolean) {
                        return toWifiBean(aBoolean);
                    }

                    public WiFiBean toWifiBean(Boolean connected) {
                        String connectedSsid = WifiUtil.getConnectedSsid(activity);
                        WiFiBean wiFiBean = null;
                        if (!TextUtils.isEmpty(connectedSsid)) {
                            wiFiBean = new WiFiBean();
                            // The password is looked up with the SSID as the preferences key, the
                            // same key that save writes.
                            wiFiBean.setPassword(getString(connectedSsid));
                            wiFiBean.setSsid(connectedSsid);
                        }
                        return wiFiBean;
                    }
                }).compose(RxSchedulers.<Object>io_main());
    }

    /**
     * Stores the password with the SSID itself as key, so there is one entry per network name.
     */
    public void save(String ssid, String pwd) {
        putString(ssid, pwd);
    }

    protected void putString(String key, String value) {
        SharePreferencesUtil.putString(activity, key, value);
    }

    /**
     * Returns whatever SharePreferencesUtil gives for a missing key; callers in this class pass it
     * on unchanged as the password.
     */
    public String getString(String key) {
        return SharePreferencesUtil.getString(activity, key);
    }

    /**
     * The network the phone is on now with the password kept for it, or null when on none.
     */
    public WiFiBean getCurrentWiFi() {
        String connectedSsid = WifiUtil.getConnectedSsid(activity);
        if (TextUtils.isEmpty(connectedSsid)) {
            return null;
        }
        WiFiBean wiFiBean = new WiFiBean();
        wiFiBean.setSsid(connectedSsid);
        wiFiBean.setPassword(getString(connectedSsid));
        return wiFiBean;
    }

    /**
     * 取消监听
     */
    public void stopListening() {
        // Only the latest subscription is held, because each listen call overwrites the field.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
