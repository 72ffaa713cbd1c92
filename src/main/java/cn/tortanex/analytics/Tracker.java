package cn.tortanex.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalio.basic.AppDelegate;
import com.calsalio.log.Logc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage records of the app: each start into the foreground (SlznApp), each device control page opened
 * (DeviceControlRouterManager) and each sign-in (MainActivity). Records are kept, newest last, in the app's
 * preferences "tortanex_tracker" under "events" (at most MAX_EVENTS, the oldest dropped first), each
 * {"event", "time"} with "deviceId" and "productId" for a device, and "login": whether a sign-in happened in this
 * run before it. Before AppDelegate has a context, records are kept in memory and written with the next one.
 */
public class Tracker {
    public static final String PREFS = "tortanex_tracker";
    public static final String KEY_EVENTS = "events";
    public static final String EVENT_APP_START = "app_start";
    public static final String EVENT_DEVICE_OPEN = "device_open";
    public static final String EVENT_USER_LOGIN = "user_login";
    static final int MAX_EVENTS = 200;

    private static volatile Tracker instance;

    private JSONArray pending = new JSONArray();
    private boolean loggedIn;

    public static Tracker getInstance() {
        if (instance == null) {
            synchronized (Tracker.class) {
                if (instance == null) {
                    instance = new Tracker();
                }
            }
        }
        return instance;
    }

    public void trackAppStart() {
        record(event(EVENT_APP_START));
    }

    public void trackDeviceOpen(String deviceId, int productId) {
        JSONObject e = event(EVENT_DEVICE_OPEN);
        try {
            e.put("deviceId", deviceId);
            e.put("productId", productId);
        } catch (JSONException ex) {
            Logc.e("Tracker", ex.toString());
        }
        record(e);
    }

    public void onUserLogin() {
        loggedIn = true;
        record(event(EVENT_USER_LOGIN));
    }

    private JSONObject event(String name) {
        JSONObject e = new JSONObject();
        try {
            e.put("event", name);
            e.put("time", System.currentTimeMillis());
            e.put("login", loggedIn);
        } catch (JSONException ex) {
            Logc.e("Tracker", ex.toString());
        }
        return e;
    }

    private synchronized void record(JSONObject e) {
        pending.put(e);
        Context context = AppDelegate.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONArray all;
        try {
            all = new JSONArray(prefs.getString(KEY_EVENTS, "[]"));
        } catch (JSONException ex) {
            all = new JSONArray();
        }
        for (int i = 0; i < pending.length(); i++) {
            all.put(pending.opt(i));
        }
        pending = new JSONArray();
        JSONArray kept = new JSONArray();
        for (int i = Math.max(0, all.length() - MAX_EVENTS); i < all.length(); i++) {
            kept.put(all.opt(i));
        }
        prefs.edit().putString(KEY_EVENTS, kept.toString()).apply();
    }
}
