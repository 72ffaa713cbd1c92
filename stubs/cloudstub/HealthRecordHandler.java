package cloudstub;

import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in of the cloud's check-in totals of the older health screens:
 * /v1/app/chome/person/getUserRecordInfo. Totals are made from the account's check-ins as the
 * check-in target routes (HealthClockHandler) keep them: all check-ins (totalCount), the days with one
 * (dates, the phone's local days, yyyy-MM-dd, and totalDays) and the check-ins per target (dutyInfoList: dutyId, dutyName,
 * dutyStatus = count).
 */
class HealthRecordHandler {
    private final CloudServer server;

    HealthRecordHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/chome/person/getUserRecordInfo", true, this::totals);
    }

    private Req ask(Req r, String... kv) {
        Req q = new Req();
        q.path = r.path;
        q.method = r.method;
        q.user = r.user;
        for (int i = 0; i + 1 < kv.length; i += 2) q.params.put(kv[i], kv[i + 1]);
        return q;
    }

    @SuppressWarnings("unchecked")
    private Object totals(Req r) {
        Map<String, Object> page = (Map<String, Object>) server.routeFn("/chome/punch/userPunchList")
                .handle(ask(r, "pageIndex", "1", "pageRows", "1000"));
        TreeSet<String> days = new TreeSet<>();
        List<Map<String, Object>> duties = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> punch : (List<Map<String, Object>>) page.get("list")) {
            Map<String, Object> history = (Map<String, Object>) server.routeFn("/chome/punch/recordHistory")
                    .handle(ask(r, "punchId", String.valueOf(punch.get("punchId"))));
            List<String> times = (List<String>) history.get("recordTime");
            for (String t : times) days.add(Store.localTime(t).substring(0, 10));
            total += times.size();
            Map<String, Object> duty = new LinkedHashMap<>();
            duty.put("dutyId", punch.get("punchId"));
            duty.put("dutyName", punch.get("punchName"));
            duty.put("dutyStatus", times.size());
            duties.add(duty);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalCount", total);
        m.put("totalDays", days.size());
        m.put("dates", new ArrayList<>(days));
        m.put("dutyInfoList", duties);
        return m;
    }
}
