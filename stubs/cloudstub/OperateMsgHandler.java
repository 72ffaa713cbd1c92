package cloudstub;

import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in of the cloud's operation side of the message centre: the operator sends an account a message of
 * a type (5 operation messages, 13 safety centre, 14 health helper) whose content type says how the app opens
 * it (1: a web page at its description, 2: "<kind>=<id>", e.g. "1=42" news 42); and RecommendApi.markMessageRead
 * ("/v4/app/whouse/message/read", msgType) marks all of the account's messages of a type read.
 */
public class OperateMsgHandler {
    private static final Map<CloudServer, OperateMsgHandler> HANDLERS = new WeakHashMap<>();

    private final CloudServer server;

    OperateMsgHandler(CloudServer server) {
        this.server = server;
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
    }

    /** The operation message handler of a running stand-in. */
    public static OperateMsgHandler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    void register() {
        server.route("/v4/app/whouse/message/read", true, this::readType);
    }

    /** Sends the account holding accessToken a message; answers its id. */
    public String send(String accessToken, int messageType, String title, int contentType, String description) {
        synchronized (server.store) {
            User u = server.store.userByToken(accessToken);
            server.store.message(u, messageType, title, description, null);
            Map<String, Object> m = u.messages.get(0);
            m.put("contentType", contentType);
            return String.valueOf(m.get("messageId"));
        }
    }

    private Object readType(Req r) {
        int type = r.getInt("msgType", -1);
        synchronized (server.store) {
            for (Map<String, Object> m : r.user.messages) {
                if ((Integer) m.get("messageType") == type) m.put("status", 1);
            }
            return null;
        }
    }
}
