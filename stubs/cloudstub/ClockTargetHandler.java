package cloudstub;

import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's check-in targets of the older health screens (part app-b, ClockTask /
 * TargetDetail): /v1/app/chome/target/queryList the catalogue, target/queryDetail one target (its
 * targetCover is the day the account joined it, absent when not joined; its stepLists the seed's plan), target/join
 * and target/cancel. Joins are kept per account in memory.
 */
class ClockTargetHandler {
    private final CloudServer server;
    private final List<Map<String, Object>> targets = new ArrayList<>();
    /** The targets' pictures (打卡任务's target cards, the detail's cover band, the grey one when not joined). */
    private final Covers covers = new Covers();
    /** account -> targetId -> day joined (local yyyy-MM-dd). */
    private final Map<String, Map<Integer, String>> joined = new HashMap<>();
    /** targetId -> its plan (the seed's targetPlans): steps, each with its days' tasks, their pictures served. */
    private final Map<Integer, JsonArray> plans = new HashMap<>();

    ClockTargetHandler(CloudServer server) {
        this.server = server;
        target(1, "减重 5 公斤", "三个月，每天称体重、走路");
        target(2, "每天一万步", "坚持走路 30 天");
        for (JsonElement e : CloudServer.seed("targetPlans")) {
            JsonArray steps = e.getAsJsonObject().getAsJsonArray("stepLists").deepCopy();
            for (JsonElement step : steps) {
                for (JsonElement day : step.getAsJsonObject().getAsJsonArray("groups")) {
                    for (JsonElement task : day.getAsJsonArray()) {
                        JsonObject t = task.getAsJsonObject();
                        t.addProperty("unit", covers.url(t.get("unit").getAsString(), 0x4CAF7D));
                    }
                }
            }
            plans.put(e.getAsJsonObject().get("targetId").getAsInt(), steps);
        }
    }

    private void target(int id, String name, String description) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("targetId", id);
        t.put("targetName", name);
        t.put("targetDescription", description);
        t.put("targetDetailPicture", covers.url("target" + id + "d.png", 0x33B5E5));
        t.put("targetHightPicture", covers.url("target" + id + ".png", 0x5FA8D3 + id * 0x201000));
        t.put("targetGrayCover", covers.url("target" + id + "g.png", 0xB0B0B0));
        targets.add(t);
    }

    void register() {
        server.route("/chome/target/queryList", true, r -> targets);
        server.route("/chome/target/queryDetail", true, r -> {
            Map<String, Object> m = new LinkedHashMap<>(find(r));
            String day = mine(r).get((Integer) m.get("targetId"));
            if (day != null) m.put("targetCover", day);
            m.put("stepLists", plans.get((Integer) m.get("targetId")));
            return m;
        });
        server.route("/chome/target/join", true, r -> {
            int id = (Integer) find(r).get("targetId");
            if (mine(r).containsKey(id)) throw new ApiError(PARAM_ERROR, "已经参加过了");
            mine(r).put(id, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return null;
        });
        server.route("/chome/target/cancel", true, r -> {
            if (mine(r).remove((Integer) find(r).get("targetId")) == null) throw new ApiError(PARAM_ERROR, "尚未参加");
            return null;
        });
    }

    private Map<Integer, String> mine(Req r) {
        return joined.computeIfAbsent(r.user.account, k -> new HashMap<>());
    }

    private Map<String, Object> find(Req r) {
        int id = Integer.parseInt(r.need("targetId"));
        for (Map<String, Object> t : targets) if ((Integer) t.get("targetId") == id) return t;
        throw new ApiError(PARAM_ERROR, "no such target " + id);
    }
}
