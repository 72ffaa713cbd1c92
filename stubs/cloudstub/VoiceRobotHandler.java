package cloudstub;

import static cloudstub.CloudServer.NOT_FOUND;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in of the cloud's voice robot (VoiceRobotApi: "/v1/app/manage/robot/getAnswer", "getQuickAnswer",
 * "getBrokenDeviceList"). The robot answers the questions it was taught (the seed's robotAnswers, teach), a quick-panel entry (its type)
 * as its question typed (1 天气, 2 推荐, as the screen's panel names them); to anything else it replies that it can't answer yet. The broken-device list is the caller's bound
 * devices that were reported faulty (deviceFault). Answers are text messages (type 2), as the chat shows them.
 */
public class VoiceRobotHandler {
    private static final Map<CloudServer, VoiceRobotHandler> HANDLERS = new WeakHashMap<>();
    private static final int TYPE_TEXT = 2;

    private final CloudServer server;
    private final Map<String, String> answers = new LinkedHashMap<>();
    /** The quick panel's questions by type. */
    private static final String[] QUICK = {null, "天气", "推荐"};
    private static final String UNKNOWN = "抱歉，我还不会回答这个问题";
    private final Set<String> faultyDevices = new HashSet<>();
    private int nextContentId = 1;

    VoiceRobotHandler(CloudServer server) {
        this.server = server;
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
        for (com.google.gson.JsonElement e : CloudServer.seed("robotAnswers")) {
            teach(CloudServer.text(e.getAsJsonObject(), "question"), CloudServer.text(e.getAsJsonObject(), "answer"));
        }
    }

    /** The voice robot handler of a running stand-in. */
    public static VoiceRobotHandler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    void register() {
        server.route("/v1/app/manage/robot/getAnswer", true, this::answer);
        server.route("/v1/app/manage/robot/getQuickAnswer", true, this::quickAnswer);
        server.route("/v1/app/manage/robot/getBrokenDeviceList", true, this::brokenDevices);
    }

    /** Teaches the robot its answer to a question (matched as typed, without surrounding blanks). */
    public synchronized void teach(String question, String answer) {
        answers.put(question.trim(), answer);
    }

    /** Reports one of a user's bound devices as faulty. */
    public synchronized void deviceFault(String deviceId) {
        faultyDevices.add(deviceId);
    }

    private synchronized Object answer(Req r) {
        return message(answers.getOrDefault(r.need("question").trim(), UNKNOWN));
    }

    private synchronized Object quickAnswer(Req r) {
        int type = r.getInt("type", 0);
        if (type < 1 || type >= QUICK.length) throw new ApiError(NOT_FOUND, "no quick answer of type " + type);
        return message(answers.getOrDefault(QUICK[type], UNKNOWN));
    }

    private synchronized Object brokenDevices(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : r.user.devices) {
            if (!faultyDevices.contains(String.valueOf(d.get("deviceId")))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"deviceId", "deviceName", "macAddress", "productId", "deviceTypeId", "deviceSubtypeId"}) {
                if (d.containsKey(k)) m.put(k, d.get(k));
            }
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> message(String text) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("contentId", nextContentId++);
        content.put("text", text);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", TYPE_TEXT);
        m.put("content", content);
        m.put("timestamp", System.currentTimeMillis());
        return m;
    }
}
