package b.c.a.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.view.AuthThemeConfig;
import com.cmic.sso.sdk.view.e_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the carrier (cmic) one-key authentication helper (obfuscated name kept), a sign-in service that
 * cannot be had here. q: instance, u: pre-fetch the number, v: login on its page, y: get a token without a
 * page, C: page-entered listener, B: page theme. Every request is answered on the main thread with a reply
 * whose resultCode says the authentication is not available; it never authenticates.
 */
public class a_2 {
    /** The resultCode of every reply: the carrier authentication service is not available. */
    public static final int NOT_AVAILABLE = 200010;
    private static a_2 instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int requestId;
    private e_2 pageListener;
    private AuthThemeConfig themeConfig;

    public static synchronized a_2 q(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void C(e_2 listener) {
        this.pageListener = listener;
    }

    public void B(AuthThemeConfig config) {
        this.themeConfig = config;
    }

    public void u(String appId, String appKey, b_2 listener, int timeoutMs) {
        reply(appId, listener);
    }

    public void v(String appId, String appKey, b_2 listener) {
        reply(appId, listener);
    }

    public void y(String appId, String appKey, b_2 listener) {
        reply(appId, listener);
    }

    private void reply(String appId, b_2 listener) {
        final int id = ++requestId;
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", NOT_AVAILABLE);
            json.put("resultDesc", "carrier authentication is not available (appId " + appId + ")");
        } catch (JSONException ignored) {
        }
        handler.post(() -> listener.a(id, json));
    }
}
