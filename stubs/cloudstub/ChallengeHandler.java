/*
 * Holds all challenge state in maps on one instance, keyed by account or by userChallengeId, and
 * changes the challenge maps themselves in place, so a join or cancel shows in later list and
 * detail answers. The constructor dates the three challenges from the current UTC day, and
 * joinedEarlier reaches the most recently built instance through the static field last. Join and
 * check-in each compare the current time with the challenge's startTime or endTime, parsed back
 * from their UTC text. A balance is worked out on every call: the cMoney of the route registered
 * at exactly /chome/common/getUserInfo, less what the account has paid here.
 */
package cloudstub;

import static cloudstub.CloudServer.EXISTS;
import static cloudstub.CloudServer.NOT_FOUND;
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
 * Stand-in of the cloud paths of the older app's coin challenges (/v1/app/chome/challenge/*,
 * /v1/app/chome/record/insertChallenge, the coins of /v1/app/chome/common/getUserInfo): three challenges, one
 * in its sign-up days, one running, one over, their dates relative to the server's day (UTC). Joining pays
 * coins into the challenge's pool (sign-up days only, at least 1 coin, no more than the account holds); a
 * joined, running challenge takes one check-in a day; the coins paid and the coin history are kept per account.
 * The challenge that is over has three other participants who finished it and shared its pool. An account's
 * coins are the cMoney of the summary route /chome/common/getUserInfo (UserRecordHandler) less what these
 * challenges took; this handler answers getUserInfo under a longer path tail, so it is asked first, and hands
 * on the summary with that balance.
 */
public class ChallengeHandler {
    private static final long DAY = 24L * 3600 * 1000;
    private static ChallengeHandler last;

    private final List<Map<String, Object>> challenges = new ArrayList<>();
    /** account -> challengeId -> userChallengeId. */
    private final Map<String, Map<Integer, Integer>> joins = new HashMap<>();
    /** userChallengeId -> check-in days (yyyy-MM-dd, UTC). */
    private final Map<Integer, List<String>> checkIns = new HashMap<>();
    /** account -> coins paid into these challenges. */
    private final Map<String, Integer> paid = new HashMap<>();
    /** account -> coin history, newest first. */
    private final Map<String, List<Map<String, Object>>> history = new HashMap<>();
    /** challengeId -> finishers, best first (avatar, userName, winMoney, rank). */
    private final Map<Integer, List<Map<String, Object>>> finishers = new HashMap<>();
    private int nextUserChallengeId = 501;
    private final CloudServer server;
    /** The picture store of the challenges' detail banners. */
    private final Covers covers = new Covers();

