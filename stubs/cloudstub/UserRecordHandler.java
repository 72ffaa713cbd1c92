package cloudstub;

import cloudstub.CloudServer.Req;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's health summary of an account for the older health screens:
 * /v1/app/chome/common/getUserInfo. The profile (name, avatar, sex 1 = male, height cm, weight g,
 * birthday yyyy-MM-dd) as the account service keeps it; BMI from height and weight, the body stand
 * from it (below 18.5 thin = 3, from 24 fat = 2, else standard = 1), body fat by Deurenberg's formula
 * when the birthday is known, and a health score of 100 less 4 per BMI point away from 22 (the real
 * service's score is not known). Check-in totals come from the totals route (HealthRecordHandler); coins
 * are the starting coins less the challenges joined (HealthClockHandler); none are won here.
 */
class UserRecordHandler {
    private final CloudServer server;

    UserRecordHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/chome/common/getUserInfo", true, this::info);
    }

    private static Req ask(Req r, String... kv) {
        Req q = new Req();
        q.path = r.path;
        q.method = r.method;
        q.user = r.user;
        for (int i = 0; i + 1 < kv.length; i += 2) q.params.put(kv[i], kv[i + 1]);
        return q;
    }

    private static int number(Object v) {
        if (v == null || String.valueOf(v).isEmpty()) return 0;
        return (int) Double.parseDouble(String.valueOf(v));
    }

    @SuppressWarnings("unchecked")
    private Object info(Req r) {
        Map<String, Object> profile = r.user.info;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userName", profile.get("userName"));
        m.put("avatar", profile.get("avatar") == null ? "" : profile.get("avatar"));
        m.put("userSign", profile.get("userSign"));
        int sex = number(profile.get("sex"));
        int height = number(profile.get("height"));
        int weight = number(profile.get("weight"));
        m.put("sex", sex);
        m.put("height", height);
        m.put("weight", weight);
        if (height > 0 && weight > 0) {
            double meters = height / 100.0;
            double bmi = Math.round(weight / 1000.0 / (meters * meters) * 10) / 10.0;
            m.put("bmi", bmi);
            m.put("bodyStand", bmi < 18.5 ? 3 : bmi >= 24 ? 2 : 1);
            m.put("healthScore", (int) Math.max(0, Math.round(100 - 4 * Math.abs(bmi - 22))));
            Object birthday = profile.get("birthday");
            if (birthday != null && String.valueOf(birthday).length() >= 4) {
                int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(String.valueOf(birthday).substring(0, 4));
                double fat = 1.2 * bmi + 0.23 * age - 10.8 * (sex == 1 ? 1 : 0) - 5.4;
                m.put("bodyFat", Math.round(fat * 10) / 10.0);
            }
        }
        Map<String, Object> totals = (Map<String, Object>) server.routeFn("/chome/person/getUserRecordInfo").handle(ask(r));
        m.put("recordNums", totals.get("totalCount"));
        m.put("recordDayNums", totals.get("totalDays"));
        Map<String, Object> joined = (Map<String, Object>) server.routeFn("/chome/challengeUpgrade/challengingList")
                .handle(ask(r, "pageIndex", "1", "pageRows", "1000"));
        int paid = 0;
        for (Map<String, Object> c : (List<Map<String, Object>>) joined.get("list")) paid += (Integer) c.get("challengePoints");
        m.put("cMoney", HealthClockHandler.START_COINS - paid);
        m.put("todayWinCmoney", 0);
        return m;
    }
}
