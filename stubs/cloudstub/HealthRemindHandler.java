package cloudstub;

import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the cloud's check-in reminders of the older health screens:
 * /v1/app/chome/common/getUserClock (the account's reminder of a duty and type, or none),
 * insertUserClock (a new reminder, on, at time HH:mm, with its weekdays) and updateUserClock (time and
 * on/off of a reminder by id). Reminders are kept per account in memory.
 */
class HealthRemindHandler {
    private final CloudServer server;
    /** account -> "dutyId/type" -> reminder (clockId, clockName = time, clockStatus, weekDays). */
    private final Map<String, Map<String, Map<String, Object>>> clocks = new HashMap<>();
    private int nextId = 1;

    HealthRemindHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/chome/common/getUserClock", true, r -> mine(r).get(key(r)));
        server.route("/chome/common/insertUserClock", true, this::insert);
        server.route("/chome/common/updateUserClock", true, this::update);
    }

    private Map<String, Map<String, Object>> mine(Req r) {
        return clocks.computeIfAbsent(r.user.account, k -> new LinkedHashMap<>());
    }

    private static String key(Req r) {
        return Integer.parseInt(r.need("dutyId")) + "/" + Integer.parseInt(r.need("type"));
    }

    private static String time(Req r) {
        String time = r.need("time");
        if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d")) throw new ApiError(PARAM_ERROR, "bad time " + time);
        return time;
    }

    private synchronized Object insert(Req r) {
        String key = key(r);
        if (mine(r).containsKey(key)) throw new ApiError(PARAM_ERROR, "提醒已存在");
        StringBuilder days = new StringBuilder();
        for (int i = 0; r.get("weekDayList[" + i + "].weekDay") != null; i++) {
            if (days.length() > 0) days.append(',');
            days.append(r.get("weekDayList[" + i + "].weekDay"));
        }
        Map<String, Object> clock = new LinkedHashMap<>();
        clock.put("clockId", nextId++);
        clock.put("clockName", time(r));
        clock.put("clockStatus", 1);
        clock.put("weekDays", days.toString());
        mine(r).put(key, clock);
        return null;
    }

    private Object update(Req r) {
        int id = Integer.parseInt(r.need("clockId"));
        int status = Integer.parseInt(r.need("status"));
        if (status != 0 && status != 1) throw new ApiError(PARAM_ERROR, "bad status " + status);
        for (Map<String, Object> clock : mine(r).values()) {
            if ((Integer) clock.get("clockId") == id) {
                clock.put("clockName", time(r));
                clock.put("clockStatus", status);
                return null;
            }
        }
        throw new ApiError(PARAM_ERROR, "no such reminder " + id);
    }
}
