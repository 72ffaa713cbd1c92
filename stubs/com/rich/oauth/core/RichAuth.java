package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.rich.oauth.a.g;
import com.rich.oauth.a.h;
import com.rich.oauth.listener.LogListener;
import com.rich.oauth.util.RichLogUtil;

/**
 * Stand-in for the RichAuth carrier one-key login SDK (with the carrier's cmic authentication behind it),
 * a sign-in service that cannot be had here. It keeps the SDK's calls (p: instance, s: init, u: pre-login,
 * t: open the login page, o: close it, r: carrier of the SIM) so the project's code runs, and never
 * authenticates: pre-login and login report that the carrier authentication is not available, so callers
 * fall back to their account login.
 */
public class RichAuth {
    public static final String NOT_AVAILABLE = "carrier one-key authentication is not available";
    private static volatile RichAuth instance;

    public LogListener logListener = new LogListener() {
        @Override
        public void logInfo(String info) {
            RichLogUtil.log("RichAuth", info);
        }

        @Override
        public void logError(String error) {
            RichLogUtil.e(error);
        }
    };
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private String appId;
    private h pageCallback;

    public static RichAuth p() {
        if (instance == null) {
            synchronized (RichAuth.class) {
                if (instance == null) {
                    instance = new RichAuth();
                }
            }
        }
        return instance;
    }

    /** Init with the app id given by the carrier platform. */
    public void s(Context context, String appId) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        logListener.logInfo("init appId=" + appId);
    }

    /** Pre-login (pre-fetch of the SIM's number): answered on the main thread, always a failure here. */
    public void u(Activity activity, g callback) {
        String reason = appId == null ? "RichAuth is not initialized" : NOT_AVAILABLE;
        logListener.logError("preLogin: " + reason);
        mainHandler.post(() -> callback.a(reason));
    }

    /** Opens the carrier login page; without the carrier service no token can be had. */
    public void t(Activity activity, h callback, UIConfigBuild uiConfig) {
        pageCallback = callback;
        mainHandler.post(() -> {
            if (pageCallback == callback) {
                pageCallback = null;
                callback.b(NOT_AVAILABLE);
            }
        });
    }

    /** Closes the login page, dropping its pending callback. */
    public void o() {
        pageCallback = null;
    }

    /** Carrier of the SIM: "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" none or unknown. */
    public String r(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return "0";
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "1";
            case "46001": case "46006": case "46009":
                return "2";
            case "46003": case "46005": case "46011":
                return "3";
            default:
                return "0";
        }
    }
}