    ChallengeHandler(CloudServer server) {
        this.server = server;
        last = this;
        long today = System.currentTimeMillis() / DAY * DAY;
        challenge(11, "21 天早起挑战", today + DAY, 21, 0, 0x31C3F0);
        challenge(12, "7 天喝水挑战", today - 3 * DAY, 7, 40, 0xF5A623);
        challenge(13, "14 天步行挑战", today - 20 * DAY, 14, 90, 0x4CAF7D);
        String[] names = {"小安", "小白", "小陈"};
        List<Map<String, Object>> done = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("avatar", "");
            f.put("userName", names[i]);
            f.put("winMoney", 30);
            f.put("rank", i + 1);
            done.add(f);
        }
        finishers.put(13, done);
    }

    private void challenge(int id, String name, long start, int days, int pool, int rgb) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("challengeId", id);
        c.put("challengeName", name);
        c.put("challengeDescription", name + "：每天打卡，坚持到最后平分奖池");
        c.put("challengeDetailPicture", covers.url("challenge-" + id + ".png", rgb));
        c.put("startTime", time(start));
        c.put("endTime", time(start + days * DAY - 1000));
        c.put("createTime", time(start - 7 * DAY));
        c.put("poolValue", pool);
        c.put("poolJoinPerson", pool == 0 ? 0 : 3);
        c.put("originalClassRecordWay", 1); // manual record
        c.put("originalClassButtonWay", 0); // one tap, no value
        c.put("unitId", 0);
        c.put("challengeMinValue", 0);
        challenges.add(c);
    }

    void register() {
        server.route("/chome/challenge/queryList", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : challenges) list.add(forUser(r, c));
            return Store.page(list, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
        });
        server.route("/chome/challenge/queryDetail", true, r -> forUser(r, challenge(Integer.parseInt(r.need("challengeId")))));
        server.route("/chome/challenge/join", true, this::join);
        server.route("/chome/challenge/cancel", true, this::cancel);
        server.route("/chome/record/insertChallenge", true, this::checkIn);
        server.route("/chome/challenge/successList", true, r -> Store.page(
                finishers.getOrDefault(Integer.parseInt(r.need("challengeId")), new ArrayList<>()),
                r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/chome/challenge/getSuccessDetail", true, r -> {
            int id = Integer.parseInt(r.need("challengeId"));
            for (Map<String, Object> f : finishers.getOrDefault(id, new ArrayList<>())) {
                if (r.user.account.equals(f.get("account"))) return f;
            }
            throw new ApiError(NOT_FOUND, "challenge " + id + " not finished by this account");
        });
        server.route("/chome/challenge/getUserSuccessChallenge", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, List<Map<String, Object>>> e : finishers.entrySet()) {
                for (Map<String, Object> f : e.getValue()) {
                    if (!r.user.account.equals(f.get("account"))) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("challengeId", e.getKey());
                    m.put("challengeName", challenge(e.getKey()).get("challengeName"));
                    m.put("userChallengeId", joins(r).get(e.getKey()));
                    list.add(m);
                }
            }
            return Store.page(list, 1, 20);
        });
        server.route("/chome/challenge/result", true, r -> {
            int uc = Integer.parseInt(r.need("userChallengeId"));
            Integer challengeId = null;
            for (Map.Entry<Integer, Integer> e : joins(r).entrySet()) if (e.getValue() == uc) challengeId = e.getKey();
            if (challengeId == null) throw new ApiError(NOT_FOUND, "no such user challenge " + uc);
            Map<String, Object> c = challenge(challengeId);
            int finished = finishers.getOrDefault(challengeId, new ArrayList<>()).size();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("challengeId", challengeId);
            m.put("challengeName", c.get("challengeName"));
            m.put("challengeStatus", System.currentTimeMillis() > millis(c, "endTime") ? 1 : 0);
            m.put("challengeSuccessPerson", finished);
            m.put("challengeWin", finished == 0 ? 0 : (Integer) c.get("poolValue") / (double) finished);
            m.put("challengeNumber", c.get("poolJoinPerson"));
            return m;
        });
        server.route("/chome/challenge/getMyCoinInComeList", true, r -> Store.page(
                history.computeIfAbsent(r.user.account, k -> new ArrayList<>()), r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/app/chome/common/getUserInfo", true, r -> {
            Map<String, Object> m = new LinkedHashMap<>(summary(r));
            m.put("cMoney", coins(r));
            return m;
        });
    }

    /** Test set-up: the token's account joined challenge challengeId in its sign-up days (paid nothing). */
    public static void joinedEarlier(String accessToken, int challengeId) {
        synchronized (last.server.store) {
            String account = last.server.store.userByToken(accessToken).account;
            last.joins.computeIfAbsent(account, k -> new HashMap<>()).put(challengeId, last.nextUserChallengeId++);
        }
    }

    private Map<String, Object> challenge(int id) {
        for (Map<String, Object> c : challenges) if ((Integer) c.get("challengeId") == id) return c;
        throw new ApiError(PARAM_ERROR, "no such challenge " + id);
    }

    private Map<Integer, Integer> joins(Req r) {
        return joins.computeIfAbsent(r.user.account, k -> new HashMap<>());
    }

    /** The account summary of the route registered under /chome/common/getUserInfo (coins before these challenges). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> summary(Req r) {
        CloudServer.Fn summary = server.routeFn("/chome/common/getUserInfo");
        if (summary == null) throw new ApiError(NOT_FOUND, "no account summary");
        return (Map<String, Object>) summary.handle(r);
    }

    private int coins(Req r) {
        Object before = summary(r).get("cMoney");
        return (int) Double.parseDouble(String.valueOf(before)) - paid.getOrDefault(r.user.account, 0);
    }

    /** The challenge with this account's userChallengeId (left out when not joined), check-ins and today's sign. */
    private Map<String, Object> forUser(Req r, Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        m.put("challengePool", c.get("poolValue"));
        Integer uc = joins(r).get((Integer) c.get("challengeId"));
        if (uc != null) {
            List<String> days = checkIns.getOrDefault(uc, new ArrayList<>());
            m.put("userChallengeId", uc);
            m.put("challengeRecord", days.size());
            m.put("recordSign", days.contains(day(System.currentTimeMillis())) ? 1 : 0);
        }
        return m;
    }

    private long millis(Map<String, Object> c, String key) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse((String) c.get(key)).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object join(Req r) {
        Map<String, Object> c = challenge(Integer.parseInt(r.need("challengeId")));
        int value = Integer.parseInt(r.need("challengeValue"));
        if (System.currentTimeMillis() >= millis(c, "startTime")) throw new ApiError(PARAM_ERROR, "报名已结束");
        if (joins(r).containsKey((Integer) c.get("challengeId"))) throw new ApiError(EXISTS, "已经参加过了");
        if (value < 1) throw new ApiError(PARAM_ERROR, "至少1个金币");
        if (value > coins(r)) throw new ApiError(PARAM_ERROR, "金币不足");
        paid.merge(r.user.account, value, Integer::sum);
        c.put("poolValue", (Integer) c.get("poolValue") + value);
        c.put("poolJoinPerson", (Integer) c.get("poolJoinPerson") + 1);
        joins(r).put((Integer) c.get("challengeId"), nextUserChallengeId++);
        coinEntry(r, (String) c.get("challengeName"), 2, value);
        return "";
    }

    /** Leaving a challenge: the coins paid stay in its pool; the account is no longer counted as a participant. */
    private Object cancel(Req r) {
        int uc = Integer.parseInt(r.need("userChallengeId"));
        Integer challengeId = null;
        for (Map.Entry<Integer, Integer> e : joins(r).entrySet()) if (e.getValue() == uc) challengeId = e.getKey();
        if (challengeId == null) throw new ApiError(NOT_FOUND, "no such user challenge " + uc);
        joins(r).remove(challengeId);
        Map<String, Object> c = challenge(challengeId);
        c.put("poolJoinPerson", (Integer) c.get("poolJoinPerson") - 1);
        checkIns.remove(uc);
        return "";
    }

    private Object checkIn(Req r) {
        int uc = Integer.parseInt(r.need("userChallengeId"));
        Integer challengeId = null;
        for (Map.Entry<Integer, Integer> e : joins(r).entrySet()) if (e.getValue() == uc) challengeId = e.getKey();
        if (challengeId == null) throw new ApiError(NOT_FOUND, "no such user challenge " + uc);
        Map<String, Object> c = challenge(challengeId);
        long now = System.currentTimeMillis();
        if (now < millis(c, "startTime") || now > millis(c, "endTime")) throw new ApiError(PARAM_ERROR, "挑战未在进行中");
        List<String> days = checkIns.computeIfAbsent(uc, k -> new ArrayList<>());
        if (days.contains(day(now))) throw new ApiError(EXISTS, "今天已经打过卡了");
        days.add(day(now));
        int continuous = 0;
        while (days.contains(day(now - continuous * DAY))) continuous++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("challengeId", challengeId);
        m.put("challengeName", c.get("challengeName"));
        m.put("checkInTime", Store.localTime(time(now)));
        m.put("continuousDays", continuous);
        m.put("rewardCoin", 0); // the pool is shared out after the last day
        return m;
    }

    private void coinEntry(Req r, String name, int type, int coin) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("dutyName", name);
        e.put("localCreateTime", Store.localTime(time(System.currentTimeMillis())));
        e.put("type", type);
        e.put("coin", coin);
        history.computeIfAbsent(r.user.account, k -> new ArrayList<>()).add(0, e);
    }

    private static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String day(long millis) {
        return time(millis).substring(0, 10);
    }
}
