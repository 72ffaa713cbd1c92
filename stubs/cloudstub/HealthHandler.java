package cloudstub;

import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's family-member and health-record service (cn.tortanex FamilyApi, /app/healthy/...):
 * family members (virtual accounts) added, edited, listed and deleted; records entered by hand (data JSON such as
 * {"Weight":"60.5"}) kept under the HealthEntryData keys (1 glucose, 2 heart rate, 3 weight, 4/5 blood pressure,
 * 6 temperature), the latest per classify, one day's records, the paged history, and deletion of hand-entered
 * records; records measured by a bound device (CloudServer.measuredByDevice) go to the member the device belongs to,
 * also those a partner device's page uploads (/device/data/common/upload, its module JSON),
 * and a device with its records can be given to another member. virtualAccountId -1 (or none) is the account holder.
 */
class HealthHandler {
    private static final String[][] KEYS = {
            {"BloodSugar", "1"}, {"HeartRate", "2"}, {"Weight", "3"},
            {"SystolicPressure", "4"}, {"DiastolicPressure", "5"}, {"Temperature", "6"}};
    /** A partner device's reading (its module JSON, /device/data/common/upload): key, record key, the classify it makes. */
    private static final String[][] DEVICE_KEYS = {
            {"Base_Null_ValueChar_SP", "SystolicPressure", "4"}, {"Base_Null_ValueChar_DP", "DiastolicPressure", "4"},
            {"Base_Null_ValueChar_Weight", "Weight", "3"}, {"Base_Null_ValueChar_Glu", "BloodSugar", "1"},
            {"Base_Null_ValueChar_HeartRate", "HeartRate", "2"}};
    private static final int TYPE_DEVICE = 1, TYPE_MANUAL = 2;

    private final CloudServer server;
    private final Store s;
    private final AccountHandler.Files files = new AccountHandler.Files();

    HealthHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("/healthy/account/virtual/add", true, this::addRole);
        server.route("/healthy/account/virtual/update", true, this::updateRole);
        server.route("/healthy/account/virtual/delete", true, this::deleteRole);
        server.route("/healthy/account/virtual/get", true, r -> r.user.roles);
        server.route("/healthy/device/data/addManualEntryData", true, this::addEntry);
        server.route("/healthy/device/data/delManualEntryData", true, this::deleteEntry);
        server.route("/healthy/device/data/last/get", true, this::last);
        server.route("/healthy/device/data/history/get", true, this::day);
        server.route("/healthy/device/data/history", true, this::history);
        server.route("/healthy/device/data/updateDataBelong", true, this::moveEntry);
        server.route("/healthy/device/data/device/list", true, this::devices);
        server.route("/healthy/device/data/updateDeviceBelong", true, this::moveDevice);
        server.route("/device/data/common/upload", true, this::uploadReading);
        new HealthMapHandler(server).register();
    }

    private Object addRole(Req r) {
        String name = r.need("roleName");
        synchronized (s) {
            Map<String, Object> role = new LinkedHashMap<>();
            role.put("virtualAccountId", s.nextId());
            role.put("roleName", name);
            role.put("isMaster", false);
            fill(role, r);
            r.user.roles.add(role);
            return String.valueOf(role.get("virtualAccountId"));
        }
    }

    private Object updateRole(Req r) {
        long id = r.needLong("virtualAccountId");
        synchronized (s) {
            Map<String, Object> role = Store.find(r.user.roles, "virtualAccountId", id, "family member");
            if (r.get("roleName") != null) role.put("roleName", r.get("roleName"));
            fill(role, r);
            return role;
        }
    }

    private void fill(Map<String, Object> role, Req r) {
        for (String k : new String[]{"nickName", "birthday"}) {
            if (r.get(k) != null || !role.containsKey(k)) role.put(k, r.get(k));
        }
        for (String k : new String[]{"sex", "height", "weight"}) {
            if (r.get(k) != null || !role.containsKey(k)) role.put(k, r.getInt(k, -1));
        }
        if (r.files.containsKey("multipartFile")) role.put("avatar", files.put("avatar-" + role.get("virtualAccountId") + "-" + s.nextId() + ".png", r.files.get("multipartFile"), "image/png"));
        else role.putIfAbsent("avatar", null);
    }

    /** The member goes, and their records with them. */
    private Object deleteRole(Req r) {
        long id = r.needLong("virtualAccountId");
        synchronized (s) {
            r.user.roles.remove(Store.find(r.user.roles, "virtualAccountId", id, "family member"));
            r.user.entries.removeIf(e -> e.get("virtualAccountId").equals(id));
            return null;
        }
    }

    private Object addEntry(Req r) {
        int classify = r.getInt("classify", -1);
        if (classify < 1) throw new ApiError(PARAM_ERROR, "missing classify");
        String data = r.need("data");
        long at = time(r.need("date"));
        long account = account(r);
        synchronized (s) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("dataId", s.nextId());
            e.put("dataType", TYPE_MANUAL);
            e.put("multiple", 1);
            e.put("dataUpTime", at);
            e.put("classify", classify);
            e.put("virtualAccountId", account);
            e.put("deviceId", r.get("deviceId"));
            values(e, data);
            if (account != -1) Store.find(r.user.roles, "virtualAccountId", account, "family member");
            r.user.entries.add(e);
            return Collections.singletonList(e);
        }
    }

    /** Puts the values of the data JSON under their keys; data without a known value is refused. */
    private static void values(Map<String, Object> e, String data) {
        JsonElement json;
        try {
            json = JsonParser.parseString(data);
        } catch (RuntimeException ex) {
            throw new ApiError(PARAM_ERROR, "data is not JSON");
        }
        if (!json.isJsonObject()) throw new ApiError(PARAM_ERROR, "data is not an object");
        boolean any = false;
        for (String[] k : KEYS) {
            JsonElement v = json.getAsJsonObject().get(k[0]);
            if (v != null && v.isJsonPrimitive()) {
                e.put(k[1], v.getAsJsonPrimitive().isNumber() ? v.getAsNumber() : v.getAsString());
                any = true;
            }
        }
        if (!any) throw new ApiError(PARAM_ERROR, "data holds no known value");
    }

    /** A record measured now by the user's device, owned by the member the device belongs to. */
    void measured(Store.User u, String deviceId, int classify, String data) {
        synchronized (s) {
            Map<String, Object> d = Store.find(u.devices, "deviceId", deviceId, "device");
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("dataId", s.nextId());
            e.put("dataType", TYPE_DEVICE);
            e.put("multiple", 1);
            e.put("dataUpTime", System.currentTimeMillis());
            e.put("classify", classify);
            e.put("virtualAccountId", owner(d));
            e.put("deviceId", deviceId);
            values(e, data);
            u.entries.add(e);
        }
    }

    /**
     * A reading a partner device's page uploads: its values become a record of the classify of its first known key
     * (blood pressure before weight, glucose and heart rate); a reading with no value (0) is refused.
     */
    private Object uploadReading(Req r) {
        JsonElement json;
        try {
            json = JsonParser.parseString(r.need("json"));
        } catch (RuntimeException ex) {
            throw new ApiError(PARAM_ERROR, "json is not JSON");
        }
        if (!json.isJsonObject()) throw new ApiError(PARAM_ERROR, "json is not an object");
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        int classify = -1;
        for (String[] k : DEVICE_KEYS) {
            JsonElement v = json.getAsJsonObject().get(k[0]);
            if (v == null || !v.isJsonPrimitive() || v.getAsDouble() == 0) continue;
            data.add(k[1], v);
            if (classify == -1) classify = Integer.parseInt(k[2]);
        }
        if (classify == -1) throw new ApiError(PARAM_ERROR, "json holds no reading");
        measured(r.user, r.need("deviceId"), classify, data.toString());
        return null;
    }

    private static long owner(Map<String, Object> device) {
        Object o = device.get("virtualAccountId");
        return o == null ? -1 : ((Number) o).longValue();
    }

    /** The member's devices that measured records of the classify. */
    private Object devices(Req r) {
        int classify = r.getInt("classify", -1);
        if (classify < 1) throw new ApiError(PARAM_ERROR, "missing classify");
        long account = account(r);
        synchronized (s) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : r.user.devices) {
                if (owner(d) != account) continue;
                for (Map<String, Object> e : r.user.entries) {
                    if (d.get("deviceId").equals(e.get("deviceId")) && (Integer) e.get("classify") == classify) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("deviceId", d.get("deviceId"));
                        m.put("deviceName", d.get("deviceName"));
                        m.put("productIcon", d.get("productIcon"));
                        out.add(m);
                        break;
                    }
                }
            }
            return out;
        }
    }

    /** The device, and the records it measured, go to the member. */
    private Object moveDevice(Req r) {
        String id = r.need("deviceId");
        long account = account(r);
        synchronized (s) {
            if (account != -1) Store.find(r.user.roles, "virtualAccountId", account, "family member");
            Store.find(r.user.devices, "deviceId", id, "device").put("virtualAccountId", account);
            for (Map<String, Object> e : r.user.entries) {
                if (id.equals(e.get("deviceId"))) e.put("virtualAccountId", account);
            }
            return null;
        }
    }

    /** Only records entered by hand can be deleted; a device's records stay. */
    private Object deleteEntry(Req r) {
        long id = r.needLong("dataId");
        synchronized (s) {
            Map<String, Object> e = Store.find(r.user.entries, "dataId", id, "record");
            if ((Integer) e.get("dataType") == TYPE_DEVICE) throw new ApiError(PARAM_ERROR, "device data can't be deleted");
            r.user.entries.remove(e);
            return null;
        }
    }

    private Object last(Req r) {
        synchronized (s) {
            Map<String, Object> latest = null;
            for (Map<String, Object> e : entries(r)) {
                if (latest == null || (Long) e.get("dataUpTime") > (Long) latest.get("dataUpTime")) latest = e;
            }
            return latest;
        }
    }

    /** queryDate "yyyy-MM-dd": that day's records, oldest first. */
    private Object day(Req r) {
        String date = r.need("queryDate");
        long from = time(date + " 00:00:00");
        synchronized (s) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : entries(r)) {
                long t = (Long) e.get("dataUpTime");
                if (t >= from && t < from + 24L * 3600 * 1000) out.add(e);
            }
            out.sort((a, b) -> Long.compare((Long) a.get("dataUpTime"), (Long) b.get("dataUpTime")));
            return out;
        }
    }

    /** One page {pager, list} of the records, newest first; with deviceId only those that device gave. */
    private Object history(Req r) {
        String device = r.get("deviceId");
        synchronized (s) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : entries(r)) {
                if (device == null || device.equals(e.get("deviceId"))) out.add(e);
            }
            out.sort((a, b) -> Long.compare((Long) b.get("dataUpTime"), (Long) a.get("dataUpTime")));
            return Store.page(out, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
        }
    }

    private Object moveEntry(Req r) {
        long id = r.needLong("dataId");
        long account = account(r);
        synchronized (s) {
            if (account != -1) Store.find(r.user.roles, "virtualAccountId", account, "family member");
            Store.find(r.user.entries, "dataId", id, "record").put("virtualAccountId", account);
            return null;
        }
    }

    /** The records of the request's classify (needed) and member. */
    private List<Map<String, Object>> entries(Req r) {
        int classify = r.getInt("classify", -1);
        if (classify < 1) throw new ApiError(PARAM_ERROR, "missing classify");
        long account = account(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : r.user.entries) {
            if ((Integer) e.get("classify") == classify && (Long) e.get("virtualAccountId") == account) out.add(e);
        }
        return out;
    }

    private static long account(Req r) {
        return r.get("virtualAccountId") == null ? -1 : r.needLong("virtualAccountId");
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new ApiError(PARAM_ERROR, "bad date: " + text);
        }
    }
}
