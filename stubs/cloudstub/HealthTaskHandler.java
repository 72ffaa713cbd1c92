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
import java.util.TreeSet;

/**
 * Stand-in of the cloud's record tasks of the older health screens (part app-b): a task is a kind of
 * record (weight, steps) with its original class id and unit. /v1/app/chome/record/insert records a
 * value for a task (recordId = taskId) and answers the totals; /v1/app/chome/task/queryHistory gives a
 * task's totals (check-ins, days, last and previous value, the days with a check-in as clockImages)
 * and /v1/app/chome/task/getRecordList its check-in times (UTC yyyy-MM-dd HH:mm:ss) between two days,
 * newest first, paged. Records are kept per account in memory.
 */
class HealthTaskHandler {
    private final CloudServer server;
    private final List<Map<String, Object>> tasks = new ArrayList<>();
    /** account -> taskId -> records (time, value), oldest first. */
    private final Map<String, Map<Integer, List<String[]>>> records = new HashMap<>();

    HealthTaskHandler(CloudServer server) {
        this.server = server;
        task(1, 101, "称体重", 1);
        task(2, 102, "走路", 2);
    }

    private void task(int taskId, int originalClassId, String name, int unitId) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("taskId", taskId);
        t.put("originalClassId", originalClassId);
        t.put("taskName", name);
        t.put("unitId", unitId);
        tasks.add(t);
    }

    void register() {
        server.route("/chome/record/insert", true, this::insert);
        server.route("/chome/task/queryHistory", true, r -> history(r, byClass(r)));
        server.route("/chome/task/getRecordList", true, this::recordList);
    }

    private Map<String, Object> byId(int taskId) {
        for (Map<String, Object> t : tasks) if ((Integer) t.get("taskId") == taskId) return t;
        throw new ApiError(PARAM_ERROR, "no such task " + taskId);
    }

    private Map<String, Object> byClass(Req r) {
        int id = Integer.parseInt(r.need("originalClassId"));
        for (Map<String, Object> t : tasks) if ((Integer) t.get("originalClassId") == id) return t;
        throw new ApiError(PARAM_ERROR, "no such class " + id);
    }

    private List<String[]> mine(Req r, Map<String, Object> task) {
        return records.computeIfAbsent(r.user.account, k -> new HashMap<>())
                .computeIfAbsent((Integer) task.get("taskId"), k -> new ArrayList<>());
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static Double value(List<String[]> list, int fromEnd) {
        int i = list.size() - 1 - fromEnd;
        return i < 0 || list.get(i)[1] == null ? null : Double.valueOf(list.get(i)[1]);
    }

    private static int days(List<String[]> list) {
        TreeSet<String> d = new TreeSet<>();
        for (String[] rec : list) d.add(rec[0].substring(0, 10));
        return d.size();
    }

    private Object insert(Req r) {
        Map<String, Object> task = byId(Integer.parseInt(r.need("recordId")));
        String value = r.get("recordValue");
        if (value != null) {
            try {
                Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new ApiError(PARAM_ERROR, "not a number: recordValue");
            }
        }
        List<String[]> list = mine(r, task);
        list.add(new String[]{now(), value});
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", task.get("taskName"));
        m.put("originalClassId", task.get("originalClassId"));
        m.put("unitId", task.get("unitId"));
        m.put("lastValue", value(list, 1));
        m.put("curValue", value(list, 0));
        m.put("targetTotalNum", list.size());
        m.put("targetTotalDay", days(list));
        return m;
    }

    private Object history(Req r, Map<String, Object> task) {
        List<String[]> list = mine(r, task);
        TreeSet<String> dates = new TreeSet<>();
        for (String[] rec : list) dates.add(rec[0].substring(0, 10));
        Double last = value(list, 0), previous = value(list, 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("clockDays", dates.size());
        m.put("clockCount", list.size());
        m.put("clockValue", last == null ? 0 : last);
        m.put("clockTarget", previous == null ? 0 : previous);
        m.put("clockDate", "");
        m.put("clockStartTime", "");
        m.put("clockEndTime", task.get("taskName"));
        m.put("clockImages", new ArrayList<>(dates));
        return m;
    }

    private Object recordList(Req r) {
        List<String[]> list = mine(r, byClass(r));
        String start = r.need("startDate"), end = r.need("endDate");
        List<String> times = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            String day = list.get(i)[0].substring(0, 10);
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) times.add(list.get(i)[0]);
        }
        return Store.page(times, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
    }
}
