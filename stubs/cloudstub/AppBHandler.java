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
 * (/v1/app/chome/userMessageFlag/*), points and their records (/v1/app/point/*) and the smart temperature
 * feedback (/v4/app/whouse/homeAi/*Feedback). Kept per account in this handler's own maps.
 */
class AppBHandler {
    /** Points a daily sign-in earns. */
    static final int SIGN_IN_POINTS = 10;

    private final CloudServer server;
    private final Map<Long, Map<Integer, Boolean>> pushFlags = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> pointRecords = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> feedbacks = new HashMap<>();

    AppBHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/chome/userMessageFlag/get", true, r -> pushStatus(r, flags(r).getOrDefault(messageType(r), true)));
        server.route("/chome/userMessageFlag/update", true, this::updatePush);
        server.route("/point/userPoint/getUserPoint", true, this::userPoint);
        server.route("/point/userPoint/signIn", true, this::signIn);
        server.route("/point/userPointRecord/getUserPointRecord", true, this::pointRecords);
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

    private List<Map<String, Object>> records(Req r) {
        return pointRecords.computeIfAbsent(r.user.userId, k -> new ArrayList<>());
    }

    private int total(Req r) {
        int sum = 0;
        for (Map<String, Object> rec : records(r)) sum += Integer.parseInt(String.valueOf(rec.get("operatePoint")));
        return sum;
    }

    private Object userPoint(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("point", total(r));
        return m;
    }

    /** One sign-in a day: adds a record (newest first) with the day at midnight as its date. */
    private Object signIn(Req r) {
        long now = System.currentTimeMillis();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        for (Map<String, Object> rec : records(r)) {
            if ("签到".equals(rec.get("taskName")) && ((Long) rec.get("date")) == day.getTimeInMillis()) {
                throw new ApiError(CloudServer.EXISTS, "signed in today");
            }
        }
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("date", day.getTimeInMillis());
        rec.put("operateTime", now);
        rec.put("taskName", "签到");
        rec.put("operatePoint", String.valueOf(SIGN_IN_POINTS));
        records(r).add(0, rec);
        return userPoint(r);
    }

    /** Pages of the records, newest first: {list, pager}. */
    private Object pointRecords(Req r) {
        int pageIndex = Math.max(1, r.getInt("pageIndex", 1));
        int pageRows = Math.max(1, r.getInt("pageRows", 10));
        List<Map<String, Object>> all = records(r);
        int from = Math.min(all.size(), (pageIndex - 1) * pageRows);
        int to = Math.min(all.size(), from + pageRows);
        int totalPages = (all.size() + pageRows - 1) / pageRows;
        Map<String, Object> pager = new LinkedHashMap<>();
        pager.put("totalRows", all.size());
        pager.put("pageRows", pageRows);
        pager.put("pageIndex", pageIndex);
        pager.put("totalPages", totalPages);
        pager.put("hasNextPage", pageIndex < totalPages);
        pager.put("hasPrevPage", pageIndex > 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", new ArrayList<>(all.subList(from, to)));
        m.put("pager", pager);
        return m;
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
