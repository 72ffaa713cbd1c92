package cloudstub;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of more cloud paths of the older app screens (second handler): the sleep knowledge
 * articles (/v4/app/csleep/tags/*, /v4/app/csleep/browseArticle/addUserBrowse) and a device's alarm history
 * (/v1/app/manage/common/errorProperty/getAllErrorProperty, /v1/device/data/getAllErrorData). A device adds an
 * alarm record by /v1/device/data/uploadErrorData (its error fields, 1 = raised); records are kept per device,
 * newest first. The article catalogue and the error properties are the same for everyone.
 */
class AppB2Handler {
    private final CloudServer server;
    private final Covers covers = new Covers();
    private final List<Map<String, Object>> articleTypes = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> articles = new HashMap<>();
    private final Map<Integer, Integer> browses = new HashMap<>();
    private final List<Map<String, Object>> errorProperties = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> errorRecords = new HashMap<>();

    AppB2Handler(CloudServer server) {
        this.server = server;
        articleType(1, "睡眠常识");
        articleType(2, "助眠方法");
        article(1, 1, "睡多久才算够", "成人", "作息");
        article(2, 1, "卧室温度与睡眠", "环境");
        article(3, 2, "睡前放松呼吸法", "放松", "呼吸", "入睡", "技巧");
        errorProperty("waterShortage", "缺水", "请及时加水");
        errorProperty("overheat", "温度过高", "请断电冷却后再使用");
        errorProperty("filterExpired", "滤网到期", "请更换滤网");
    }

    private void articleType(int id, String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("typeId", id);
        t.put("typeName", name);
        articleTypes.add(t);
        articles.put(String.valueOf(id), new ArrayList<>());
    }

    private void article(int id, int type, String title, String... labels) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("title", title);
        a.put("cover", covers.url("article" + id + ".png", 0xA080C0));
        List<Object> ls = new ArrayList<>();
        for (String l : labels) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("labelName", l);
            ls.add(m);
        }
        a.put("moreLabels", ls);
        articles.get(String.valueOf(type)).add(a);
    }

    private void errorProperty(String property, String desc, String sol) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("property", property);
        p.put("propertyDesc", desc);
        p.put("propertySol", sol);
        errorProperties.add(p);
    }

    void register() {
        server.route("/csleep/tags/allArticleType", true, r -> articleTypes);
        server.route("/csleep/tags/getArticleList", true, this::articleList);
        server.route("/csleep/browseArticle/addUserBrowse", true, this::browse);
        server.route("/manage/common/errorProperty/getAllErrorProperty", true, r -> {
            ownDevice(r);
            return errorProperties;
        });
        server.route("/device/data/uploadErrorData", true, this::uploadError);
        server.route("/device/data/getAllErrorData", true, r -> Store.page(records(ownDevice(r)),
                r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
    }

    /** One page of a type's articles as a plain list (an empty list past the end). */
    private Object articleList(Req r) {
        List<Map<String, Object>> all = articles.get(r.need("type"));
        if (all == null) throw new ApiError(CloudServer.PARAM_ERROR, "no such article type");
        int rows = r.getInt("pageRows", 20);
        int from = Math.min(all.size(), (r.getInt("pageIndex", 1) - 1) * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    /** Counts a read of an article and answers the new count. */
    private Object browse(Req r) {
        int id = Integer.parseInt(r.need("articleID"));
        boolean known = articles.values().stream().anyMatch(l -> l.stream().anyMatch(a -> a.get("id").equals(id)));
        if (!known) throw new ApiError(CloudServer.PARAM_ERROR, "no such article");
        return browses.merge(id, 1, Integer::sum);
    }

    /** The device id of the request, which must be a device of the signed-in account. */
    private String ownDevice(Req r) {
        server.routeFn("/device/getDeviceInfo").handle(r);
        return r.need("deviceId");
    }

    private List<Map<String, Object>> records(String deviceId) {
        return errorRecords.computeIfAbsent(deviceId, k -> new ArrayList<>());
    }

    /** Keeps the error fields the request names (known error properties only) with the time of the record. */
    private Object uploadError(Req r) {
        String deviceId = ownDevice(r);
        Map<String, Object> rec = new LinkedHashMap<>();
        for (Map<String, Object> p : errorProperties) {
            String v = r.get((String) p.get("property"));
            if (v != null) rec.put((String) p.get("property"), Integer.parseInt(v));
        }
        if (rec.isEmpty()) throw new ApiError(CloudServer.PARAM_ERROR, "no error field; known: "
                + Arrays.toString(errorProperties.stream().map(p -> p.get("property")).toArray()));
        rec.put("record_time", r.get("recordTime") != null ? Long.parseLong(r.get("recordTime")) : System.currentTimeMillis());
        records(deviceId).add(0, rec);
        return null;
    }
}
