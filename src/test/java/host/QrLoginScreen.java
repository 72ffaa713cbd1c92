package host;

import android.app.Application;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Host part: another screen (a web or TV login page, {@code -Dstart.device=qrlogin:<its name>}) that asks the cloud
 * stand-in for a QR-login session (account/scanLogin/create) and shows the session's code, held before the phone's
 * back camera (host.DeviceCode). It then checks the session (account/scanLogin/check) as such a page does and prints
 * each new state: scanned when the app has read the code, confirmed (signed in as the app's account) after 确认登录;
 * after 取消 it stays unconfirmed.
 */
public final class QrLoginScreen {

    private QrLoginScreen() {
    }

    public static void setUp(Application app) throws Exception {
        String spec = System.getProperty("start.device", "");
        if (!spec.startsWith("qrlogin:")) return;
        String screen = spec.substring("qrlogin:".length());
        JSONObject session = new JSONObject(http("create", "")).getJSONObject("data");
        String uuid = session.getString("uuid");
        DeviceCode.shown = session.getString("qrCode");
        System.out.println("== QR login on " + screen + ": session " + uuid + " waiting, its code " + DeviceCode.shown);
        Thread check = new Thread(() -> {
            String state = "waiting";
            try {
                while (!"confirmed".equals(state)) {
                    Thread.sleep(500);
                    JSONObject now = new JSONObject(http("check", "uuid=" + uuid)).getJSONObject("data");
                    if (state.equals(now.getString("state"))) continue;
                    state = now.getString("state");
                    JSONObject auth = now.optJSONObject("auth");
                    System.out.println("== QR login on " + screen + ": session " + uuid + " " + state
                            + (auth == null ? "" : ", signed in with token " + auth.optString("accessToken")));
                }
            } catch (Exception e) {
                System.out.println("== QR login on " + screen + ": " + e);
            }
        }, "qr-login-screen");
        check.setDaemon(true);
        check.start();
    }

    private static String http(String call, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("slzn.cloud") + "v1/account/scanLogin/" + call
                + "?" + query).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
