package cloudstub;

import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud paths of the older app screens (part app-b): push switches per message type
 * (/v1/app/chome/userMessageFlag/*) and the smart temperature
 * feedback (/v4/app/whouse/homeAi/*Feedback). Kept per account in this handler's own maps.
 */
class AppBHandler {
    private final CloudServer server;
    private final Map<Long, Map<Integer, Boolean>> pushFlags = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> feedbacks = new HashMap<>();

    AppBHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/chome/userMessageFlag/get", true, r -> pushStatus(r, flags(r).getOrDefault(messageType(r), true)));
        server.route("/chome/userMessageFlag/update", true, this::updatePush);
        server.route("/whouse/homeAi/sleepRoomFeedback", true, r -> feedback(r, 1, r.need("unComfortableType") + "|" + r.get("uncomfortablePoint")));
        server.route("/whouse/homeAi/liveRoomFeedback", true, r -> feedback(r, 2, r.need("feedbackStr")));
    }

    private Map<Integer, Boolean> flags(Req r) {
        return pushFlags.computeIfAbsent(r.user.userId, k -> new HashMap<>());
    }

    private static int messageType(Req r) {
        return Integer.parseInt(r.need("messageType"));
    }

    private static Map<String, Object> pushStatus(Req r, boolean active) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageType", messageType(r));
        m.put("active", active);
        return m;
    }

    /** flag 1 switches the message type's pushes on, 0 off. */
    private Object updatePush(Req r) {
        String flag = r.need("flag");
        if (!"0".equals(flag) && !"1".equals(flag)) throw new ApiError(PARAM_ERROR, "flag must be 0 or 1");
        boolean active = "1".equals(flag);
        flags(r).put(messageType(r), active);
        return pushStatus(r, active);
    }

    private Object feedback(Req r, int studyRoom, String content) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("studyRoom", studyRoom);
        f.put("content", content);
        f.put("time", System.currentTimeMillis());
        feedbacks.computeIfAbsent(r.user.userId, k -> new ArrayList<>()).add(f);
        return null;
    }
}
