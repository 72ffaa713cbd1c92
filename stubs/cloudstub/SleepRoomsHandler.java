package cloudstub;

import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud paths of the older app's bedroom and children's room pages:
 * <ul>
 * <li>a room's members' sleep summaries (/v4/app/whouse/sleep/summary/getSummary): one card per member related to the
 * room (RoomPagesHandler's /whouse/family/member/room), completed with the last night's report a sleep monitor
 * uploaded for that member; /whouse/sleep/summary/upload stands in for the monitor's upload. The cards use the
 * field names the app's SleepReportBean reads: reportDate the member's user id, startTime the nick name, endTime the
 * head picture;</li>
 * <li>the elderly room's card of a member's last night (/v4/app/csleep/summary/getLastSummaryDayData, from the same
 * uploads: lableName the summary, the night's heart and breath rates), none before a report came;</li>
 * <li>a sleep monitor's member and its live sleep stage (/whouse/sleep/device/monitor stands in for the monitor's
 * assignment and report; the device record gets applyUserId, as the app's DeviceBean reads it), answered by
 * /whouse/sleep/device/online as the rest card's scoreValue;</li>
 * <li>a child's sleep labels (/whouse/usersleep/info, from the same uploads: sleepLabelId the score,
 * sleepLabelType the minutes asleep, sleepLabelDesc the summary, active once a report came) and the school's
 * ability and habit labels (/v1/app/campus/childAbility/getBabyLabel; /childAbility/setBabyLabel stands in for the
 * school's assessment);</li>
 * <li>recommendations: bedroom music and sleep articles (/whouse/musicTags/recommendMusic, /whouse/article/recommend)
 * and the children's room's music, stories and news (/whouse/children/recommend/*) chosen by the label tags the
 * page sends ("type:id,..."): the items tagged with one of them, else all of that kind.</li>
 * </ul>
 */
class SleepRoomsHandler {
    private final CloudServer server;
    /** account -> member user id -> last report. */
    private final Map<Long, Map<String, Map<String, Object>>> reports = new HashMap<>();
    /** account -> member user id -> ability and habit labels. */
    private final Map<Long, Map<String, Map<String, Object>>> babyLabels = new HashMap<>();
    private final List<Map<String, Object>> bedroomMusic = new ArrayList<>();
    private final List<Map<String, Object>> childMusic = new ArrayList<>();
    private final List<Map<String, Object>> stories = new ArrayList<>();
    private final List<Map<String, Object>> articles = new ArrayList<>();
    private final List<Map<String, Object>> news = new ArrayList<>();
    private final Covers covers = new Covers();

    SleepRoomsHandler(CloudServer server) {
        this.server = server;
        track(bedroomMusic, 401, "雨夜白噪音", "电台", null);
        track(bedroomMusic, 402, "海浪轻拍", "电台", null);
        track(childMusic, 501, "摇篮曲", "电台", null);
        track(stories, 601, "小熊过河", "电台", "1:2");
        track(stories, 602, "月亮船", "电台", "2:5");
        track(stories, 603, "三只小猪", "电台", null);
        article(articles, 71, "午睡多久最合适", "午睡不宜超过30分钟");
        article(articles, 72, "睡前别看手机", "蓝光会推迟入睡");
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("newsId", 81);
        n.put("newsTitle", "宝宝夜醒怎么办");
        n.put("newsUrl", server.baseUrl() + "media/news81.html");
        n.put("newsSummary", covers.url("news81.png", 0xC0A070));
        n.put("tags", "1:2");
        news.add(n);
    }

    /** A radio track (played from its stream, as MusicHandler plays 电台 items) in the app's MusicModel names. */
    private void track(List<Map<String, Object>> into, int id, String name, String artist, String tag) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("entityId", String.valueOf(id));
        entity.put("title", covers.sound(id + ".wav", 600));
        entity.put("url", entity.get("title")); // MusicPlayBar.buildMusic plays a radio track from it
        entity.put("duration", 600);
        entity.put("size", 1024L * 200);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("musicId", id);
        m.put("name", name);
        m.put("artist", artist);
        m.put("url", covers.url(id + ".png", 0x7090C0));
        m.put("type", id / 100);
        m.put("category", 1);
        m.put("labels", 2);
        m.put("entities", new ArrayList<>(Arrays.asList(entity)));
        m.put("tags", tag);
        into.add(m);
    }

    private void article(List<Map<String, Object>> into, int id, String title, String summary) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("title", title);
        a.put("cover", covers.url("article" + id + ".png", 0xA080C0));
        a.put("summary", summary);
        a.put("moreLabels", new ArrayList<>());
        into.add(a);
    }

    void register() {
        server.route("/whouse/sleep/summary/upload", true, this::upload);
        server.route("/whouse/sleep/summary/getSummary", true, this::summary);
        server.route("/csleep/summary/getLastSummaryDayData", true, this::lastNight);
        server.route("/whouse/sleep/device/monitor", true, r -> {
            Map<String, Object> d = Store.find(r.user.devices, "deviceId", r.need("deviceId"), "device");
            d.put("applyUserId", r.need("userId"));
            d.put("sleepStage", r.getInt("stage", 0));
            return null;
        });
        server.route("/whouse/sleep/device/online", true, r -> {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("scoreValue", Store.find(r.user.devices, "deviceId", r.need("deviceId"), "device").get("sleepStage"));
            return status;
        });
        server.route("/whouse/usersleep/info", true, this::sleepLabels);
        server.route("/childAbility/setBabyLabel", true, r -> {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("abilityLabels", labels(r.get("ability")));
            l.put("habitLabels", labels(r.get("habit")));
            babyLabels.computeIfAbsent(r.user.userId, k -> new HashMap<>()).put(r.need("studentDataId"), l);
            return null;
        });
        server.route("/childAbility/getBabyLabel", true,
                r -> babyLabels.getOrDefault(r.user.userId, new HashMap<>()).get(r.need("studentDataId")));
        server.route("/whouse/musicTags/recommendMusic", true, r -> bedroomMusic);
        server.route("/whouse/article/recommend", true, r -> articles);
        server.route("/whouse/children/recommend/music", true, r -> byTags(childMusic, r.get("tags")));
        server.route("/whouse/children/recommend/story", true, r -> byTags(stories, r.get("tags")));
        server.route("/whouse/children/recommend/infos", true, r -> byTags(news, r.get("tags")));
    }

    /**
     * A night's report of a member (userId): its score, minutes asleep / deep / light / awake, the mean heart and
     * breath rates, and the summary.
     */
    private Object upload(Req r) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("sleepScore", r.getInt("sleepScore", 0));
        report.put("sleepDuration", r.getInt("sleepDuration", 0));
        report.put("deepSleepTime", r.getInt("deepSleepTime", 0));
        report.put("lightSleepTime", r.getInt("lightSleepTime", 0));
        report.put("awakeTime", r.getInt("awakeTime", 0));
        report.put("heartRate", r.get("heartRate"));
        report.put("breathRate", r.get("breathRate"));
        Map<String, Object> night = new LinkedHashMap<>();
        night.put("report", report);
        night.put("summary", r.get("summary"));
        reports.computeIfAbsent(r.user.userId, k -> new HashMap<>()).put(r.need("userId"), night);
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object summary(Req r) {
        List<Map<String, Object>> inRoom = (List<Map<String, Object>>) server.routeFn("/whouse/family/member/room").handle(r);
        Map<String, Map<String, Object>> mine = reports.getOrDefault(r.user.userId, new HashMap<>());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : inRoom) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("reportDate", m.get("userId"));
            card.put("startTime", m.get("nickName"));
            card.put("endTime", m.get("headPictureUrl"));
            Map<String, Object> night = mine.get(String.valueOf(m.get("userId")));
            card.put("completed", night != null);
            if (night != null) {
                card.put("report", night.get("report"));
                card.put("summary", night.get("summary"));
            }
            out.add(card);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Object lastNight(Req r) {
        Map<String, Object> night = reports.getOrDefault(r.user.userId, new HashMap<>()).get(r.need("tortanexUserId"));
        if (night == null) return null;
        Map<String, Object> report = (Map<String, Object>) night.get("report");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("lableName", night.get("summary"));
        out.put("heartRate", report.get("heartRate"));
        out.put("breathRate", report.get("breathRate"));
        return out;
    }

    @SuppressWarnings("unchecked")
    private Object sleepLabels(Req r) {
        Map<String, Object> night = reports.getOrDefault(r.user.userId, new HashMap<>()).get(r.need("userId"));
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("active", night != null);
        if (night != null) {
            Map<String, Object> report = (Map<String, Object>) night.get("report");
            l.put("sleepLabelId", report.get("sleepScore"));
            l.put("sleepLabelType", report.get("sleepDuration"));
            l.put("sleepLabelDesc", night.get("summary"));
        }
        return l;
    }

    /** "type:id:name,..." as the school's assessment sends them. */
    private static List<Map<String, Object>> labels(String given) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (given == null || given.isEmpty()) return out;
        for (String one : given.split(",")) {
            String[] p = one.split(":");
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("labelType", Integer.parseInt(p[0]));
            l.put("labelId", Integer.parseInt(p[1]));
            l.put("labelName", p[2]);
            out.add(l);
        }
        return out;
    }

    /** The items tagged with one of the page's label tags ("type:id,..."); all of them when none is. */
    private static List<Map<String, Object>> byTags(List<Map<String, Object>> all, String tags) {
        List<String> wanted = tags == null ? new ArrayList<>() : Arrays.asList(tags.split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : all) {
            if (item.get("tags") != null && wanted.contains(item.get("tags"))) out.add(item);
        }
        return out.isEmpty() ? all : out;
    }
}
