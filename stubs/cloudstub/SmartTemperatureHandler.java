package cloudstub;

import static cloudstub.CloudServer.EXISTS;
import static cloudstub.CloudServer.NOT_FOUND;
import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's smart temperature learning (/v4/app/whouse/homeAi/*, the scene it adapts at
 * /v4/app/whouse/scene/adaptation and the sleep scene /v4/app/whouse/sleepScene/*). Per account and
 * room type (studyRoom 1 bedroom, 2 living room) it keeps one study: its state code (0 ready, 1 learning,
 * 2 learnt, 3 relearn, -1 expired, -2 a device unbound, -3 cancelled), its devices, start time and, once learnt,
 * the curve. A study is learnt after slzn.cloud.studyDays days (default 7) counted from its start; the server's
 * learning algorithm is not to be had, so the learnt curve is the stand-in's night plan (22:00 to 07:00, one set
 * point an hour) around 26 degrees, a degree warmer in the small hours. Adapting the study's scene makes a user
 * scene with one action per study device (served by SceneHandler / ApplianceHandler as any user scene); whether
 * that scene runs is what the progress reports as on or off.
 */
class SmartTemperatureHandler {
    private static final int[] NIGHT_PLAN = {0, 0, 1, 1, 1, 1, 1, 0, 0, 0};
    private static final long DAY = 24L * 3600 * 1000;

    private final CloudServer server;
    private final Store s;
    /** userId -> studyRoom -> study. */
    private final Map<Long, Map<Integer, Map<String, Object>>> studies = new HashMap<>();
    /** userId -> the sleep scene's devices while it runs. */
    private final Map<Long, String> sleepScenes = new HashMap<>();

    SmartTemperatureHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("/whouse/homeAi/study", true, r -> startStudy(r, study(r)));
        server.route("/whouse/homeAi/changeDevice", true, r -> startStudy(r, study(r)));
        server.route("/whouse/homeAi/studyOpt", true, this::studyOption);
        server.route("/whouse/homeAi/studyProgress", true, r -> progress(r.user, study(r)));
        server.route("/whouse/homeAi/getRoomTemperatureRegulation", true, this::curve);
        server.route("/whouse/scene/adaptation", true, this::adapt);
        server.route("/whouse/sleepScene/startScene", true, r -> {
            sleepScenes.put(r.user.userId, String.join(",", devices(r.user, r.need("deviceIds"))));
            return null;
        });
        server.route("/whouse/sleepScene/stopScene", true, r -> {
            if (sleepScenes.remove(r.user.userId) == null) throw new ApiError(NOT_FOUND, "sleep scene not running");
            return null;
        });
        // no sensor readings reach this stand-in: the living room's temperature history is empty
        server.route("/whouse/livingRoom/temperature", true, r -> new ArrayList<>());
    }

    private Map<String, Object> study(Req r) {
        int room = r.getInt("studyRoom", 0);
        if (room != 1 && room != 2) throw new ApiError(PARAM_ERROR, "studyRoom must be 1 or 2");
        return studies.computeIfAbsent(r.user.userId, k -> new HashMap<>()).computeIfAbsent(room, k -> {
            Map<String, Object> st = new LinkedHashMap<>();
            st.put("studyRoom", room);
            st.put("state", 0);
            st.put("studyId", s.nextId());
            st.put("deviceIds", new ArrayList<String>());
            return st;
        });
    }

    /** The ids of deviceIds, each one of the account's devices. */
    private static List<String> devices(User u, String deviceIds) {
        List<String> ids = new ArrayList<>();
        for (String id : deviceIds.split(",")) {
            if (id.isEmpty()) continue;
            Store.find(u.devices, "deviceId", id, "device");
            ids.add(id);
        }
        if (ids.isEmpty()) throw new ApiError(PARAM_ERROR, "no deviceIds");
        return ids;
    }

    /** Starts (or restarts, with other devices) the learning; refused while one is learning with the same devices. */
    private Object startStudy(Req r, Map<String, Object> st) {
        List<String> ids = devices(r.user, r.need("deviceIds"));
        if ((Integer) st.get("state") == 1 && ids.equals(st.get("deviceIds"))) throw new ApiError(EXISTS, "already learning");
        st.put("deviceIds", ids);
        learn(st);
        Map<String, Object> scene = scene(r.user, st);
        if (scene != null) {
            // the study's devices changed: the scene's actions are set up again on the next adaptation
            r.user.scenes.remove(scene);
            st.remove("userSceneId");
        }
        return null;
    }

    private static void learn(Map<String, Object> st) {
        st.put("state", 1);
        st.put("startTime", System.currentTimeMillis());
        st.remove("curve");
    }

    /** optType 1 cancels the learning, 0 learns again with the same devices. */
    private Object studyOption(Req r) {
        Map<String, Object> st = study(r);
        int state = (Integer) st.get("state");
        switch (r.getInt("optType", -1)) {
            case 1:
                if (state != 1) throw new ApiError(PARAM_ERROR, "not learning");
                st.put("state", -3);
                return null;
            case 0:
                if (((List<?>) st.get("deviceIds")).isEmpty()) throw new ApiError(PARAM_ERROR, "no devices to learn with");
                learn(st);
                return null;
            default:
                throw new ApiError(PARAM_ERROR, "optType must be 0 or 1");
        }
    }

    /** Moves a learning study on by the days passed since its start (or to -2 when one of its devices is gone). */
    @SuppressWarnings("unchecked")
    private void advance(User u, Map<String, Object> st) {
        if ((Integer) st.get("state") != 1) return;
        for (String id : (List<String>) st.get("deviceIds")) {
            boolean bound = false;
            for (Map<String, Object> d : u.devices) bound |= id.equals(d.get("deviceId"));
            if (!bound) {
                st.put("state", -2);
                return;
            }
        }
        if (System.currentTimeMillis() - (Long) st.get("startTime") >= studyDays() * DAY) {
            int[] curve = new int[NIGHT_PLAN.length];
            for (int i = 0; i < curve.length; i++) curve[i] = 26 + NIGHT_PLAN[i];
            st.put("curve", curve);
            st.put("state", 2);
        }
    }

    private static long studyDays() {
        return Long.getLong("slzn.cloud.studyDays", 7L);
    }

    private Map<String, Object> scene(User u, Map<String, Object> st) {
        Object id = st.get("userSceneId");
        if (id == null) return null;
        for (Map<String, Object> sc : u.scenes) {
            if (String.valueOf(id).equals(String.valueOf(sc.get("userSceneId")))) return sc;
        }
        st.remove("userSceneId");
        return null;
    }

    /** StudyProgress as the app reads it (see model.smarttemperature.StudyProgress). */
    private Object progress(User u, Map<String, Object> st) {
        advance(u, st);
        int state = (Integer) st.get("state");
        Map<String, Object> scene = scene(u, st);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("dayCount", state);
        p.put("finishedCount", st.get("studyId"));
        p.put("minutes", scene == null ? null : scene.get("userSceneId"));
        p.put("goalCount", scene == null ? 0 : runs(u, scene));
        double score = 0;
        if (state == 1) {
            score = Math.min(99.0, 100.0 * (System.currentTimeMillis() - (Long) st.get("startTime")) / (Math.max(1, studyDays()) * DAY));
        } else if (state == 2) {
            score = 100.0;
        }
        p.put("score", score);
        boolean on = scene != null && Integer.valueOf(1).equals(scene.get("runStatus"));
        p.put("duration", on ? 1 : 0);
        p.put("rating", scene == null ? 0 : 1);
        p.put("tips", st.get("deviceIds"));
        p.put("startTime", on ? st.get("sceneStartTime") : null);
        int[] curve = (int[]) st.get("curve");
        p.put("studyDate", on && curve != null ? curve[0] : null);
        return p;
    }

    /** How often the scene ran in the last 24 hours. */
    private static int runs(User u, Map<String, Object> scene) {
        int n = 0;
        for (Map<String, Object> log : u.sceneLogs) {
            if (String.valueOf(scene.get("userSceneId")).equals(String.valueOf(log.get("userSceneId")))
                    && System.currentTimeMillis() - (Long) log.get("executeTime") < DAY) n++;
        }
        return n;
    }

    /**
     * The learnt curve (empty until learnt): for the bedroom the hourly set points; for the living room the set
     * points of the last ten hours, each {executeTime, temperature} with the temperature as text.
     */
    private Object curve(Req r) {
        Map<String, Object> st = study(r);
        advance(r.user, st);
        int[] curve = (int[]) st.get("curve");
        if (curve == null) return new ArrayList<>();
        if ((Integer) st.get("studyRoom") == 1) {
            List<Integer> values = new ArrayList<>();
            for (int t : curve) values.add(t);
            return values;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        long hour = 3600L * 1000;
        long now = System.currentTimeMillis() / hour * hour;
        for (int i = 0; i < curve.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("executeTime", now - (curve.length - 1 - i) * hour);
            m.put("temperature", String.valueOf(curve[i]));
            list.add(m);
        }
        return list;
    }

    /**
     * Makes the learnt study's scene on the given devices (sceneId is the study id): a user scene with one action
     * per device, which the app then starts and stops as any user scene. Refused before the study is learnt.
     */
    private Object adapt(Req r) {
        long studyId = r.needLong("sceneId");
        Map<String, Object> st = null;
        for (Map<String, Object> one : studies.getOrDefault(r.user.userId, new HashMap<>()).values()) {
            if (String.valueOf(studyId).equals(String.valueOf(one.get("studyId")))) st = one;
        }
        if (st == null) throw new ApiError(NOT_FOUND, "no such study");
        advance(r.user, st);
        if ((Integer) st.get("state") != 2) throw new ApiError(PARAM_ERROR, "study not learnt");
        List<String> ids = devices(r.user, r.need("deviceIds"));
        Map<String, Object> sc = scene(r.user, st);
        if (sc != null) r.user.scenes.remove(sc);
        sc = new LinkedHashMap<>();
        sc.put("userSceneId", s.nextId());
        sc.put("sceneId", studyId);
        sc.put("sceneName", "AI智能调温");
        sc.put("pictureUrl", null);
        sc.put("runStatus", 0);
        sc.put("addedStatus", 1);
        sc.put("summary", null);
        sc.put("userSceneType", 1);
        sc.put("sceneStatus", 1);
        List<Map<String, Object>> sceneDevices = new ArrayList<>();
        StringBuilder actions = new StringBuilder("[");
        for (String id : ids) {
            Map<String, Object> d = Store.find(r.user.devices, "deviceId", id, "device");
            Map<String, Object> sd = new LinkedHashMap<>();
            sd.put("deviceId", id);
            sd.put("deviceName", d.get("deviceName"));
            sd.put("productId", d.get("productId"));
            sceneDevices.add(sd);
            actions.append(actions.length() > 1 ? "," : "").append("{\"deviceId\":\"").append(id).append("\"}");
        }
        sc.put("userSceneDevices", sceneDevices);
        r.user.scenes.add(sc);
        st.put("userSceneId", sc.get("userSceneId"));
        st.put("deviceIds", ids);
        st.put("sceneStartTime", System.currentTimeMillis());
        Req save = new Req();
        save.user = r.user;
        save.path = "/actions/userActions/addOrUpdateBatchByStrParam/v1.1";
        save.params.putAll(Map.of("userSceneId", String.valueOf(sc.get("userSceneId")), "userActionsesStr", actions + "]"));
        server.routeFn(save.path).handle(save);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sceneId", studyId);
        out.put("userSceneId", sc.get("userSceneId"));
        out.put("runStatus", 0);
        out.put("validity", 1);
        return out;
    }
}
