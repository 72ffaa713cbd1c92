/*
 * Runs one Wi-Fi provisioning attempt for a device with help from a gateway service. startConfig
 * asks the gateway which method to use, then starts either SmartLink or the native AirKiss sender.
 * In both cases it also polls the gateway until the gateway reports the device on the configured
 * SSID. Sender results and poll verification both go through onConfigResult, which stops
 * everything before telling the delegate. All HTTP calls and the poll loop share the HttpUtils
 * handler thread.
 */
package com.calrovia.wificonfig;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LSWifiConfigManager {

    private LSWifiConfigManager() {
    }

    // The device gateway; the system property calrovia.gateway points it at another host.
    private final String gateway = System.getProperty("calrovia.gateway", "https://gateway.example/");
    private final String matchingWifiInfoUrl = gateway + "devicegateway_service/wifi/getMatchingWifiInfo";
    private final String matchingWifiUrl = gateway + "devicegateway_service/wifi/matchingWifi";

    /**
     * Holder idiom: the instance is built once, when the holder class is first loaded on the first
     * getInstance call.
     */
    private static class ManagerBuilder {
        private static LSWifiConfigManager instance = new LSWifiConfigManager();
    }

    public static LSWifiConfigManager getInstance() {
        return ManagerBuilder.instance;
    }

    String tag = LSWifiConfigManager.class.getSimpleName();
    /**
     * Holds whichever sender started last, either LSSmartLinkWifiConfig or LSWifiConfig;
     * stopConfig picks the stop call by type.
     */
    private Object currentLstWifiConfig;
    /**
     * Seconds: multiplied by 1000 for SmartLink and for the freshness check on the gateway's
     * updated time.
     */
    private int timeout = 60;
    private int mode = 2;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private LSWifiConfigDelegate delegate = null;

    public void setDelegate(LSWifiConfigDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The gateway receives only the SSID and device id; the password goes only to the chosen
     * sender.
     */
    public void startConfig(final Context context, final String ssid, final String password, final String deviceId) {
        Logger.log(tag, "ssid -- " + ssid + "  password -- ******" + " deviceId -- " + deviceId);
        matchWifi(context, ssid, password, deviceId);
    }

    /**
     * stopPolling clears the whole shared handler queue, so HTTP requests still waiting there are
     * dropped as well.
     */
    public void stopConfig() {
        if (currentLstWifiConfig != null) {
            if (currentLstWifiConfig instanceof LSSmartLinkWifiConfig) {
                ((LSSmartLinkWifiConfig) currentLstWifiConfig).stopConfig();
            } else if (currentLstWifiConfig instanceof LSWifiConfig) {
                ((LSWifiConfig) currentLstWifiConfig).stopConfig();
            }
        }
        stopPolling();
    }

    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }


    /**
     * Milliseconds between status checks, and also the delay before the first check.
     */
    private int pollInterval = 5000;

    private void matchWifi(final Context context, final String ssid, final String password, final String deviceId) {
        Logger.log(tag, "execMathConfigPattern");
        // buildJsonObject gets two full pairs here, so its result is never null. Any failure,
        // whether a non-200 status or an exception, falls back to SmartLink.
        HttpUtils.getInstance().post2(matchingWifiUrl, HttpUtils.buildJsonObject("ssid", ssid, "deviceId", deviceId).toString().getBytes(), new HttpUtils.HttpRequestCallback() {
            @Override
            public void onSuccess(int resultCode, byte[] response) {
                Logger.log(tag, "execMathConfigPattern onSuccess");
                handleMatchResponse(context, ssid, password, deviceId, new String(response));
            }
            @Override
            public void onFailure(int resultCode, Exception e) {
                Logger.log(tag, "execMathConfigPattern onOther");
                startSmartLinkAndPoll(context, ssid, password, deviceId);
            }
        });
    }

    /**
     * SmartLink is used only for code 200 with data.wifiConfigType equal to 2. Any other type
     * starts the AirKiss path. So does a body that fails to parse or lacks code, data or
     * wifiConfigType, because those getters throw JSONException.
     */
    private void handleMatchResponse(Context context, String ssid, String password, String deviceId, String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            if (code == 200) {
                JSONObject matchJson = json.getJSONObject("data");
                if (matchJson != null) {
                    if (matchJson.getInt("wifiConfigType") == 2) {
                        startSmartLinkAndPoll(context, ssid, password, deviceId);
                    } else {
                        configAndPoll(ssid, password, deviceId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            configAndPoll(ssid, password, deviceId);
        }
    }

    private void configAndPoll(String ssid, String password, String deviceId) {
        startAirKiss(ssid, password);
        startPolling(ssid, deviceId);
    }

    private void startSmartLinkAndPoll(Context context, String ssid, String password, String deviceId) {
        startSmartLink(context.getApplicationContext(), ssid, password);
        startPolling(ssid, deviceId);
    }

    private void startAirKiss(String ssid, String password) {
        Logger.log(tag, "使用AirKiss配置");
        // Mode and timeout are set before configure, which reads them when pushing settings to
        // native code.
        currentLstWifiConfig = LSWifiConfig.getInstance();
        ((LSWifiConfig) currentLstWifiConfig).setDelegate(new LSWifiConfigDelegate() {
            @Override
            public void onResult(LSWifiConfig config, LSWifiConfigCode code) {
                onConfigResult(config, code);
            }
        });
        ((LSWifiConfig) currentLstWifiConfig).setMode(mode);
        ((LSWifiConfig) currentLstWifiConfig).setTimeout(timeout);
        ((LSWifiConfig) currentLstWifiConfig).configure(ssid, password);
    }

    private void startSmartLink(Context context, String ssid, String password) {
        Logger.log(tag, "使用SmartLink配置");
        currentLstWifiConfig = LSSmartLinkWifiConfig.getInstance();
        ((LSSmartLinkWifiConfig) currentLstWifiConfig).startConfig(context, ssid, password, timeout * 1000, new LSWifiConfigDelegate() {
            @Override
            public void onResult(LSWifiConfig lsWifiConfig, LSWifiConfigCode code) {
                onConfigResult(lsWifiConfig, code);
            }
        });
    }

    /**
     * Stops the sender and clears the poll loop before forwarding the result.
     */
    private void onConfigResult(LSWifiConfig config, LSWifiConfigCode code) {
        stopConfig();
        if (delegate != null) {
            delegate.onResult(config, code);
        }
    }

    private void startPolling(final String ssid, final String deviceId) {
        // Clearing the queue first cancels any earlier poll loop, so repeated starts do not stack
        // loops.
        HttpUtils.getInstance().getHandler().removeCallbacksAndMessages(null);
        HttpUtils.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rescheduling before querying keeps the loop going even when a query fails, until
                // the queue is cleared.
                HttpUtils.getInstance().getHandler().postDelayed(this, pollInterval);
                queryMatchingInfo(ssid, deviceId);
            }
        }, pollInterval);
    }

    private void queryMatchingInfo(final String ssid, final String deviceId) {
        HttpUtils.getInstance().post2(matchingWifiInfoUrl, HttpUtils.buildJsonObject("deviceId", deviceId).toString().getBytes(), new HttpUtils.HttpRequestCallback() {
            @Override
            public void onSuccess(int resultCode, byte[] response) {
                handleMatchingInfo(ssid, response);
            }

            // Failed checks are ignored; the next poll retries.
            @Override
            public void onFailure(int resultCode, Exception e) {

            }
        });
    }

    /**
     * Verification needs code 200, data.wifiStatus equal to 2, and data.ssid equal to the
     * configured SSID ignoring case and outer whitespace. It also needs data.updated, compared as
     * milliseconds with currentTimeMillis, to be within timeout seconds of now. With timeout 60
     * and updated T, a check at T+59000 verifies, while one at T+61000 only logs. Any mismatch or
     * parse error waits for the next poll.
     */
    private void handleMatchingInfo(String ssid, byte[] response) {
        try {
            JSONObject json = new JSONObject(new String(response, "utf-8"));
            int code = json.getInt("code");
            if (code == 200) {
                JSONObject matchJson = json.getJSONObject("data");
                if (matchJson != null) {
                    if (matchJson.getInt("wifiStatus") == 2) {
                        String resultSSID = matchJson.getString("ssid");
                        if (resultSSID.trim().equalsIgnoreCase(ssid.trim())) {
                            long updateTime = matchJson.getLong("updated");
                            if (updateTime + timeout * 1000 > System.currentTimeMillis()) {//时间
                                onVerified();
                            } else {
                                Log.i(tag, "和该次 Wifi 配置时间不一致，等待再次检查");
                            }
                        } else {
                            Log.i(tag, "和该次Wifi ssid 配置不一致，等待再次检查");
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void stopPolling() {
        HttpUtils.getInstance().getHandler().removeCallbacksAndMessages(null);
    }

    private void onVerified() {
        Logger.log(tag, "校验通过 配网成功");
        onConfigResult(null, LSWifiConfigCode.Success);
    }
}
