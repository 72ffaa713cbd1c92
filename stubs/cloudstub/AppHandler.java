package cloudstub;

import static cloudstub.CloudServer.NOT_FOUND;
import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's scan-to-log-in service (slznapp api/QrLoginApi, UrlConfig scanQrcodeUrl/scanLoginUrl):
 * another screen (a web page, a TV) asks for a login session and shows its QR code; the signed-in app scans it
 * (scanQrcode, answering the session's uuid) and confirms (login with that uuid); the other screen then finds
 * its session confirmed with a token of the app's account. The app posts the QR's path only, so a scan without a
 * uuid takes the newest session still waiting.
 */
class AppHandler {
    private final CloudServer server;
    private final Store s;
    /** Login sessions, oldest first: uuid, state (waiting, scanned, confirmed), the scanning user, the token. */
    private final List<Map<String, Object>> sessions = new ArrayList<>();
    private final Map<Map<String, Object>, User> scannedBy = new LinkedHashMap<>();

    AppHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("/account/scanLogin/create", false, this::create);
        server.route("/account/scanLogin/check", false, this::check);
        server.route("/account/scanLogin/scanQrcode", true, this::scan);
        server.route("/account/scanLogin/login", true, this::login);
    }

    private Map<String, Object> session(String uuid) {
        for (Map<String, Object> m : sessions) {
            if (m.get("uuid").equals(uuid)) return m;
        }
        throw new ApiError(NOT_FOUND, "no such login session: " + uuid);
    }

    private Object create(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", s.randomHex(8));
        m.put("state", "waiting");
        m.put("qrCode", server.baseUrl() + "v1/account/scanLogin/scanQrcode?uuid=" + m.get("uuid"));
        sessions.add(m);
        return m;
    }

    private Object check(Req r) {
        Map<String, Object> m = session(r.need("uuid"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("state", m.get("state"));
        if (m.containsKey("auth")) out.put("auth", m.get("auth"));
        return out;
    }

    private Object scan(Req r) {
        Map<String, Object> m = null;
        String uuid = r.get("uuid");
        if (uuid != null) {
            m = session(uuid);
        } else {
            for (int i = sessions.size() - 1; i >= 0 && m == null; i--) {
                if ("waiting".equals(sessions.get(i).get("state"))) m = sessions.get(i);
            }
            if (m == null) throw new ApiError(NOT_FOUND, "no login session is waiting for a scan");
        }
        if (!"waiting".equals(m.get("state"))) throw new ApiError(PARAM_ERROR, "login session already " + m.get("state"));
        m.put("state", "scanned");
        scannedBy.put(m, r.user);
        return m.get("uuid");
    }

    private Object login(Req r) {
        Map<String, Object> m = session(r.need("uuid"));
        if (!"scanned".equals(m.get("state")) || scannedBy.get(m) != r.user) {
            throw new ApiError(PARAM_ERROR, "login session not scanned by this account");
        }
        m.put("state", "confirmed");
        m.put("auth", s.issue(r.user));
        return null;
    }
}
