package cloudstub;

import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in of the cloud paths of the older app's health screens: check-in targets
 * (/v1/app/chome/punch/*: the catalogue, an account's joined targets, a check-in per target and day, the
 * record history), the challenges paid with coins (/v1/app/chome/challengeUpgrade/*) and the health data
 * list (/v1/app/chome/monitorData/healthyList/v1.1). Each account's joins, check-ins and coins are kept in
 * this handler's own maps; the catalogues are the same for everyone.
 */
class HealthClockHandler {
    /** Coins an account has before it joins any challenge. */
    static final int START_COINS = 100;

    private final List<Map<String, Object>> punches = new ArrayList<>();
    private final List<Map<String, Object>> challenges = new ArrayList<>();
    /** account -> punchId -> check-in times (UTC, yyyy-MM-dd HH:mm:ss), oldest first. */
    private final Map<String, Map<Integer, List<String>>> joined = new HashMap<>();
    /** account -> punchId -> when it joined the target (UTC, yyyy-MM-dd HH:mm:ss). */
    private final Map<String, Map<Integer, String>> joinedAt = new HashMap<>();
    /** account -> challengeId of the challenges it joined. */
    private final Map<String, List<Integer>> joinedChallenges = new HashMap<>();
    private final Map<String, Integer> coins = new HashMap<>();
    private final CloudServer server;
    /** The picture store of the challenges' pictures (list card and detail banner) and the targets' banners, in the target's colour. */
    private final Covers covers = new Covers();

    HealthClockHandler(CloudServer server) {
        this.server = server;
        punch(1, "早起", 10, "#31c3f0", "每天 8 点前起床");
        punch(2, "喝水", 5, "#f5a623", "每天喝够 8 杯水");
        punch(3, "早睡", 10, "#7b61ff", "23 点前入睡");
        challenge(1, "21 天早起挑战", 1, 20, 21);
        challenge(2, "7 天喝水挑战", 2, 10, 7);
    }

    private void punch(int id, String name, int points, String color, String descripe) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("punchId", id);
        p.put("punchName", name);
        p.put("awardPoints", points);
        p.put("color", color);
        p.put("descripe", descripe);
        p.put("punchType", 1);
        p.put("punchStartTime", "00:00");
        p.put("punchEndTime", "23:59");
        p.put("homeIcon", "");
        p.put("banner", covers.url("punch" + id + ".png", Integer.parseInt(color.substring(1), 16)));
        punches.add(p);
    }

    private void challenge(int id, String name, int punchId, int ensurePoint, int cycle) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("challengeId", id);
        c.put("challengeName", name);
        c.put("punchId", punchId);
        c.put("ensurePoint", ensurePoint);
        c.put("cycle", cycle);
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        c.put("signUpStartTime", now - day);
        c.put("signUpEndTime", now + 2 * day);
        c.put("activityStartTime", now);
        c.put("activityEndTime", now + cycle * day);
        c.put("homeIcon", covers.url("challenge" + id + ".png", Integer.parseInt(((String) find(punchId).get("color")).substring(1), 16)));
        challenges.add(c);
    }

    void register() {
        server.route("/chome/punch/punchList", true, r -> Store.page(catalogue(r), r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/chome/punch/userPunchList", true, r -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Integer id : joined(r).keySet()) mine.add(userPunch(r, id));
            return Store.page(mine, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
        });
        server.route("/chome/punch/join", true, this::joinPunches);
        server.route("/chome/punch/delete", true, r -> {
            if (joined(r).remove(punchId(r)) == null) throw new ApiError(PARAM_ERROR, "尚未参加");
            joinedAt.get(r.user.account).remove(punchId(r));
            return null;
        });
        server.route("/chome/punch/detail", true, r -> userPunch(r, punchId(r)));
        server.route("/chome/punch/record", true, this::record);
        server.route("/chome/punch/recordHistory", true, this::history);
        server.route("/chome/challengeUpgrade/challengeList", true, r -> Store.page(challengeList(r, null), r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/chome/challengeUpgrade/challengingList", true, r -> Store.page(challengeList(r, true), r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/chome/challengeUpgrade/finishList", true, r -> Store.page(new ArrayList<>(), r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/chome/challengeUpgrade/detail", true, r -> challengeDetail(r, challenge(r)));
        server.route("/chome/challengeUpgrade/joinChallenge", true, this::joinChallenge);
        server.route("/chome/monitorData/healthyList/v1.1", true, this::healthData);
    }

    private Map<Integer, List<String>> joined(Req r) {
        return joined.computeIfAbsent(r.user.account, k -> new LinkedHashMap<>());
    }

    private int punchId(Req r) {
        return Integer.parseInt(r.need("punchId"));
    }

    private Map<String, Object> find(int punchId) {
        for (Map<String, Object> p : punches) if ((Integer) p.get("punchId") == punchId) return p;
        throw new ApiError(PARAM_ERROR, "no such punch " + punchId);
    }

    private static String utcNow(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private boolean checkedToday(List<String> times) {
        String today = utcNow("yyyy-MM-dd");
        return !times.isEmpty() && times.get(times.size() - 1).startsWith(today);
    }

    private List<Map<String, Object>> catalogue(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : punches) {
            Map<String, Object> m = new LinkedHashMap<>(p);
            List<String> times = joined(r).get((Integer) p.get("punchId"));
            m.put("joined", times == null ? 0 : 1);
            m.put("todayRecord", times != null && checkedToday(times) ? 1 : 0);
            list.add(m);
        }
        return list;
    }

    private Map<String, Object> userPunch(Req r, int punchId) {
        List<String> times = joined(r).get(punchId);
        if (times == null) throw new ApiError(PARAM_ERROR, "尚未参加");
        Map<String, Object> m = new LinkedHashMap<>(find(punchId));
        m.put("todayRecord", checkedToday(times) ? 1 : 0);
        m.put("finishDays", times.size());
        m.put("createTime", joinedAt.get(r.user.account).get(punchId));
        m.put("punchTime", times.isEmpty() ? null : times.get(times.size() - 1));
        return m;
    }

    private Object joinPunches(Req r) {
        for (String id : r.need("punchIds").split(",")) {
            int punchId = Integer.parseInt(id.trim());
            find(punchId);
            join(r, punchId);
        }
        return null;
    }

    /** The account takes the target on (from now), unless it has it already. */
    private void join(Req r, int punchId) {
        if (joined(r).putIfAbsent(punchId, new ArrayList<>()) == null) {
            joinedAt.computeIfAbsent(r.user.account, k -> new HashMap<>()).put(punchId, utcNow("yyyy-MM-dd HH:mm:ss"));
        }
    }

    /** One check-in per target and day; answers its time (UTC, yyyy-MM-dd HH:mm:ss) as message and the points as code. */
    private Object record(Req r) {
        int punchId = punchId(r);
        List<String> times = joined(r).get(punchId);
        if (times == null) throw new ApiError(PARAM_ERROR, "尚未参加");
        if (checkedToday(times)) throw new ApiError(PARAM_ERROR, "今天已经打过卡了");
        times.add(utcNow("yyyy-MM-dd HH:mm:ss"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", times.get(times.size() - 1));
        m.put("code", find(punchId).get("awardPoints"));
        return m;
    }

    /** The check-ins between startTime and endTime (yyyy-MM-dd HH:mm:ss); punchId carries the days, todayRecord the points. */
    private Object history(Req r) {
        int punchId = punchId(r);
        List<String> times = joined(r).get(punchId);
        if (times == null) throw new ApiError(PARAM_ERROR, "尚未参加");
        String start = r.get("startTime"), end = r.get("endTime");
        List<String> inRange = new ArrayList<>();
        for (String t : times) {
            if ((start == null || t.compareTo(start) >= 0) && (end == null || t.compareTo(end) <= 0)) inRange.add(t);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("punchId", times.size());
        m.put("todayRecord", times.size() * (Integer) find(punchId).get("awardPoints"));
        m.put("recordTime", inRange);
        return m;
    }

    private Map<String, Object> challenge(Req r) {
        int id = Integer.parseInt(r.need("challengeId"));
        for (Map<String, Object> c : challenges) if ((Integer) c.get("challengeId") == id) return c;
        throw new ApiError(PARAM_ERROR, "no such challenge " + id);
    }

    private boolean hasJoined(Req r, Map<String, Object> c) {
        return joinedChallenges.computeIfAbsent(r.user.account, k -> new ArrayList<>()).contains((Integer) c.get("challengeId"));
    }

    /** All challenges (joinedOnly null) or only those the account joined (true). */
    private List<Map<String, Object>> challengeList(Req r, Boolean joinedOnly) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : challenges) {
            boolean in = hasJoined(r, c);
            if (joinedOnly != null && !in) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("challengeId", c.get("challengeId"));
            m.put("challengeName", c.get("challengeName"));
            m.put("challengePoints", c.get("ensurePoint"));
            m.put("pointPool", pool(c));
            m.put("joinCount", joinCount(c));
            m.put("joinStatus", in ? 1 : 0);
            m.put("challengeStatus", 1);
            m.put("cycle", c.get("cycle"));
            m.put("countDown", (int) (((Long) c.get("signUpEndTime") - System.currentTimeMillis()) / (24L * 3600 * 1000)));
            m.put("descripe", find((Integer) c.get("punchId")).get("descripe"));
            m.put("homeIcon", c.get("homeIcon"));
            list.add(m);
        }
        return list;
    }

    private int joinCount(Map<String, Object> c) {
        int n = 0;
        for (List<Integer> ids : joinedChallenges.values()) if (ids.contains((Integer) c.get("challengeId"))) n++;
        return n;
    }

    private int pool(Map<String, Object> c) {
        return joinCount(c) * (Integer) c.get("ensurePoint");
    }

    private Map<String, Object> challengeDetail(Req r, Map<String, Object> c) {
        Map<String, Object> p = find((Integer) c.get("punchId"));
        boolean in = hasJoined(r, c);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("challengeId", c.get("challengeId"));
        m.put("challengeName", c.get("challengeName"));
        m.put("descripe", p.get("descripe"));
        m.put("ensurePoint", c.get("ensurePoint"));
        m.put("pointPool", pool(c));
        m.put("joinCount", joinCount(c));
        m.put("joinStatus", in ? 1 : 0);
        m.put("challengeStatus", 1);
        m.put("cycle", c.get("cycle"));
        m.put("banner", c.get("homeIcon"));
        for (String k : new String[]{"signUpStartTime", "signUpEndTime", "activityStartTime", "activityEndTime"}) {
            m.put(k, f.format(new Date((Long) c.get(k))));
        }
        m.put("punchId", p.get("punchId"));
        m.put("punchName", p.get("punchName"));
        m.put("punchType", p.get("punchType"));
        m.put("awardPoints", p.get("awardPoints"));
        m.put("punchStartTime", p.get("punchStartTime"));
        m.put("punchEndTime", p.get("punchEndTime"));
        List<String> times = joined(r).get((Integer) p.get("punchId"));
        m.put("recordTime", times == null ? new ArrayList<>() : new ArrayList<>(times));
        m.put("todayRecord", times != null && checkedToday(times) ? 1 : 0);
        return m;
    }

    /** Joining pays the challenge's ensure points from the account's coins and joins its check-in target. */
    private Object joinChallenge(Req r) {
        Map<String, Object> c = challenge(r);
        if (hasJoined(r, c)) throw new ApiError(PARAM_ERROR, "已经参加过了");
        int have = coins.getOrDefault(r.user.account, START_COINS);
        int cost = (Integer) c.get("ensurePoint");
        if (have < cost) throw new ApiError(PARAM_ERROR, "金币不足");
        coins.put(r.user.account, have - cost);
        joinedChallenges.get(r.user.account).add((Integer) c.get("challengeId"));
        join(r, (Integer) c.get("punchId"));
        return null;
    }

    /**
     * The phone's own data, the health map (2) and the skin test (4), each with the time of its latest data the
     * account holds (none yet: not started, titled by its name), and, bound, the check-in targets the account joined;
     * dataName is the address of the item's logo (the app draws getDataName as the picture).
     */
    private Object healthData(Req r) {
        List<Map<String, Object>> phone = new ArrayList<>();
        List<Map<String, Object>> bound = new ArrayList<>();
        for (Map.Entry<Integer, List<String>> e : joined(r).entrySet()) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("dataType", e.getKey());
            d.put("dataCount", e.getValue().size());
            d.put("dataName", covers.url("punch" + e.getKey() + ".png", Integer.parseInt(((String) find(e.getKey()).get("color")).substring(1), 16)));
            d.put("dataUnit", "天");
            d.put("dataStatus", 1);
            d.put("dataSource", find(e.getKey()).get("punchName"));
            d.put("dataTime", e.getValue().isEmpty() ? null : Store.localTime(e.getValue().get(e.getValue().size() - 1)));
            bound.add(d);
        }
        for (int type : new int[]{2, 4}) {
            String time = r.user.healthData.get(type);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("dataType", type);
            d.put("dataLevel", type);
            d.put("dataName", covers.url("health" + type + ".png", type == 2 ? 0x4CAF50 : 0xF06292));
            d.put("dataUnit", type == 2 ? "记录每天的步数" : "拍照测试肤质");
            d.put("dataStatus", time == null ? 0 : 1);
            d.put("dataSource", "手机");
            d.put("dataTime", time == null ? (type == 2 ? "健康地图" : "肤质检测") : time);
            phone.add(d);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dataList", phone);
        m.put("bindDataList", bound);
        return m;
    }
}
