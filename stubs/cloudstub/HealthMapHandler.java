package cloudstub;

import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Stand-in of the cloud's health-map service (appliances' HealthEventApi, registered by HealthHandler): the event
 * types a day's events are named from (/v1/app/chome/event/incList: the seed's healthEvents groups, each type's icon served, only the types
 * newer than the version the app already has, so version 0 gets all) and the phone's daily steps
 * (/v1/app/chome/healthymapStep/add: uploadData, a JSON list of {steps, uploadTime, uploadData "yyyy-MM-dd HH:mm:ss"},
 * kept per account and day, a day's later upload replacing it; queryLastUploadData: the latest day kept, or null).
 */
class HealthMapHandler {
    private final CloudServer server;
    /** account -> day (yyyy-MM-dd) -> its upload */
    private final Map<Store.User, TreeMap<String, Map<String, Object>>> steps = new WeakHashMap<>();
    /** Serves each event type's icon (its seed eventIcon: a picture's name), a plain placeholder picture. */
    private final AccountHandler.Files files = new AccountHandler.Files();

    HealthMapHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/chome/event/incList", false, this::events);
        server.route("/chome/healthymapStep/add", true, this::addSteps);
        server.route("/chome/healthymapStep/queryLastUploadData", true, this::lastSteps);
    }

    private Object events(Req r) {
        int version = r.getInt("version", 0);
        List<Map<String, Object>> groups = new ArrayList<>();
        for (JsonElement e : CloudServer.seed("healthEvents")) {
            JsonObject g = e.getAsJsonObject();
            List<Map<String, Object>> types = new ArrayList<>();
            for (JsonElement t : g.getAsJsonArray("eventList")) {
                JsonObject o = t.getAsJsonObject();
                if (o.get("version").getAsInt() <= version) continue;
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("eventName", CloudServer.text(o, "eventName"));
                type.put("eventIcon", files.put(CloudServer.text(o, "eventIcon"), AccountHandler.Files.png(0x4CAF7D), "image/png"));
                type.put("version", o.get("version").getAsInt());
                type.put("group", false);
                type.put("selected", false);
                types.add(type);
            }
            if (types.isEmpty()) continue;
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("eventName", CloudServer.text(g, "eventName"));
            group.put("eventList", types);
            groups.add(group);
        }
        Map<String, Object> pager = new LinkedHashMap<>();
        pager.put("hasNextPage", false);
        pager.put("pageIndex", r.getInt("pageIndex", 1));
        pager.put("pageRows", r.getInt("pageRows", groups.size()));
        pager.put("totalRows", groups.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", groups);
        page.put("pager", pager);
        return page;
    }

    private Object addSteps(Req r) {
        JsonArray list;
        try {
            list = JsonParser.parseString(r.need("uploadData")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(PARAM_ERROR, "uploadData is not a list of step records");
        }
        TreeMap<String, Map<String, Object>> days = steps.computeIfAbsent(r.user, u -> new TreeMap<>());
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            String when = CloudServer.text(o, "uploadData");
            if (when == null || !when.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                throw new ApiError(PARAM_ERROR, "uploadData of a record is not a date: " + when);
            }
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("steps", o.has("steps") ? o.get("steps").getAsInt() : 0);
            day.put("uploadTime", o.has("uploadTime") ? o.get("uploadTime").getAsInt() : 0);
            day.put("uploadData", when.length() == 10 ? when + " 00:00:00" : when);
            days.put(when.substring(0, 10), day);
            r.user.healthData.put(2, (String) days.lastEntry().getValue().get("uploadData"));
        }
        return lastSteps(r);
    }

    private Object lastSteps(Req r) {
        TreeMap<String, Map<String, Object>> days = steps.get(r.user);
        return days == null || days.isEmpty() ? null : days.lastEntry().getValue();
    }
}
