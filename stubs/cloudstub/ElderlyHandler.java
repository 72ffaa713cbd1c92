package cloudstub;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud paths of the older app's elderly room, /v1/app/nurseCommon/*: a member's
 * medication plans (medicinal/add, updatePlan, del, switch, medicinalList, getPlan), the dose units (getOptions type 1)
 * and frequencies (type 5), a small medicine catalogue searched by name (medicines) with each medicine's taboos and
 * cautions (getTaboos: those of the medicines in the member's plans), the member's physiological data
 * (physiologicalData/data; physiologicalData/add stands in for the H5 health-data page) and hypertension assessment
 * (chronicAssess/getSimpleHypResult; chronicAssess/saveHypResult stands in for the H5 assessment page). The member's
 * last night of sleep (/v4/app/csleep/summary/getLastSummaryDayData) is answered by SleepRoomsHandler from the nights
 * the sleep monitor uploaded.
 * Plans are kept per account and member (relaAccountId); rows are answered under the names the app's bean reads.
 */
class ElderlyHandler {
    private static final String[][] UNITS = {{"10001", "片"}, {"10002", "粒"}, {"10003", "毫升"}, {"10004", "袋"}};
    private static final String[][] RATES = {{"40013", "一天1次"}, {"40014", "一天2次"}, {"40015", "一天3次"}, {"40016", "间隔用药"}};
    /** name, taboos (comma separated), caution */
    private static final String[][] MEDICINES = {
            {"硝苯地平缓释片", "西柚汁", "服药期间不要饮用西柚汁。"},
            {"阿司匹林肠溶片", "饮酒", "饭后服用，减少对胃的刺激。"},
            {"二甲双胍片", "饮酒", "随餐服用。"},
            {"阿托伐他汀钙片", "西柚汁", "每晚服用一次。"},
            {"苯磺酸氨氯地平片", "西柚汁", "起身时动作放慢，防止头晕。"}};

    private final CloudServer server;
    private final Map<Long, List<Map<String, String>>> plans = new HashMap<>();
    private final Map<String, Map<String, String>> signs = new HashMap<>();
    private final Map<String, Map<String, String>> assessments = new HashMap<>();
    private int nextPlanId = 1;

    ElderlyHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/nurseCommon/medicinal/getOptions", true, this::options);
        server.route("/nurseCommon/medicinal/medicines", true, this::medicines);
        server.route("/nurseCommon/medicinal/add", true, r -> save(r, null));
        server.route("/nurseCommon/medicinal/updatePlan", true, r -> save(r, r.need("medicinalId")));
        server.route("/nurseCommon/medicinal/medicinalList", true, this::list);
        server.route("/nurseCommon/medicinal/getPlan", true, r -> planBean(plan(r, r.need("medicinalId"))));
        server.route("/nurseCommon/medicinal/del", true, this::delete);
        server.route("/nurseCommon/medicinal/switch", true, this::onOff);
        server.route("/nurseCommon/medicinal/getTaboos", true, this::taboos);
        server.route("/nurseCommon/physiologicalData/add", true, this::addSigns);
        server.route("/nurseCommon/physiologicalData/data", true, this::signsOf);
        server.route("/nurseCommon/chronicAssess/saveHypResult", true, this::saveAssessment);
        server.route("/nurseCommon/chronicAssess/getSimpleHypResult", true,
                r -> assessments.get(r.user.userId + "/" + r.need("tortanexUserId")));
    }

    private static String nameOf(String[][] table, String code) {
        for (String[] row : table) {
            if (row[0].equals(code)) return row[1];
        }
        return null;
    }

    private Object options(Req r) {
        String type = r.need("type");
        String[][] table = "1".equals(type) ? UNITS : "5".equals(type) ? RATES : null;
        if (table == null) throw new ApiError(CloudServer.PARAM_ERROR, "unknown option type " + type);
        List<Map<String, String>> out = new ArrayList<>();
        for (String[] row : table) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("code", row[0]);
            o.put("name", row[1]);
            out.add(o);
        }
        return out;
    }

    private Object medicines(Req r) {
        String key = r.get("medicineName");
        List<Map<String, String>> out = new ArrayList<>();
        for (String[] m : MEDICINES) {
            if (key == null || m[0].contains(key)) {
                Map<String, String> o = new LinkedHashMap<>();
                o.put("name", m[0]);
                out.add(o);
            }
        }
        return out;
    }

    private List<Map<String, String>> plansOf(Req r) {
        return plans.computeIfAbsent(r.user.userId, k -> new ArrayList<>());
    }

    private Map<String, String> plan(Req r, String id) {
        for (Map<String, String> p : plansOf(r)) {
            if (p.get("medicinalId").equals(id)) return p;
        }
        throw new ApiError(CloudServer.PARAM_ERROR, "no such plan " + id);
    }

    /** A new plan (id null) or the plan's new values; the times the frequency needs must be there. */
    private synchronized Object save(Req r, String id) {
        String member = r.need("relaAccountId");
        String rate = r.need("medicinalRate");
        if (nameOf(RATES, rate) == null) throw new ApiError(CloudServer.PARAM_ERROR, "unknown frequency " + rate);
        if (nameOf(UNITS, r.need("sizeUnit")) == null) throw new ApiError(CloudServer.PARAM_ERROR, "unknown unit");
        List<String> times = "40016".equals(rate) ? Arrays.asList("inceptTime", "intervald")
                : Arrays.asList("fristTime", "secondTime", "thirdTime").subList(0, Integer.parseInt(rate) - 40012);
        for (String t : times) r.need(t);
        Map<String, String> p = id == null ? new LinkedHashMap<>() : plan(r, id);
        if (id == null) {
            p.put("medicinalId", String.valueOf(nextPlanId++));
            p.put("status", "2".equals(r.get("remindSwitch")) ? "2" : "1");
            plansOf(r).add(p);
        }
        p.put("member", member);
        p.put("useScene", r.params.getOrDefault("useScene", ""));
        for (String k : new String[]{"medicinalName", "grainSum", "sizeUnit", "onceSum", "treatment", "medicinalRate"}) {
            p.put(k, r.need(k));
        }
        for (String k : new String[]{"fristTime", "secondTime", "thirdTime", "inceptTime", "intervald"}) {
            p.put(k, times.contains(k) ? r.need(k) : "");
        }
        return null;
    }

    private synchronized Object list(Req r) {
        String member = r.need("relaAccountId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> p : plansOf(r)) {
            if (!p.get("member").equals(member)) continue;
            String rate = p.get("medicinalRate");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("name", p.get("medicinalId"));
            o.put("unit", p.get("useScene"));
            o.put("description", p.get("medicinalName"));
            o.put("interaction", rate);
            o.put("manufacturer", nameOf(RATES, rate));
            o.put("shape", p.get("fristTime"));
            o.put("color", p.get("secondTime"));
            o.put("packaging", p.get("thirdTime"));
            o.put("expiryDate", p.get("inceptTime"));
            o.put("batchNo", p.get("intervald"));
            o.put("sort", p.get("grainSum"));
            o.put("spec", nameOf(UNITS, p.get("sizeUnit")));
            o.put("maxAge", p.get("onceSum"));
            o.put("minAge", p.get("treatment"));
            o.put("status", Integer.parseInt(p.get("status")));
            o.put("ordinal", Integer.parseInt(p.get("status")));
            o.put("category", 2);
            rows.add(o);
        }
        return Store.page(rows, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
    }

    private static Map<String, Object> planBean(Map<String, String> p) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("medicamentId", p.get("medicinalId"));
        o.put("userMedicamentPlanId", p.get("medicinalId"));
        o.put("medicamentName", p.get("medicinalName"));
        o.put("medicationUnits", p.get("sizeUnit"));
        o.put("unitName", nameOf(UNITS, p.get("sizeUnit")));
        o.put("numberOfGrains", Integer.parseInt(p.get("grainSum")));
        o.put("treatmentDurationDay", Integer.parseInt(p.get("treatment")));
        o.put("singleDose", Integer.parseInt(p.get("onceSum")));
        o.put("frequency", p.get("medicinalRate"));
        o.put("frequencyName", nameOf(RATES, p.get("medicinalRate")));
        o.put("takeDrugTime1", p.get("fristTime"));
        o.put("takeDrugTime2", p.get("secondTime"));
        o.put("takeDrugTime3", p.get("thirdTime"));
        o.put("intervalTime", p.get("intervald"));
        o.put("beginTime", p.get("inceptTime"));
        o.put("range", 3);
        return o;
    }

    private synchronized Object delete(Req r) {
        plansOf(r).remove(plan(r, r.need("medicinalId")));
        return null;
    }

    private synchronized Object onOff(Req r) {
        String type = r.need("type");
        if (!"1".equals(type) && !"2".equals(type)) throw new ApiError(CloudServer.PARAM_ERROR, "type is 1 or 2");
        plan(r, r.need("medicinalId")).put("status", type);
        return null;
    }

    /** The taboos and cautions of the catalogue medicines in the member's plans, each once. */
    private synchronized Object taboos(Req r) {
        String member = r.need("relaAccountId");
        LinkedHashSet<String> taboos = new LinkedHashSet<>();
        LinkedHashSet<String> cautions = new LinkedHashSet<>();
        for (Map<String, String> p : plansOf(r)) {
            if (!p.get("member").equals(member)) continue;
            for (String[] m : MEDICINES) {
                if (m[0].equals(p.get("medicinalName"))) {
                    taboos.addAll(Arrays.asList(m[1].split(",")));
                    cautions.add(m[2]);
                }
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("taboos", new ArrayList<>(taboos));
        o.put("cautions", new ArrayList<>(cautions));
        return o;
    }

    private synchronized Object addSigns(Req r) {
        Map<String, String> latest = signs.computeIfAbsent(r.user.userId + "/" + r.need("tortanexUserId"),
                k -> new HashMap<>());
        for (String k : new String[]{"lowPressure", "heightPressure", "totalCholesterol"}) {
            String v = r.get(k);
            if (v != null) {
                try {
                    Double.parseDouble(v);
                } catch (NumberFormatException e) {
                    throw new ApiError(CloudServer.PARAM_ERROR, "not a number: " + k);
                }
                latest.put(k, v);
            }
        }
        return null;
    }

    private synchronized Object signsOf(Req r) {
        Map<String, String> latest = signs.getOrDefault(r.user.userId + "/" + r.need("tortanexUserId"),
                new HashMap<>());
        String[][] items = {{"lowPressure", "舒张压", "(60-89)", "mmHg"}, {"heightPressure", "收缩压", "(90-139)", "mmHg"},
                {"totalCholesterol", "总胆固醇", "(<5.2)", "mmol/L"}};
        List<Map<String, String>> out = new ArrayList<>();
        for (String[] it : items) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("listKey", it[0]);
            o.put("name", it[1]);
            o.put("range", it[2]);
            o.put("count", latest.getOrDefault(it[0], ""));
            o.put("unit", it[3]);
            out.add(o);
        }
        return out;
    }

    /** The H5 assessment's outcome: its result text and the morbidity percentage. */
    private synchronized Object saveAssessment(Req r) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("diastolic", r.need("resultStr"));
        o.put("systolic", r.need("morbidity"));
        assessments.put(r.user.userId + "/" + r.need("tortanexUserId"), o);
        return null;
    }
}
