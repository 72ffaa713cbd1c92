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
 * "getBrokenDeviceList"). The robot answers the questions it was taught (the seed's robotAnswers, teach), a quick-panel entry with what was
 * taught for its type (teachQuick); anything else is refused as unknown. The broken-device list is the caller's bound
 * devices that were reported faulty (deviceFault). Answers are text messages (type 2), as the chat shows them.
 */
public class VoiceRobotHandler {
    private static final Map<CloudServer, VoiceRobotHandler> HANDLERS = new WeakHashMap<>();
    private static final int TYPE_TEXT = 2;

    private final CloudServer server;
    private final Map<String, String> answers = new LinkedHashMap<>();
    private final Map<Integer, String> quickAnswers = new LinkedHashMap<>();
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

    /** Teaches the answer of a quick-panel entry (1 weather, 2 recommendation). */
    public synchronized void teachQuick(int type, String answer) {
        quickAnswers.put(type, answer);
    }

    /** Reports one of a user's bound devices as faulty. */
    public synchronized void deviceFault(String deviceId) {
        faultyDevices.add(deviceId);
    }

    private synchronized Object answer(Req r) {
        String question = r.need("question").trim();
        String text = answers.get(question);
        if (text == null) throw new ApiError(NOT_FOUND, "抱歉，我还不会回答这个问题");
        return message(text);
    }

    private synchronized Object quickAnswer(Req r) {
        int type = r.getInt("type", 0);
        String text = quickAnswers.get(type);
        if (text == null) throw new ApiError(NOT_FOUND, "no quick answer of type " + type);
        return message(text);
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
