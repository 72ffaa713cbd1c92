package cloudstub;

import static cloudstub.CloudServer.NOT_FOUND;
import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's scene editing service as the appliances scene screens call it (scene SceneApi,
 * SceneUrls): the account's scene list with pinning, each scene's rules (sub-scenes: conditions joined by the
 * activate expression, the rule's enable time, and actions), the condition catalogue (timing, outdoor
 * environment, geofence, and conditions of the account's own devices) with operators and values, the
 * functions a device offers as actions, the default name of a new scene, geofence circles and their reports,
 * and the city lookup of the outdoor condition. Scenes themselves (add, rename, start, stop, delete) are
 * SceneHandler's; this handler works on the same scene records.
 */
class ApplianceHandler {
    private final CloudServer server;
    private final Store s;
    /** The condition catalogue, by the request's type key (TIMMING, LOCATION_ATTR, LBS); devices' come from the account. */
    private final Map<String, List<Map<String, Object>>> conditions = new LinkedHashMap<>();
    /** Rules of each user scene, by userSceneId. */
    private final Map<Long, List<Map<String, Object>>> rules = new HashMap<>();
    /** Geofence circles, by circleId; each keeps its owner's account under "account". */
    private final Map<String, Map<String, Object>> circles = new LinkedHashMap<>();
    /** Cities the service knows: name, id, centre. */
    private final List<Object[]> cities = new ArrayList<>();

    ApplianceHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
        for (JsonElement e : CloudServer.seed("sceneConditions")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray step = c.getAsJsonArray("steps");
            condition(CloudServer.text(c, "request"), c.get("conditionId").getAsInt(), CloudServer.text(c, "key"),
                    c.get("typeId").getAsInt(), CloudServer.text(c, "name"), CloudServer.text(c, "option"),
                    CloudServer.text(c, "unit"), ops(flat(c.get("operators"))), step != null
                            ? steps(step.get(0).getAsInt(), step.get(1).getAsInt(), step.get(2).getAsInt())
                            : params(flat(c.get("values"))));
        }
        cities.add(new Object[]{"Beijing", 101010100L, 39.9042, 116.4074, "北京", "北京"});
        cities.add(new Object[]{"Shanghai", 101020100L, 31.2304, 121.4737, "上海", "上海"});
        cities.add(new Object[]{"Guangzhou", 101280101L, 23.1291, 113.2644, "广州", "广东"});
        cities.add(new Object[]{"Shenzhen", 101280601L, 22.5431, 114.0579, "深圳", "广东"});
    }

    void register() {
        server.route("/userSceneChome/userSceneList/v1.1", true, this::sceneList);
        server.route("/userScene/userSceneTopOperate", true, this::pin);
        server.route("/scenePackage/deleteUserScene", true, this::deleteScene);
        server.route("/userScene/getUserSubScene/v1.3", true, r -> rulesOf(r.user, r.needLong("userSceneId")));
        server.route("/userScene/defaultSceneName/v1.1", true, this::defaultName);
        server.route("/userScene/actions/inDeviceList/v1.1", true, this::sceneDevices);
        server.route("/scene/condition/userConditionList/v1.1", true, this::conditionList);
        server.route("/scene/condition/userConditionDetail/v1.1", true, r -> detail(r.user, r.needLong("conditionId")));
        server.route("/scene/condition/userConditionDetails/v1.1", true, this::details);
        server.route("/userScene/actions/deviceFunctionList/v1.1", true, r -> functions(device(r.user, r.need("deviceId"))));
        server.route("/userConditionInstance/addOrUpdateBatchByStrParam/v1.1", true, this::saveConditions);
        server.route("/userConditionInstance/setConditionRelation/v1.1", true, this::setRelation);
        server.route("/userConditionInstance/setConditionRelationBatch/v1.1", true, this::setRelations);
        server.route("/userConditionInstance/deleteBatch/v1.1", true,
                r -> deleteFromRules(r.user, "userConditionInstances", "userConditionInstanceId", ids(r.need("userConditionInstanceIdBatchStr"))));
        server.route("/userConditionInstance/delete/v1.1", true,
                r -> deleteFromRules(r.user, "userConditionInstances", "userConditionInstanceId", List.of(r.needLong("userConditionInstanceId"))));
        server.route("/actions/userActions/addOrUpdateBatchByStrParam/v1.1", true, this::saveActions);
        server.route("/actions/userActions/addOrUpdateByStrParam/v1.1", true, this::saveAction);
        server.route("/actions/userActions/deleteBatch/v1.1", true,
                r -> deleteFromRules(r.user, "userActionses", "userActionsId", ids(r.need("userActionsIdListJsonStr"))));
        server.route("/actions/userActions/delete/v1.1", true,
                r -> deleteFromRules(r.user, "userActionses", "userActionsId", List.of(r.needLong("userActionsId"))));
        server.route("/lbs/ruleConfig/circle/insert", true, this::addCircle);
        server.route("/lbs/ruleConfig/circle/update", true, this::updateCircle);
        server.route("/lbs/ruleConfig/circle/get", true, r -> circle(r.user, r.need("circleId")));
        server.route("/lbs/reported/address", true, this::report);
        server.route("/tortanex/env/location", true, this::location);
        server.route("/app/env/location", true, this::location);
        server.route("/scene/commons/cityList", true, r -> cityList());
    }

    // ---- scene list and pinning

    /**
     * The account's scenes, pinned ones first (the last pinned on top); paged=true gives one page. A scene is
     * valid (validity 1) while every device its rules name is still bound to the account.
     */
    private Object sceneList(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> sc : r.user.scenes) {
            sc.putIfAbsent("topSign", 0);
            sc.putIfAbsent("topTime", 0L);
            sc.put("validity", valid(r.user, ((Number) sc.get("userSceneId")).longValue()) ? 1 : 0);
            out.add(sc);
        }
        out.sort((a, b) -> {
            int pin = Integer.compare((Integer) b.get("topSign"), (Integer) a.get("topSign"));
            return pin != 0 ? pin : Long.compare((Long) b.get("topTime"), (Long) a.get("topTime"));
        });
        return "true".equals(r.get("paged")) ? Store.page(out, r.getInt("pageIndex", 1), r.getInt("pageRows", 20)) : out;
    }

    @SuppressWarnings("unchecked")
    private boolean valid(User u, long userSceneId) {
        for (Map<String, Object> rule : rules.getOrDefault(userSceneId, List.of())) {
            for (String list : new String[]{"userConditionInstances", "userActionses"}) {
                for (Map<String, Object> m : (List<Map<String, Object>>) rule.get(list)) {
                    Object id = m.get("deviceId");
                    if (id == null) continue;
                    boolean bound = false;
                    for (Map<String, Object> d : u.devices) bound |= id.equals(d.get("deviceId"));
                    if (!bound) return false;
                }
            }
        }
        return true;
    }

    /** type 1 pins the scene, any other type takes the pin off. */
    private Object pin(Req r) {
        Map<String, Object> sc = scene(r.user, r.needLong("userSceneId"));
        boolean on = r.getInt("type", -1) == 1;
        sc.put("topSign", on ? 1 : 0);
        sc.put("topTime", on ? System.currentTimeMillis() : 0L);
        return null;
    }

    private Object deleteScene(Req r) {
        long id = r.needLong("userSceneId");
        r.user.scenes.remove(scene(r.user, id));
        rules.remove(id);
        return null;
    }

    /** "Scene n" with the smallest n no scene of the account is called. */
    private Object defaultName(Req r) {
        for (int n = 1; ; n++) {
            String name = "Scene " + n;
            boolean used = false;
            for (Map<String, Object> sc : r.user.scenes) used |= name.equals(sc.get("sceneName"));
            if (!used) return name;
        }
    }

    // ---- rules: conditions and actions

    private List<Map<String, Object>> rulesOf(User u, long userSceneId) {
        scene(u, userSceneId);
        return rules.computeIfAbsent(userSceneId, k -> new ArrayList<>());
    }

    private Map<String, Object> rule(User u, long userSceneId, int subSceneIndex) {
        List<Map<String, Object>> list = rulesOf(u, userSceneId);
        for (Map<String, Object> rule : list) {
            if (((Integer) rule.get("subSceneIndex")) == subSceneIndex) return rule;
        }
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("subSceneIndex", subSceneIndex);
        rule.put("logicalExpression", "&&");
        rule.put("enableTime", null);
        rule.put("userConditionInstances", new ArrayList<>());
        rule.put("userActionses", new ArrayList<>());
        list.add(rule);
        return rule;
    }

    /** Adds or changes condition instances of a rule (userConditionInstancesStr: JSON list); the names come from the catalogue. */
    @SuppressWarnings("unchecked")
    private Object saveConditions(Req r) {
        JsonArray list = array(r.need("userConditionInstancesStr"));
        List<Object> ids = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject in = e.getAsJsonObject();
            Map<String, Object> rule = rule(r.user, num(in, "userSceneId"), (int) numOr(in, "subSceneIndex", 0));
            if (r.get("activateExpression") != null) rule.put("logicalExpression", r.get("activateExpression"));
            Map<String, Object> cond = detail(r.user, num(in, "conditionId"));
            String deviceId = str(in, "deviceId");
            Map<String, Object> device = deviceId == null || "0".equals(deviceId) ? null : device(r.user, deviceId);
            List<Map<String, Object>> instances = (List<Map<String, Object>>) rule.get("userConditionInstances");
            Map<String, Object> c = in.has("userConditionInstanceId") && !in.get("userConditionInstanceId").isJsonNull()
                    ? Store.find(instances, "userConditionInstanceId", num(in, "userConditionInstanceId"), "condition")
                    : null;
            if (c == null) {
                c = new LinkedHashMap<>();
                c.put("userConditionInstanceId", s.nextId());
                instances.add(c);
            }
            Map<String, Object> op = pick((List<Map<String, Object>>) cond.get("operators"), "operatorId", numOr(in, "operatorId", 0), "operator");
            String value = str(in, "conditionValue");
            String valueName = value;
            if (in.has("queryParamId") && !in.get("queryParamId").isJsonNull()) {
                Map<String, Object> p = pick((List<Map<String, Object>>) cond.get("queryParams"), "queryParamId", num(in, "queryParamId"), "value");
                value = (String) p.get("queryParamValue");
                valueName = (String) p.get("queryParamName");
                c.put("queryParamId", p.get("queryParamId"));
            }
            if (str(in, "timePoint") != null) valueName = str(in, "timePoint");
            c.put("conditionId", cond.get("conditionId"));
            c.put("conditionTypeId", cond.get("conditionTypeId"));
            c.put("conditionTypeKey", cond.get("conditionTypeKey"));
            c.put("conditionTypeName", cond.get("conditionTypeName"));
            c.put("conditionName", cond.get("conditionName"));
            c.put("conditionOptionName", device != null ? device.get("deviceName") : cond.get("conditionOptionName"));
            c.put("operatorId", op.get("operatorId"));
            c.put("operatorName", op.get("operatorName"));
            c.put("conditionValue", value);
            c.put("conditionValueName", valueName);
            c.put("unitCode", cond.get("unitCode"));
            c.put("deviceId", device != null ? deviceId : null);
            c.put("productId", device != null ? device.get("productId") : 0);
            c.put("timePoint", str(in, "timePoint"));
            c.put("repetition", str(in, "repetition"));
            c.put("circleId", str(in, "circleId"));
            if (str(in, "circleId") != null) {
                Map<String, Object> circle = circle(r.user, str(in, "circleId"));
                circle.put("userConditionInstanceId", c.get("userConditionInstanceId"));
                c.put("address", circle.get("circleName"));
                c.put("radius", circle.get("radius"));
            }
            String city = str(in, "cityCode");
            c.put("cityCode", city == null ? 0L : Long.parseLong(city));
            c.put("cityName", city == null ? null : cityName(Long.parseLong(city)));
            ids.add(c.get("userConditionInstanceId"));
        }
        return CloudServer.GSON.toJson(ids);
    }

    private Object setRelation(Req r) {
        Map<String, Object> rule = rule(r.user, r.needLong("userSceneId"), r.getInt("subSceneIndex", 0));
        rule.put("logicalExpression", r.need("activateExpression"));
        return null;
    }

    /** conditionRelationshipUpdateJsonStr: [{userSceneId, subSceneIndex, activateExpression, ruleEnableTime}]. */
    private Object setRelations(Req r) {
        for (JsonElement e : array(r.need("conditionRelationshipUpdateJsonStr"))) {
            JsonObject in = e.getAsJsonObject();
            Map<String, Object> rule = rule(r.user, num(in, "userSceneId"), (int) numOr(in, "subSceneIndex", 0));
            if (str(in, "activateExpression") != null) rule.put("logicalExpression", str(in, "activateExpression"));
            rule.put("enableTime", str(in, "ruleEnableTime"));
        }
        return null;
    }

    private Object saveActions(Req r) {
        Map<String, Object> rule = rule(r.user, r.needLong("userSceneId"), r.getInt("subSceneIndex", 0));
        List<Object> ids = new ArrayList<>();
        for (JsonElement e : array(r.need("userActionsesStr"))) ids.add(saveAction(r.user, rule, e.getAsJsonObject()));
        return CloudServer.GSON.toJson(ids);
    }

    private Object saveAction(Req r) {
        JsonObject in = JsonParser.parseString(r.need("userActionsStr")).getAsJsonObject();
        Map<String, Object> rule = rule(r.user, num(in, "userSceneId"), (int) numOr(in, "subSceneIndex", 0));
        return String.valueOf(saveAction(r.user, rule, in));
    }

    /**
     * One action of a rule: a device's functions set to values (deviceId given), or, without a device, a
     * step of its type (e.g. a delay of delayTime seconds). Function and value names come from the device.
     */
    @SuppressWarnings("unchecked")
    private Object saveAction(User u, Map<String, Object> rule, JsonObject in) {
        List<Map<String, Object>> actions = (List<Map<String, Object>>) rule.get("userActionses");
        Map<String, Object> a = in.has("userActionsId") && !in.get("userActionsId").isJsonNull() && num(in, "userActionsId") != 0
                ? Store.find(actions, "userActionsId", num(in, "userActionsId"), "action") : null;
        if (a == null) {
            a = new LinkedHashMap<>();
            a.put("userActionsId", s.nextId());
            actions.add(a);
        }
        String deviceId = str(in, "deviceId");
        Map<String, Object> device = deviceId == null || "0".equals(deviceId) ? null : device(u, deviceId);
        List<Map<String, Object>> items = new ArrayList<>();
        if (device != null && in.has("userActionsItems") && in.get("userActionsItems").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("userActionsItems")) {
                JsonObject it = e.getAsJsonObject();
                Map<String, Object> fn = pick(functions(device), "deviceFunctionId", num(it, "deviceFunctionId"), "function");
                Map<String, Object> param = pick((List<Map<String, Object>>) fn.get("functionParams"), "functionParamId",
                        num(it, "functionParamId"), "function value");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("actionItemId", String.valueOf(s.nextId()));
                item.put("deviceFunctionId", fn.get("deviceFunctionId"));
                item.put("deviceFunctionName", fn.get("deviceFunctioinName"));
                item.put("functionParamId", param.get("functionParamId"));
                item.put("functionParamName", param.get("functionParamName"));
                item.put("actionParamValue", str(it, "actionParamValue") != null ? str(it, "actionParamValue") : param.get("functionParamValue"));
                item.put("configDataField", fn.get("configDataField"));
                item.put("unitCode", null);
                items.add(item);
            }
        }
        a.put("userActionsType", (int) numOr(in, "userActionsType", device != null ? 0 : 5));
        a.put("deviceId", device != null ? deviceId : null);
        a.put("deviceName", device != null ? device.get("deviceName") : null);
        a.put("pictureUrl", device != null ? device.get("productIcon") : null);
        a.put("deviceTypeName", device != null ? device.get("productName") : null);
        a.put("productId", device != null ? device.get("productId") : 0);
        a.put("delayTime", (int) numOr(in, "delayTime", 0));
        a.put("userActionsItems", items);
        return a.get("userActionsId");
    }

    @SuppressWarnings("unchecked")
    private Object deleteFromRules(User u, String listKey, String idKey, List<Long> ids) {
        for (long id : ids) {
            boolean gone = false;
            for (Map<String, Object> sc : u.scenes) {
                for (Map<String, Object> rule : rules.getOrDefault(((Number) sc.get("userSceneId")).longValue(), List.of())) {
                    gone |= ((List<Map<String, Object>>) rule.get(listKey)).removeIf(m -> String.valueOf(m.get(idKey)).equals(String.valueOf(id)));
                }
            }
            if (!gone) throw new ApiError(NOT_FOUND, "no such " + idKey + ": " + id);
        }
        return null;
    }

    // ---- the catalogue

    /** The conditions of the given type keys (comma-separated, each answered), device conditions from the account's devices. */
    private Object conditionList(Req r) {
        Map<String, Map<String, Object>> byType = new LinkedHashMap<>();
        for (String key : r.need("conditionTypeKeys").split(",")) {
            List<Map<String, Object>> list = "DEVICE_DATA".equals(key) ? deviceConditions(r.user) : conditions.get(key.trim());
            if (list == null) throw new ApiError(PARAM_ERROR, "unknown condition type: " + key);
            // a requested type is answered even with no conditions (DEVICE_DATA of an account without devices)
            if (list.isEmpty()) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("conditionTypeKey", key.trim());
                t.put("conditions", new ArrayList<>());
                byType.putIfAbsent(key.trim(), t);
            }
            for (Map<String, Object> c : list) {
                Map<String, Object> type = byType.computeIfAbsent((String) c.get("conditionTypeKey"), k -> {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("conditionTypeKey", k);
                    t.put("conditionTypeName", c.get("conditionTypeName"));
                    t.put("conditions", new ArrayList<>());
                    return t;
                });
                Map<String, Object> item = new LinkedHashMap<>();
                for (String f : Arrays.asList("conditionId", "conditionName", "conditionOptionName", "deviceId", "icoUrl", "productId")) {
                    item.put(f, c.get(f));
                }
                // an outdoor condition is the weather of the account's city: its option names the city
                if ("LOCATION_ATTR".equals(c.get("conditionTypeKey"))) item.put("conditionOptionName", cityOf(r.user));
                ((List<Object>) type.get("conditions")).add(item);
            }
        }
        return new ArrayList<>(byType.values());
    }

    private Object details(Req r) {
        List<Object> out = new ArrayList<>();
        for (String id : r.need("conditionIds").split(",")) {
            if (!id.trim().isEmpty()) out.add(detail(r.user, Long.parseLong(id.trim())));
        }
        return out;
    }

    private Map<String, Object> detail(User u, long conditionId) {
        for (List<Map<String, Object>> list : conditions.values()) {
            for (Map<String, Object> c : list) {
                if (((Number) c.get("conditionId")).longValue() == conditionId) return c;
            }
        }
        for (Map<String, Object> c : deviceConditions(u)) {
            if (((Number) c.get("conditionId")).longValue() == conditionId) return c;
        }
        for (Map<String, Object> p : s.products) {
            if (productConditionId(p) == conditionId) return productCondition(p);
        }
        throw new ApiError(NOT_FOUND, "no such condition: " + conditionId);
    }

    /** Each of the account's devices offers its switch state as a condition (id 100 + its place in the list). */
    private List<Map<String, Object>> deviceConditions(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < u.devices.size(); i++) {
            Map<String, Object> d = u.devices.get(i);
            Map<String, Object> c = entry(100 + i, "DEVICE_DATA", 1, "Switch state", (String) d.get("deviceName"), null,
                    ops(1, "=", "eq"), params(1, "On", "1", 2, "Off", "0"));
            c.put("conditionTypeName", "Device");
            c.put("deviceId", d.get("deviceId"));
            c.put("productId", d.get("productId"));
            c.put("icoUrl", d.get("productIcon"));
            out.add(c);
        }
        return out;
    }

    /** The condition id of a product's devices' switch state, offered without a device (the scene simulator's). */
    static long productConditionId(Map<String, Object> p) {
        return 100000 + ((Number) p.get("productId")).longValue();
    }

    /** A product's devices' switch state (开关: 开 or 关), as the scene simulator picks it for a product. */
    private static Map<String, Object> productCondition(Map<String, Object> p) {
        Map<String, Object> c = entry((int) productConditionId(p), "DEVICE_DATA", 1, "开关", (String) p.get("productName"), null,
                ops(1, "=", "eq"), params(1, "开", "1", 2, "关", "0"));
        c.put("conditionTypeName", "Device");
        c.put("productId", p.get("productId"));
        c.put("icoUrl", p.get("productIcon"));
        return c;
    }

    /** What a device can be told in a scene: its power (configDataField "power"), on or off. */
    private List<Map<String, Object>> functions(Map<String, Object> device) {
        Map<String, Object> fn = new LinkedHashMap<>();
        fn.put("deviceFunctionId", 1);
        fn.put("deviceFunctioinName", "Power");
        fn.put("deviceTypeId", device.get("deviceTypeId"));
        // style 2: the values listed one by one (style 1 is one "[min,max]" range, as the action dialog reads it)
        fn.put("paramStyleId", 2);
        fn.put("configDataField", "power");
        List<Map<String, Object>> params = new ArrayList<>();
        params.add(param(1, "On", "1"));
        params.add(param(2, "Off", "0"));
        fn.put("functionParams", params);
        return new ArrayList<>(List.of(fn));
    }

    private void condition(String request, int id, String key, int typeId, String name, String option, String unit,
                           List<Map<String, Object>> operators) {
        condition(request, id, key, typeId, name, option, unit, operators, new ArrayList<>());
    }

    private void condition(String request, int id, String key, int typeId, String name, String option, String unit,
                           List<Map<String, Object>> operators, List<Map<String, Object>> values) {
        Map<String, Object> c = entry(id, key, typeId, name, option, unit, operators, values);
        c.put("conditionTypeName", option);
        conditions.computeIfAbsent(request, k -> new ArrayList<>()).add(c);
    }

    private static Map<String, Object> entry(int id, String key, int typeId, String name, String option, String unit,
                                             List<Map<String, Object>> operators, List<Map<String, Object>> values) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("conditionId", id);
        c.put("conditionName", name);
        c.put("conditionOptionName", option);
        c.put("conditionTypeId", typeId);
        c.put("conditionTypeKey", key);
        c.put("unitCode", unit);
        // style 1: one value "[min,max]" (a range the app expands); 2: the values listed one by one
        c.put("paramStyleId", values.size() == 1 && String.valueOf(values.get(0).get("queryParamValue")).matches("[\\[(].*,.*[\\])]") ? 1 : 2);
        c.put("operators", operators);
        c.put("queryParams", values);
        c.put("deviceId", null);
        c.put("productId", 0);
        c.put("icoUrl", null);
        return c;
    }

    /** A seed list of [id, name, value] rows as the flat arguments of ops/params (numbers as ints). */
    private static Object[] flat(JsonElement rows) {
        List<Object> out = new ArrayList<>();
        if (rows != null && rows.isJsonArray()) {
            for (JsonElement row : rows.getAsJsonArray()) {
                for (JsonElement v : row.getAsJsonArray()) {
                    out.add(v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsInt() : v.getAsString());
                }
            }
        }
        return out.toArray();
    }

    private static List<Map<String, Object>> ops(Object... idNameCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < idNameCode.length; i += 3) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("operatorId", idNameCode[i]);
            m.put("operatorName", idNameCode[i + 1]);
            m.put("operatorCode", idNameCode[i + 2]);
            out.add(m);
        }
        return out;
    }

    private static List<Map<String, Object>> params(Object... idNameValue) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < idNameValue.length; i += 3) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("queryParamId", idNameValue[i]);
            m.put("queryParamName", idNameValue[i + 1]);
            m.put("queryParamValue", idNameValue[i + 2]);
            out.add(m);
        }
        return out;
    }

    private static List<Map<String, Object>> steps(int from, int to, int step) {
        List<Object> flat = new ArrayList<>();
        for (int v = from, id = 1; v <= to; v += step, id++) {
            flat.addAll(List.of(id, String.valueOf(v), String.valueOf(v)));
        }
        return params(flat.toArray());
    }

    private static Map<String, Object> param(int id, String name, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("functionParamId", id);
        m.put("functionParamName", name);
        m.put("functionParamValue", value);
        return m;
    }

    // ---- devices in scenes

    private Object sceneDevices(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : r.user.devices) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("deviceId", d.get("deviceId"));
            m.put("deviceName", d.get("deviceName"));
            m.put("deviceTypeId", d.get("deviceTypeId"));
            m.put("deviceSubTypeId", d.get("deviceSubtypeId"));
            m.put("deviceSubTypeName", null);
            m.put("pictureUrl", d.get("productIcon"));
            m.put("roomName", d.get("roomName"));
            m.put("productId", d.get("productId"));
            m.put("deviceTypeName", d.get("productName"));
            out.add(m);
        }
        return out;
    }

    // ---- geofences and cities

    private Object addCircle(Req r) {
        Map<String, Object> c = new LinkedHashMap<>();
        String id = String.valueOf(s.nextId());
        c.put("circleId", id);
        c.put("userConditionInstanceId", 0);
        c.put("account", r.user.account);
        c.put("state", 0);
        c.put("moveValue", null);
        circles.put(id, c);
        setCircle(c, r);
        return id;
    }

    private Object updateCircle(Req r) {
        setCircle(circle(r.user, r.need("circleId")), r);
        return null;
    }

    private static void setCircle(Map<String, Object> c, Req r) {
        try {
            c.put("latitude", Double.parseDouble(r.need("latitude")));
            c.put("longitude", Double.parseDouble(r.need("longitude")));
        } catch (NumberFormatException e) {
            throw new ApiError(PARAM_ERROR, "bad centre");
        }
        int radius = r.getInt("radius", 0);
        if (radius <= 0) throw new ApiError(PARAM_ERROR, "bad radius");
        c.put("radius", radius);
        c.put("circleName", r.get("name"));
    }

    private Map<String, Object> circle(User u, String id) {
        Map<String, Object> c = circles.get(id);
        if (c == null || !u.account.equals(c.get("account"))) throw new ApiError(NOT_FOUND, "no such circle: " + id);
        return c;
    }

    /** The phone reports that it came into (value 1) or left (0) a circle. */
    private Object report(Req r) {
        Map<String, Object> c = circle(r.user, r.need("circleId"));
        String v = r.need("value");
        if (!"0".equals(v) && !"1".equals(v)) throw new ApiError(PARAM_ERROR, "value is 0 or 1");
        c.put("state", Integer.parseInt(v));
        return null;
    }

    /**
     * city: a city name, "latitude:longitude" for the nearest known city, or "ip" for the place of the caller's
     * address: the phone shares this machine's network, so that is the phone's place (-Dstart.location, as
     * host.Phone reports it), answered with its province in Chinese, as the profile's region keeps it.
     */
    private Object location(Req r) {
        String q = r.need("city");
        boolean ip = "ip".equals(q);
        if (ip) q = System.getProperty("start.location", "39.9087,116.3975").replace(" ", "").replace(',', ':');
        Object[] found = null;
        if (q.matches("-?[0-9.]+:-?[0-9.]+")) {
            double lat = Double.parseDouble(q.split(":")[0]);
            double lng = Double.parseDouble(q.split(":")[1]);
            double best = Double.MAX_VALUE;
            for (Object[] c : cities) {
                double d = Math.pow(lat - (Double) c[2], 2) + Math.pow((lng - (Double) c[3]) * Math.cos(Math.toRadians(lat)), 2);
                if (d < best) {
                    best = d;
                    found = c;
                }
            }
        } else {
            for (Object[] c : cities) if (((String) c[0]).equalsIgnoreCase(q)) found = c;
        }
        if (found == null) throw new ApiError(NOT_FOUND, "no such city: " + q);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("city", ip ? found[4] : found[0]);
        m.put("cityId", found[1]);
        if (ip) m.put("province", found[5]);
        return m;
    }

    private Object cityList() {
        List<Object> out = new ArrayList<>();
        for (Object[] c : cities) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", String.valueOf(c[1]));
            m.put("cityName", c[0]);
            m.put("cityEnglishName", c[0]);
            m.put("cityIndex", ((String) c[0]).substring(0, 1).toUpperCase());
            out.add(m);
        }
        return out;
    }

    /** The account's city: its home's address (cityName), else its profile's city; null while it has neither. */
    private static Object cityOf(User u) {
        return u.address.get("cityName") != null ? u.address.get("cityName") : u.info.get("city");
    }

    private String cityName(long code) {
        for (Object[] c : cities) if ((Long) c[1] == code) return (String) c[0];
        throw new ApiError(NOT_FOUND, "no such city: " + code);
    }

    // ---- helpers

    private static Map<String, Object> scene(User u, long id) {
        return Store.find(u.scenes, "userSceneId", id, "scene");
    }

    private static Map<String, Object> device(User u, String id) {
        return Store.find(u.devices, "deviceId", id, "device");
    }

    private static Map<String, Object> pick(List<Map<String, Object>> list, String key, long id, String what) {
        for (Map<String, Object> m : list) {
            if (((Number) m.get(key)).longValue() == id) return m;
        }
        throw new ApiError(PARAM_ERROR, "no such " + what + ": " + id);
    }

    private static JsonArray array(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(PARAM_ERROR, "not a JSON list");
        }
    }

    /** "[1,2]" or "1,2". */
    private static List<Long> ids(String text) {
        List<Long> out = new ArrayList<>();
        for (String p : text.replace("[", "").replace("]", "").split(",")) {
            if (p.trim().isEmpty()) continue;
            try {
                out.add(Long.parseLong(p.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(PARAM_ERROR, "not an id: " + p);
            }
        }
        if (out.isEmpty()) throw new ApiError(PARAM_ERROR, "no ids");
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        String v = str(o, key);
        if (v == null) throw new ApiError(PARAM_ERROR, "missing " + key);
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(PARAM_ERROR, "not a number: " + key);
        }
    }

    private static long numOr(JsonObject o, String key, long def) {
        return str(o, key) == null ? def : num(o, key);
    }
}
