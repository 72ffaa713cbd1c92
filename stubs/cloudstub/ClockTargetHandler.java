package cloudstub;

import static cloudstub.CloudServer.EXISTS;
import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in of the cloud's check-in targets of the older health screens (ClockTask /
 * TargetDetail): /v1/app/chome/target/queryList the catalogue, target/queryDetail one target (its
 * targetCover is the day the account joined it, absent when not joined; its stepLists the seed's plan, each task's
 * sortIndex 0 not joined, 1 joined, 2 checked in), target/join and target/cancel (which drops the target's check-ins);
 * /v1/app/chome/record/insertTarget checks in one of today's tasks (the plan's day since the join) and answers the
 * totals and the task's class (originalClassId), whose history (HealthTaskHandler's task/queryHistory) records the
 * check-in too. Joins and check-ins are kept per account in memory.
 */
class ClockTargetHandler {
    private final CloudServer server;
    /** The task classes' histories, where each check-in is recorded under its task's class. */
    private final HealthTaskHandler healthTasks;
    private final List<Map<String, Object>> targets = new ArrayList<>();
    /** The targets' pictures (打卡任务's target cards, the detail's cover band, the grey one when not joined). */
    private final Covers covers = new Covers();
    /** account -> targetId -> day joined (local yyyy-MM-dd). */
    private final Map<String, Map<Integer, String>> joined = new HashMap<>();
    /** targetId -> its plan (the seed's targetPlans): steps, each with its days' tasks, their pictures served. */
    private final Map<Integer, JsonArray> plans = new HashMap<>();
    /** account -> targetId -> check-ins (task id, task name, local day, value or null), oldest first. */
    private final Map<String, Map<Integer, List<String[]>>> records = new HashMap<>();

    ClockTargetHandler(CloudServer server, HealthTaskHandler healthTasks) {
        this.server = server;
        this.healthTasks = healthTasks;
        target(1, "减重 5 公斤", "三个月，每天称体重、走路");
        target(2, "每天一万步", "坚持走路 30 天");
        for (JsonElement e : CloudServer.seed("targetPlans")) {
            JsonArray steps = e.getAsJsonObject().getAsJsonArray("stepLists").deepCopy();
            for (JsonElement step : steps) {
                int stepListId = step.getAsJsonObject().get("stepListId").getAsInt();
                for (JsonElement day : step.getAsJsonObject().getAsJsonArray("groups")) {
                    for (JsonElement task : day.getAsJsonArray()) {
                        JsonObject t = task.getAsJsonObject();
                        t.addProperty("unit", covers.url(t.get("unit").getAsString(), 0x4CAF7D));
                        // the task's step, which the app sends back as stepId when it checks the task in
                        t.addProperty("activeMinutes", stepListId);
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
            JsonArray steps = plans.get((Integer) m.get("targetId")).deepCopy();
            List<String[]> done = day == null ? new ArrayList<>() : records(r, (Integer) m.get("targetId"));
            for (JsonObject t : tasks(steps)) {
                boolean checked = false;
                for (String[] rec : done) checked |= rec[0].equals(t.get("stepId").getAsString());
                t.addProperty("sortIndex", day == null ? 0 : checked ? 2 : 1);
            }
            m.put("stepLists", steps);
            return m;
        });
        server.route("/chome/target/join", true, r -> {
            int id = (Integer) find(r).get("targetId");
            if (mine(r).containsKey(id)) throw new ApiError(PARAM_ERROR, "已经参加过了");
            mine(r).put(id, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return null;
        });
        server.route("/chome/target/cancel", true, r -> {
            int id = (Integer) find(r).get("targetId");
            if (mine(r).remove(id) == null) throw new ApiError(PARAM_ERROR, "尚未参加");
            records(r, id).clear();
            return null;
        });
        server.route("/chome/record/insertTarget", true, this::insert);
    }

    private Object insert(Req r) {
        Map<String, Object> target = find(r);
        int id = (Integer) target.get("targetId");
        String joinDay = mine(r).get(id);
        if (joinDay == null) throw new ApiError(PARAM_ERROR, "尚未参加");
        String stepId = r.need("stepId"), taskId = r.need("stepDetailId");
        // today's tasks: the plan's days run on from the day of joining
        long day = ChronoUnit.DAYS.between(LocalDate.parse(joinDay), LocalDate.now());
        JsonObject task = null;
        int i = 0;
        for (JsonElement step : plans.get(id)) {
            for (JsonElement d : step.getAsJsonObject().getAsJsonArray("groups")) {
                if (i++ != day) continue;
                for (JsonElement t : d.getAsJsonArray()) {
                    JsonObject o = t.getAsJsonObject();
                    if (o.get("stepId").getAsString().equals(taskId) && o.get("activeMinutes").getAsString().equals(stepId)) task = o;
                }
            }
        }
        if (task == null) throw new ApiError(PARAM_ERROR, "不是今天的任务: " + taskId);
        String value = HealthTaskHandler.recordValue(r);
        List<String[]> list = records(r, id);
        for (String[] rec : list) if (rec[0].equals(taskId)) throw new ApiError(EXISTS, "今天已经打过卡了");
        String name = task.get("date").getAsString();
        Double last = null;
        TreeSet<String> days = new TreeSet<>();
        for (String[] rec : list) {
            if (rec[1].equals(name) && rec[3] != null) last = Double.valueOf(rec[3]);
            days.add(rec[2]);
        }
        list.add(new String[]{taskId, name, LocalDate.now().toString(), value});
        healthTasks.record(r, task.get("originalClassId").getAsInt(), value);
        days.add(LocalDate.now().toString());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("targetId", id);
        m.put("name", name);
        m.put("targetIcon", task.get("unit").getAsString());
        m.put("writing", target.get("targetDescription"));
        m.put("originalClassId", task.get("originalClassId").getAsInt());
        m.put("unitId", task.has("heartRate") ? task.get("heartRate").getAsInt() : 0);
        m.put("lastValue", value == null ? null : last);
        m.put("curValue", value == null ? null : Double.valueOf(value));
        m.put("targetTotalNum", list.size());
        m.put("targetTotalDay", days.size());
        return m;
    }

    private static List<JsonObject> tasks(JsonArray steps) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement step : steps) {
            for (JsonElement d : step.getAsJsonObject().getAsJsonArray("groups")) {
                for (JsonElement t : d.getAsJsonArray()) all.add(t.getAsJsonObject());
            }
        }
        return all;
    }

    private List<String[]> records(Req r, int targetId) {
        return records.computeIfAbsent(r.user.account, k -> new HashMap<>()).computeIfAbsent(targetId, k -> new ArrayList<>());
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
