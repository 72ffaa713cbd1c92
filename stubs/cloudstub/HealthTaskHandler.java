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
 * Stand-in of the cloud's record tasks of the older health screens: a task is a kind of
 * record (weight, steps) with its original class id and unit. /v1/app/chome/record/insert records a
 * value for a task (recordId = taskId) and answers the totals (targetId = taskId); /v1/app/chome/task/queryHistory gives a
 * task's totals (check-ins, days, last and previous value, the days with a check-in as clockImages)
 * and /v1/app/chome/task/getRecordList its check-in times (UTC yyyy-MM-dd HH:mm:ss) between two days,
 * newest first, paged; /v1/app/chome/task/queryList today's tasks with their status (not a target's plan's own classes), task/join joins or
 * leaves one, task/record/count its check-in count. Records are kept per account in memory.
 */
class HealthTaskHandler {
    private final CloudServer server;
    private final List<Map<String, Object>> tasks = new ArrayList<>();
    /** The picture store of the tasks' pictures (the task's cover, its record's row icon and calendar mark). */
    private final Covers covers = new Covers();
    /** account -> taskId -> records (time, value), oldest first. */
    private final Map<String, Map<Integer, List<String[]>>> records = new HashMap<>();

    HealthTaskHandler(CloudServer server) {
        this.server = server;
        task(1, 101, "称体重", 1);
        task(2, 102, "走路", 2);
        // the classes of a target's plan's own tasks (seed.json's targetPlans), checked in on the target's days only
        task(3, 103, "拉伸", 4).put("planOnly", true);
        task(4, 104, "少油饮食", 0).put("planOnly", true);
    }

    /** account -> taskIds joined (task/join toggles). */
    private final Map<String, TreeSet<Integer>> joinedTasks = new HashMap<>();

    private Map<String, Object> task(int taskId, int originalClassId, String name, int unitId) {
        Map<String, Object> t = new LinkedHashMap<>();
        // the check-in dialog's way: a value typed on the keypad (buttonWay 2) between the class's bounds
        t.put("originalClassRecordWay", 1);
        t.put("originalClassButtonWay", 2);
        t.put("taskMinValue", 1.0);
        t.put("originalClassLeftValue", "0");
        t.put("originalClassRightValue", "300");
        t.put("taskHighCover", covers.url("task" + taskId + ".png", 0x2F7FD8 + taskId * 0x302000));
        t.put("taskId", taskId);
        t.put("originalClassId", originalClassId);
        t.put("taskName", name);
        t.put("unitId", unitId);
        tasks.add(t);
        return t;
    }

    void register() {
        server.route("/chome/record/insert", true, this::insert);
        server.route("/chome/task/queryHistory", true, r -> history(r, byClass(r)));
        server.route("/chome/task/getRecordList", true, this::recordList);
        server.route("/chome/task/queryList", true, this::taskList);
        server.route("/chome/task/join", true, r -> {
            int id = (Integer) byId(Integer.parseInt(r.need("taskId"))).get("taskId");
            TreeSet<Integer> mine = joinedTasks.computeIfAbsent(r.user.account, k -> new TreeSet<>());
            if (!mine.remove(id)) mine.add(id);
            return null;
        });
        server.route("/chome/task/record/count", true, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("number", mine(r, byId(Integer.parseInt(r.need("taskId")))).size());
            return m;
        });
    }

    /** Today's tasks: taskRecordStatus 0 = not joined, 1 = joined, not checked in today, 2 = checked in today. */
    private Object taskList(Req r) {
        String today = now().substring(0, 10);
        TreeSet<Integer> mine = joinedTasks.getOrDefault(r.user.account, new TreeSet<>());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : tasks) {
            if (t.containsKey("planOnly")) continue;
            Map<String, Object> m = new LinkedHashMap<>(t);
            List<String[]> recs = mine(r, t);
            boolean checked = !recs.isEmpty() && recs.get(recs.size() - 1)[0].startsWith(today);
            m.put("taskRecordStatus", checked ? 2 : mine.contains((Integer) t.get("taskId")) ? 1 : 0);
            list.add(m);
        }
        return list;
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

    /** A target's plan task checked in (ClockTargetHandler): recorded in its class's history. */
    void record(Req r, int originalClassId, String value) {
        for (Map<String, Object> t : tasks) if ((Integer) t.get("originalClassId") == originalClassId) mine(r, t).add(new String[]{now(), value});
    }

    /** The check-in's recordValue, absent or a number. */
    static String recordValue(Req r) {
        String value = r.get("recordValue");
        if (value != null) {
            try {
                Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new ApiError(PARAM_ERROR, "not a number: recordValue");
            }
        }
        return value;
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
        for (String[] rec : list) d.add(Store.localTime(rec[0]).substring(0, 10));
        return d.size();
    }

    private Object insert(Req r) {
        Map<String, Object> task = byId(Integer.parseInt(r.need("recordId")));
        String value = recordValue(r);
        List<String[]> list = mine(r, task);
        list.add(new String[]{now(), value});
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", task.get("taskName"));
        m.put("targetIcon", task.get("taskHighCover")); // the success screen's picture
        // the check-in's target is its task: the reminders of check-ins are kept by task id
        m.put("targetId", task.get("taskId"));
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
        for (String[] rec : list) dates.add(Store.localTime(rec[0]).substring(0, 10));
        Double last = value(list, 0), previous = value(list, 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("clockDays", dates.size());
        m.put("clockCount", list.size());
        m.put("clockValue", last == null ? 0 : last);
        m.put("clockTarget", previous == null ? 0 : previous);
        // the app loads both as pictures: the record rows' icon and the calendar's mark
        m.put("clockDate", task.get("taskHighCover"));
        m.put("clockStartTime", task.get("taskHighCover"));
        m.put("clockEndTime", task.get("taskName"));
        m.put("clockImages", new ArrayList<>(dates));
        return m;
    }

    private Object recordList(Req r) {
        List<String[]> list = mine(r, byClass(r));
        String start = r.need("startDate"), end = r.need("endDate");
        List<String> times = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            String day = Store.localTime(list.get(i)[0]).substring(0, 10);
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) times.add(list.get(i)[0]);
        }
        return Store.page(times, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
    }
}
