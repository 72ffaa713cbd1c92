package cloudstub;

import static cloudstub.CloudServer.EXISTS;
import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's scene service (cn.tortanex SceneApi, appliances SceneApi, SceneUrls): the catalogue of
 * recommended scenes, the account's own scenes (manual: userSceneType 1, smart: 0) added or edited, listed,
 * started and stopped, deleted, the sub-scenes (rules: conditions joined by && or ||, and actions) of a
 * recommended scene, and the log of scene runs, paged and by time range. Starting a scene sends its rules' device
 * actions to their devices (as the device's config is set); it is marked running and its run is logged with the scene's devices.
 */
class SceneHandler {
    private final CloudServer server;
    private final Store s;
    private final AccountHandler.Files files = new AccountHandler.Files();
    /** The picture store of the recommended scenes' tiles (homeIcon). */
    private final Covers covers = new Covers();
    /** The recommended scenes the service offers (its catalogue, the same for every account). */
    private final List<Map<String, Object>> catalogue = new ArrayList<>();
    /** The sub-scenes of each recommended scene, by sceneId. */
    private final Map<Long, List<Map<String, Object>>> subScenes = new LinkedHashMap<>();

    SceneHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
        template(1, "Good morning", "Lights on and curtains open at wake-up", 1);
        template(2, "Leave home", "Everything off when the door locks", 1);
        template(3, "Comfortable sleep", "Air conditioner adjusts through the night", 0);
        needs(1, 13, 1103, "智能台灯");
        needs(2, 14, 1104, "门窗传感器");
        subScene(1, "&&", "Time is 07:00", "07:00", 0, "Light on", 1103);
        subScene(2, "||", "Door locked", null, 1104, "All off", 1101);
        subScene(3, "&&", "Time is 23:00", "23:00", 0, "Air conditioner 26", 8281);
        subScene(3, "&&", "Time is 03:00", "03:00", 0, "Air conditioner 28", 8281);
    }

    /** A rule: a timing condition at time, else the state of a device of conditionProduct; an action on a device of actionProduct. */
    private void subScene(long sceneId, String logic, String condition, String time, int conditionProduct, String action, int actionProduct) {
        List<Map<String, Object>> rules = subScenes.computeIfAbsent(sceneId, k -> new ArrayList<>());
        long index = rules.size() + 1;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("sceneId", sceneId);
        c.put("subSceneIndex", index);
        c.put("conditionName", condition);
        c.put("conditionTypeId", time != null ? 3 : 1);
        c.put("conditionValueName", time);
        c.put("productId", conditionProduct);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("sceneId", sceneId);
        a.put("subSceneIndex", index);
        a.put("deviceTypeName", action);
        a.put("productId", actionProduct);
        a.put("actionsItems", new ArrayList<>());
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("subSceneIndex", index);
        rule.put("logicalExpression", logic);
        rule.put("conditionInstances", new ArrayList<>(List.of(c)));
        rule.put("actionses", new ArrayList<>(List.of(a)));
        rules.add(rule);
    }

    /**
     * A recommended scene needs a device of this type (deviceTypeId), the product productId, to be added to an
     * account; the list answers these as sceneDeviceVOList too (cn.tortanex SceneBean reads it), the detail as sceneDeviceVO.
     */
    @SuppressWarnings("unchecked")
    private void needs(long sceneId, int deviceTypeId, int productId, String deviceTypeName) {
        Map<String, Object> t = Store.find(catalogue, "sceneId", sceneId, "scene");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("deviceTypeId", deviceTypeId);
        d.put("deviceTypeName", deviceTypeName);
        d.put("productId", productId);
        d.put("productName", deviceTypeName);
        d.put("pictureUrl", null);
        ((List<Map<String, Object>>) t.computeIfAbsent("sceneDeviceVO", k -> new ArrayList<>())).add(d);
    }

    private void template(long id, String name, String summary, int type) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("sceneId", id);
        t.put("sceneName", name);
        t.put("summary", summary);
        t.put("homeIcon", covers.url("recommend-scene" + id + ".png", 0x50A0A0 + (int) id * 0x281810));
        t.put("pictureUrl", t.get("homeIcon"));
        t.put("userSceneType", type);
        t.put("enable", 1);
        catalogue.add(t);
    }

    void register() {
        server.route("/userScene/sceneList/v1.1", true, this::recommended);
        server.route("/recommendScene/sceneList", true, this::recommended);
        server.route("/sceneTemp/startSceneTem/v1.2", true, this::addFromTemplate);
        server.route("/recommendScene/detail", true, this::detail);
        server.route("/userSceneChome/sceneAdaptation/v1.2", true, this::adapt);
        server.route("/userScene/getSubScene/v1.1", true, r -> {
            Store.find(catalogue, "sceneId", r.needLong("sceneId"), "scene");
            return subScenes.getOrDefault(r.needLong("sceneId"), new ArrayList<>());
        });
        server.route("/userScene/userSceneList/v1.2", true, this::userScenes);
        server.route("/userScene/addOrUpdate", true, this::addOrUpdate);
        server.route("/userScene/addOrUpdate/v1.1", true, this::addOrUpdate);
        server.route("/userScene/getMainInfo/v1.2", true, r -> scene(r.user, r.needLong("userSceneId")));
        server.route("/userScene/userSceneDevices/v1.1", true, r -> scene(r.user, r.needLong("userSceneId")).get("userSceneDevices"));
        server.route("/userScene/start/v1.1", true, this::start);
        server.route("/userScene/stop/v1.1", true, r -> run(r, 0));
        server.route("/userScene/delete/v1.1", true, this::delete);
        server.route("/userTriggerLog/list/v1.0", true, this::logs);
        server.route("/customization/scene/systemScene/list", true, this::systemScenes);
        server.route("/simulationDevice/deviceList", true, r -> simulatorDevices());
    }

    /**
     * The system scenes (appliances SceneApi.sceneList): the catalogue as SystemSceneBean, each with addedStatus 1
     * when the account has a scene made from it, heatRate the number of accounts that have, and needDevices the
     * device types it needs, comma-separated.
     */
    @SuppressWarnings("unchecked")
    private Object systemScenes(Req r) {
        synchronized (s) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : catalogue) {
                int heat = 0;
                for (User u : s.users.values()) {
                    if (fromTemplate(u, t.get("sceneId")) != null) heat++;
                }
                List<String> needs = new ArrayList<>();
                for (Map<String, Object> d : (List<Map<String, Object>>) t.getOrDefault("sceneDeviceVO", new ArrayList<>())) {
                    needs.add(String.valueOf(d.get("deviceTypeName")));
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sceneId", t.get("sceneId"));
                m.put("sceneName", t.get("sceneName"));
                m.put("summary", t.get("summary"));
                m.put("pictureUrl", t.get("pictureUrl"));
                m.put("addedStatus", fromTemplate(r.user, t.get("sceneId")) != null ? 1 : 0);
                m.put("heatRate", heat);
                m.put("needDevices", String.join(",", needs));
                m.put("attributeTagList", new ArrayList<>());
                out.add(m);
            }
            return out;
        }
    }

    /**
     * The scene simulator's devices (SimulatorDeviceWrapBean): the published products grouped by device type, each
     * group named after its first product and carrying its products (productRel), each with
     * the id of its devices' condition (ApplianceHandler.productConditionId), which userConditionDetails answers.
     */
    @SuppressWarnings("unchecked")
    private Object simulatorDevices() {
        synchronized (s) {
            Map<Object, Map<String, Object>> types = new LinkedHashMap<>();
            for (Map<String, Object> p : s.products) {
                Map<String, Object> type = types.computeIfAbsent(p.get("deviceTypeId"), id -> {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("deviceName", p.get("productName"));
                    t.put("deviceIcon", p.get("productIcon"));
                    t.put("productRel", new ArrayList<Object>());
                    return t;
                });
                Map<String, Object> rel = new LinkedHashMap<>();
                rel.put("productId", p.get("productId"));
                rel.put("deviceSubtypeId", p.get("deviceSubtypeId"));
                rel.put("productName", p.get("productName"));
                rel.put("productIcon", p.get("productIcon"));
                rel.put("productCode", p.get("productCode"));
                rel.put("brandName", p.get("brandName"));
                Map<String, Object> condition = new LinkedHashMap<>();
                condition.put("conditionId", ApplianceHandler.productConditionId(p));
                rel.put("conditions", new ArrayList<>(List.of(condition)));
                ((List<Object>) type.get("productRel")).add(rel);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("list", new ArrayList<>(types.values()));
            return m;
        }
    }

    /** The catalogue, each with addedStatus 1 when the account already has a scene made from it, adaptCount the accounts that have. */
    private Object recommended(Req r) {
        synchronized (s) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : catalogue) {
                Map<String, Object> m = new LinkedHashMap<>(t);
                m.put("manageId", t.get("sceneId"));
                m.put("sceneDeviceVOList", t.getOrDefault("sceneDeviceVO", new ArrayList<>()));
                m.put("userRules", rulesOf((Long) t.get("sceneId")));
                m.put("addedStatus", fromTemplate(r.user, t.get("sceneId")) != null ? 1 : 0);
                int added = 0;
                for (User u : s.users.values()) {
                    if (fromTemplate(u, t.get("sceneId")) != null) added++;
                }
                m.put("adaptCount", String.valueOf(added));
                out.add(m);
            }
            return "true".equals(r.get("paged")) ? Store.page(out, r.getInt("pageIndex", 1), r.getInt("pageRows", 20)) : out;
        }
    }

    /** The sub-scenes as cn.tortanex SceneBean's userRules: each condition's name, each action's device type. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rulesOf(long sceneId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rule : subScenes.getOrDefault(sceneId, new ArrayList<>())) {
            List<Map<String, Object>> conditions = new ArrayList<>(), actions = new ArrayList<>();
            for (Map<String, Object> c : (List<Map<String, Object>>) rule.get("conditionInstances")) conditions.add(Map.of("conditionName", c.get("conditionName")));
            for (Map<String, Object> a : (List<Map<String, Object>>) rule.get("actionses")) actions.add(Map.of("deviceName", a.get("deviceTypeName")));
            out.add(Map.of("userConditionInstances", conditions, "userActions", actions));
        }
        return out;
    }

    /** A recommended scene (manageId: its sceneId) with the devices it needs, and the account's scene made from it. */
    private Object detail(Req r) {
        synchronized (s) {
            Map<String, Object> t = Store.find(catalogue, "sceneId", r.needLong("manageId"), "scene");
            Map<String, Object> mine = fromTemplate(r.user, t.get("sceneId"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("sceneId", t.get("sceneId"));
            d.put("sceneName", t.get("sceneName"));
            d.put("sceneDesc", t.get("summary"));
            d.put("banner", t.get("pictureUrl"));
            d.put("labelName", new ArrayList<>());
            d.put("isRun", mine == null ? 0 : mine.get("runStatus"));
            d.put("userSceneId", mine == null ? null : String.valueOf(mine.get("userSceneId")));
            d.put("sceneDeviceVO", t.getOrDefault("sceneDeviceVO", new ArrayList<>()));
            return d;
        }
    }

    /**
     * Adds a recommended scene to the account with the account's devices of the types it needs, and starts it; refused
     * with 103003025 (data: the scene) while a needed device type is missing.
     */
    @SuppressWarnings("unchecked")
    private Object adapt(Req r) {
        long sceneId = r.needLong("sceneId");
        synchronized (s) {
            Map<String, Object> t = Store.find(catalogue, "sceneId", sceneId, "scene");
            if (fromTemplate(r.user, sceneId) != null) throw new ApiError(EXISTS, "场景已添加");
            List<Map<String, Object>> devices = new ArrayList<>();
            for (Map<String, Object> need : (List<Map<String, Object>>) t.getOrDefault("sceneDeviceVO", new ArrayList<>())) {
                Map<String, Object> found = null;
                for (Map<String, Object> d : r.user.devices) {
                    if (String.valueOf(need.get("deviceTypeId")).equals(String.valueOf(d.get("deviceTypeId")))) found = d;
                }
                if (found == null) {
                    // the answer names the scene that could not be made, as the detail screen's prompt reads it
                    Map<String, Object> refused = new LinkedHashMap<>();
                    refused.put("sceneId", sceneId);
                    refused.put("sceneName", t.get("sceneName"));
                    throw new ApiError(103003025, "missing device: " + need.get("deviceTypeName"), refused);
                }
                devices.add(found);
            }
            Map<String, Object> sc = newScene(r.user, (String) t.get("sceneName"), (Integer) t.get("userSceneType"));
            sc.put("sceneId", sceneId);
            sc.put("summary", t.get("summary"));
            for (Map<String, Object> d : devices) {
                Map<String, Object> sd = new LinkedHashMap<>();
                sd.put("deviceId", d.get("deviceId"));
                sd.put("deviceName", d.get("deviceName"));
                sd.put("productId", d.get("productId"));
                ((List<Object>) sc.get("userSceneDevices")).add(sd);
            }
            copyRules(r.user, sc);
            execute(r.user, sc);
            return sc;
        }
    }

    private Object addFromTemplate(Req r) {
        long sceneId = r.needLong("sceneId");
        synchronized (s) {
            Map<String, Object> t = Store.find(catalogue, "sceneId", sceneId, "scene");
            if (fromTemplate(r.user, sceneId) != null) throw new ApiError(EXISTS, "场景已添加");
            Map<String, Object> sc = newScene(r.user, (String) t.get("sceneName"), (Integer) t.get("userSceneType"));
            sc.put("sceneId", sceneId);
            sc.put("summary", t.get("summary"));
            String ids = r.get("deviceIdStr");
            if (ids != null) {
                for (String id : ids.split(",")) {
                    if (id.isEmpty()) continue;
                    Map<String, Object> d = Store.find(r.user.devices, "deviceId", id, "device");
                    Map<String, Object> sd = new LinkedHashMap<>();
                    sd.put("deviceId", id);
                    sd.put("deviceName", d.get("deviceName"));
                    sd.put("productId", d.get("productId"));
                    ((List<Object>) sc.get("userSceneDevices")).add(sd);
                }
            }
            copyRules(r.user, sc);
            if ("true".equals(r.get("needStart"))) execute(r.user, sc);
            return sc;
        }
    }

    /**
     * The template's rules copied to the account's scene made from it, kept with the scene's own rules (the editor's,
     * getUserSubScene answers the scene's stored list): conditions typed (timing 3 at its time every day, device 1) and
     * device actions (type 1), each with its product's picture.
     */
    @SuppressWarnings("unchecked")
    private void copyRules(User u, Map<String, Object> sc) {
        List<Map<String, Object>> rules = rules(u, sc);
        for (Map<String, Object> t : subScenes.getOrDefault((Long) sc.get("sceneId"), new ArrayList<>())) {
            List<Map<String, Object>> conditions = new ArrayList<>(), actions = new ArrayList<>();
            for (Map<String, Object> c : (List<Map<String, Object>>) t.get("conditionInstances")) {
                boolean timing = (Integer) c.get("conditionTypeId") == 3;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userConditionInstanceId", s.nextId());
                m.put("conditionTypeId", c.get("conditionTypeId"));
                m.put("conditionTypeKey", timing ? "TIMMING" : "DEVICE_DATA");
                m.put("conditionName", c.get("conditionName"));
                m.put("conditionOptionName", timing ? null : productName(c.get("productId")));
                // the device condition's name says its whole state
                m.put("operatorName", timing ? "=" : "");
                m.put("conditionValueName", timing ? c.get("conditionValueName") : "");
                m.put("timePoint", c.get("conditionValueName"));
                m.put("repetition", timing ? "0,1,2,3,4,5,6" : null);
                m.put("deviceId", null);
                m.put("productId", c.get("productId"));
                m.put("pictureUrl", timing ? null : productIcon(c.get("productId")));
                conditions.add(m);
            }
            for (Map<String, Object> a : (List<Map<String, Object>>) t.get("actionses")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userActionsId", s.nextId());
                m.put("userActionsType", 1);
                m.put("deviceId", null);
                m.put("deviceName", a.get("deviceTypeName"));
                m.put("pictureUrl", productIcon(a.get("productId")));
                m.put("deviceTypeName", a.get("deviceTypeName"));
                m.put("productId", a.get("productId"));
                m.put("delayTime", 0);
                m.put("userActionsItems", new ArrayList<>());
                actions.add(m);
            }
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("subSceneIndex", ((Long) t.get("subSceneIndex")).intValue());
            rule.put("logicalExpression", t.get("logicalExpression"));
            rule.put("enableTime", null);
            rule.put("userConditionInstances", conditions);
            rule.put("userActionses", actions);
            rules.add(rule);
        }
    }

    private Object productIcon(Object productId) {
        return Store.find(s.products, "productId", productId, "product").get("productIcon");
    }

    private Object productName(Object productId) {
        return Store.find(s.products, "productId", productId, "product").get("productName");
    }

    private Object userScenes(Req r) {
        synchronized (s) {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> sc : r.user.scenes) all.add(withRules(r, sc));
            return "true".equals(r.get("paged")) ? Store.page(all, r.getInt("pageIndex", 1), r.getInt("pageRows", 20)) : all;
        }
    }

    /** The account's scene's stored rules, as getUserSubScene answers them (the list itself). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rules(User u, Map<String, Object> sc) {
        Req q = new Req();
        q.user = u;
        q.params.put("userSceneId", String.valueOf(sc.get("userSceneId")));
        return (List<Map<String, Object>>) server.routeFn("/userScene/getUserSubScene/v1.3").handle(q);
    }

    /** The scene with its rules (the editor's, getUserSubScene) as SceneBean's userRules: conditions and userActions. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> withRules(Req r, Map<String, Object> sc) {
        List<Map<String, Object>> rules = new ArrayList<>();
        for (Map<String, Object> rule : rules(r.user, sc)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userConditionInstances", rule.get("userConditionInstances"));
            m.put("userActions", rule.get("userActionses"));
            rules.add(m);
        }
        Map<String, Object> scene = new LinkedHashMap<>(sc);
        scene.put("userRules", rules);
        return scene;
    }

    /** Without userSceneId a new scene (sceneName needed); with it, that scene's name and type change. */
    private Object addOrUpdate(Req r) {
        synchronized (s) {
            Map<String, Object> sc;
            if (r.get("userSceneId") == null) {
                sc = newScene(r.user, r.need("sceneName"), r.getInt("userSceneType", 1));
            } else {
                sc = scene(r.user, r.needLong("userSceneId"));
                if (r.get("sceneName") != null) sc.put("sceneName", r.get("sceneName"));
                if (r.get("userSceneType") != null) sc.put("userSceneType", r.getInt("userSceneType", 1));
            }
            if (r.files.containsKey("uploadPic")) sc.put("pictureUrl", files.put("scene-" + sc.get("userSceneId") + "-" + s.nextId() + ".png", r.files.get("uploadPic"), "image/png"));
            Map<String, Object> id = new LinkedHashMap<>();
            id.put("userSceneId", sc.get("userSceneId"));
            return id;
        }
    }

    private Object start(Req r) {
        synchronized (s) {
            Map<String, Object> sc = scene(r.user, r.needLong("userSceneId"));
            execute(r.user, sc);
            return null;
        }
    }

    private Object run(Req r, int status) {
        synchronized (s) {
            scene(r.user, r.needLong("userSceneId")).put("runStatus", status);
            return null;
        }
    }

    private Object delete(Req r) {
        synchronized (s) {
            r.user.scenes.remove(scene(r.user, r.needLong("userSceneId")));
            return null;
        }
    }

    /** The account's scene runs, newest first, within beginTime..endTime ("yyyy-MM-dd HH:mm:ss") when given. */
    private Object logs(Req r) {
        long from = time(r.get("beginTime"), Long.MIN_VALUE);
        // times are given to the second: endTime takes in its whole second
        long to = time(r.get("endTime"), Long.MAX_VALUE - 999) + 999;
        synchronized (s) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> log : r.user.sceneLogs) {
                long t = (Long) log.get("executeTime");
                if (t >= from && t <= to) out.add(log);
            }
            return Store.page(out, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
        }
    }

    private static long time(String text, long def) {
        if (text == null) return def;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new ApiError(PARAM_ERROR, "bad time: " + text);
        }
    }

    private Map<String, Object> newScene(User u, String name, int type) {
        Map<String, Object> sc = new LinkedHashMap<>();
        sc.put("userSceneId", s.nextId());
        sc.put("sceneId", 0);
        sc.put("sceneName", name);
        sc.put("pictureUrl", null);
        sc.put("runStatus", 0);
        sc.put("addedStatus", 1);
        sc.put("summary", null);
        sc.put("userSceneType", type);
        sc.put("sceneStatus", 1);
        sc.put("userSceneDevices", new ArrayList<>());
        u.scenes.add(sc);
        return sc;
    }

    /** Marks the scene running and logs the run, with one successful action per scene device. */
    @SuppressWarnings("unchecked")
    private void execute(User u, Map<String, Object> sc) {
        sc.put("runStatus", 1);
        for (Map<String, Object> rule : rules(u, sc)) {
            for (Map<String, Object> a : (List<Map<String, Object>>) rule.get("userActionses")) {
                Map<String, Object> values = new LinkedHashMap<>();
                for (Map<String, Object> it : (List<Map<String, Object>>) a.get("userActionsItems")) {
                    String v = String.valueOf(it.get("actionParamValue"));
                    values.put(String.valueOf(it.get("configDataField")), v.matches("-?\\d+(\\.\\d+)?") ? new java.math.BigDecimal(v) : v);
                }
                if (a.get("deviceId") == null || values.isEmpty()) continue;
                Req set = new Req();
                set.user = u;
                set.params.put("deviceId", String.valueOf(a.get("deviceId")));
                set.params.put("json", CloudServer.GSON.toJson(values));
                server.routeFn("/device/config/set").handle(set);
            }
        }
        List<Map<String, Object>> actions = new ArrayList<>();
        for (Map<String, Object> d : (List<Map<String, Object>>) sc.get("userSceneDevices")) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("deviceId", d.get("deviceId"));
            a.put("deviceName", d.get("deviceName"));
            a.put("resultStatus", 0);
            a.put("userActionsType", "0");
            a.put("userActionsItems", new ArrayList<>());
            actions.add(a);
        }
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("userSceneName", sc.get("sceneName"));
        log.put("userSceneId", sc.get("userSceneId"));
        log.put("userRuleId", 0);
        log.put("userRuleName", null);
        log.put("executeTime", System.currentTimeMillis());
        log.put("type", sc.get("userSceneType"));
        log.put("userActionses", actions);
        u.sceneLogs.add(0, log);
    }

    private static Map<String, Object> fromTemplate(User u, Object sceneId) {
        for (Map<String, Object> sc : u.scenes) {
            if (String.valueOf(sceneId).equals(String.valueOf(sc.get("sceneId")))) return sc;
        }
        return null;
    }

    private static Map<String, Object> scene(User u, long id) {
        return Store.find(u.scenes, "userSceneId", id, "scene");
    }
}
