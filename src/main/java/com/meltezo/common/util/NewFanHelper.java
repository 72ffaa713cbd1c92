/*
 * Looks up a device's online status through CommonApi and hands the outcome to a callback, keeping
 * every request's subscription in a static map. getNewFanStatus turns the JSON reply into an
 * online flag. clearAllRequest unsubscribes every stored request and empties the map. The map and
 * sequence counter are static, so all callers share them.
 */
package com.meltezo.common.util;

import android.text.TextUtils;

import com.meltezo.common.api.CommonApi;
import com.calsalio.log.Logc;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class NewFanHelper {
    private static final String TAG ="NewFanHelper";
    /**
     * Every live status request, keyed by its start time in milliseconds and a sequence number, so clearAllRequest can
     * cancel them all at once.
     */
    private static TreeMap<String, Subscription>sSubscriptionTreeMap =new TreeMap<>();
    /**
     * Appended to each key so two requests started in the same millisecond, for example keys 123_0
     * and 123_1, do not overwrite each other in the map.
     */
    private static long sRequestSeq = 0;

    /**
     * 清除所有请求
     */
    public static void clearAllRequest(){
        //一个一个取消订阅
        for (String str : sSubscriptionTreeMap.keySet()) {
            Subscription subscription = sSubscriptionTreeMap.get(str);
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        //再清空整个缓存
        sSubscriptionTreeMap.clear();
    }

    //得到设备状态回调
    public interface IGetDeviceStatusCallBack{
        /**
         * Success carries the device code, the online flag and the raw reply; failure carries the
         * request error.
         */
        void getNewFanStatusSuccess(String deviceCode, boolean isOnline, String originData);
        void getNewFanStatusFailure(Throwable throwable);
    }



    /**
     * 查询设备在线状态，data 字段非空即视为在线
     */
    public static void getNewFanStatus(final String deviceCode, final IGetDeviceStatusCallBack iGetDeviceStatusCallBack){
        //添加订阅者
        String gatewayMac = "GMA20190528752le88";
        // The gateway value is a fixed literal; every query sends it together with the given
        // device code.
        Subscription subscription = CommonApi.getInstance().getNewFanStatus(gatewayMac, deviceCode).subscribe(new Action1<String>() {
            @Override
            public void call(String result) {
                Logc.debug(TAG, "getNewFanStatus(), result:"+result);
                try {
                    String optData="";
                    JSONObject jsonObject =new JSONObject(result);
                    optData =jsonObject.optString("data");
                    Logc.debug(TAG, "getNewFanStatus(), result:"+"optString data:"+optData);
                    // For example, {"data":null} yields the text "null" and a missing data key
                    // yields "", and both count as offline; any other value counts as online.
                    if(TextUtils.isEmpty(optData)|| "null".equals(optData)){
                        iGetDeviceStatusCallBack.getNewFanStatusSuccess(deviceCode, false, result);

                    }else{
                        iGetDeviceStatusCallBack.getNewFanStatusSuccess(deviceCode, true, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply still counts as a success with offline status, so a
                    // poller keeps retrying instead of failing.
                    iGetDeviceStatusCallBack.getNewFanStatusSuccess(deviceCode, false, result);
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.debug(TAG, "getNewFanStatus, throwable is "+throwable.getMessage());
                iGetDeviceStatusCallBack.getNewFanStatusFailure(throwable);
            }
        });

        //存起来，便于统一取消订阅
        sSubscriptionTreeMap.put(System.currentTimeMillis() + "_" + (sRequestSeq++), subscription);
    }


}
