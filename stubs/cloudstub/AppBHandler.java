package cloudstub;

import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud paths of the older app screens: push switches per message type
 * (/v1/app/chome/userMessageFlag/*), the smart temperature
 * feedback (/v4/app/whouse/homeAi/*Feedback), and the sleep music catalogue (/v4/app/csleep/*: albums, their
 * tracks in pages, the smart-music scene and the sleep monitors an account can link to it: the account's own copy
 * of the scene made for a monitor (autoTemp/sceneAdaptation) and the monitor swapped in it (/v1/app/expert/userScene
 * sceneDevice/delete, addSceneDevice), the monitor kept as the copy's device condition by the scene service's own
 * routes). Kept per account in this handler's own maps; the catalogue is the same for everyone.
 */
class AppBHandler {
    private final CloudServer server;
    private final Map<Long, Map<Integer, Boolean>> pushFlags = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> feedbacks = new HashMap<>();

    /** Products that count as sleep monitors for the smart-music scene. */
    static final int[] SLEEP_MONITORS = {139, 8207};
    /** The smart-music scene. */
    static final int MUSIC_SCENE = 8;
    /** Product of the air-conditioner (wisdom) box a monitor must be linked to. */
    static final int WISDOM_BOX = 6739;

    private final List<Map<String, Object>> albums = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> tracks = new HashMap<>();
    private final Covers covers = new Covers();

    AppBHandler(CloudServer server) {
        this.server = server;
        album("1", "电台", "助眠电台", "晚安电台");
        album("2", "自然音", "雨声", "海浪", "森林");
        album("3", "轻音乐", "摇篮曲");
        // the children's room albums (ChildrenRoomApi): stories and music before sleep, not bedroom tabs
        album("39", "睡前故事", "小熊晚安", "月亮船");
        album("40", "睡前音乐", "摇篮曲");
        albums.removeIf(a -> Integer.parseInt((String) a.get("albumId")) > 3);
        faq(1, "设备无法连接网络怎么办？", "<p>请确认路由器为 2.4G 网络，并将设备靠近路由器后重新配网。</p>");
        faq(2, "如何添加家庭成员？", "<p>在“我的-家庭成员”中点击添加，填写成员信息即可。</p>");
        faq(3, "如何删除设备？", "<p>在设备详情页点击“删除设备”。</p>");
        article(1, "好睡眠从卧室开始", "卧室温度和湿度对睡眠的影响");
        article(2, "厨房里的健康习惯", "少油少盐，健康饮食");
        article(3, "老人用药小常识", "按时按量，注意禁忌");
        findScene(1, "睡眠场景", "助眠", "卧室");
        findScene(2, "美容场景", "护肤");
        findScene(3, "回家场景", "客厅");
    }

    /** An album with its tracks; each track's media (entity title) is an audio file of the media store (Covers). */
    private void album(String id, String name, String... names) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("albumId", id);
        a.put("name", name);
        a.put("count", names.length);
        albums.add(a);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            int musicId = Integer.parseInt(id) * 100 + i + 1;
            Map<String, Object> entity = new LinkedHashMap<>();
            entity.put("entityId", String.valueOf(musicId));
            entity.put("title", covers.sound(musicId + ".wav", 180 + i * 60));
            // a radio track plays from entities[0].url (MusicPlayBar.buildMusic): its audio; any other shows it as a cover
            entity.put("url", "电台".equals(name) ? entity.get("title") : covers.url(musicId + ".png", 0x7090C0 + i * 0x102010));
            entity.put("duration", 180 + i * 60);
            entity.put("size", 1024L * (100 + i));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", musicId);
            m.put("musicId", musicId);
            m.put("name", names[i]);
            m.put("artist", "电台".equals(name) ? "电台" : "sleep");
            m.put("url", name);
            m.put("type", Integer.parseInt(id));
            m.put("category", 1);
            m.put("labels", "电台".equals(name) ? 2 : 1);
            List<Object> entities = new ArrayList<>();
            entities.add(entity);
            m.put("entities", entities);
            list.add(m);
        }
        tracks.put(id, list);
    }


    void register() {
        server.route("/chome/userMessageFlag/get", true, r -> pushStatus(r, flags(r).getOrDefault(messageType(r), true)));
        server.route("/chome/userMessageFlag/update", true, this::updatePush);
        server.route("/whouse/homeAi/sleepRoomFeedback", true, r -> feedback(r, 1, r.need("unComfortableType") + "|" + r.get("uncomfortablePoint")));
        server.route("/whouse/homeAi/liveRoomFeedback", true, r -> feedback(r, 2, r.need("feedbackStr")));
        server.route("/csleep/musicTags/getAlbumsList", true, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("albums", albums);
            return m;
        });
        server.route("/csleep/musicTags/getMusicList", true, this::musicList);
        server.route("/manage/common/media/getAlbumsMediaList", true, this::musicList);
        server.route("/csleep/sleepScene/getMusicScene", true, this::musicScenes);
        server.route("/csleep/sceneDevice/getRequireDevices", true, this::requireDevices);
        server.route("/csleep/wisdomBox/isLinked", true, this::wisdomBoxLinked);
        server.route("/csleep/autoTemp/sceneAdaptation", true, this::adaptMusicScene);
        server.route("/userScene/sceneDevice/delete/v1.1", true, r -> removeMonitor(r, r.need("userSceneId"), r.need("deviceId")));
        server.route("/userScene/addSceneDevice/v1.1", true, r -> {
            addMonitor(r, musicCopy(r).get("userSceneId"), r.need("deviceId"));
            return null;
        });
        server.route("/cms/help/getHelpList", true, r -> Store.page(faqs, r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/cms/help/getHelp", true, this::faq);
        server.route("/cms/news/getNewsList", false, r -> Store.page(news, r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/chome/search/searchNews", false, this::searchNews);
        server.route("/chome/search/searchScenes", false, this::searchScenes);
        server.route("/cms/news/isDoEvent", true, this::newsWithMarks);
        server.route("/cms/news/ope", true, this::operateNews);
        server.route("/cms/news/getCollectNewsList", true, this::collectedNews);
        server.route("/cms/news/share", true, r -> {
            Map<String, Object> n = article(r.need("newsId"));
            n.put("shareCount", (Integer) n.get("shareCount") + 1);
            return null;
        });
    }

    /** The news catalogue (the same for everyone) and each account's marks on it: newsId -> collected, supported. */
    private final List<Map<String, Object>> news = new ArrayList<>();
    private final Map<Long, java.util.Set<String>> collected = new HashMap<>();
    private final Map<Long, java.util.Set<String>> supported = new HashMap<>();

    private void article(int id, String title, String summary) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("newsId", id);
        n.put("title", title);
        n.put("summary", summary);
        n.put("cover", covers.url("news" + id + ".png", 0xC0A070));
        n.put("pubTime", "2021-06-0" + id + " 08:00:00");
        n.put("recommend", 0);
        n.put("viewsCount", 0);
        n.put("supportCount", 0);
        n.put("collectCount", 0);
        n.put("shareCount", 0);
        news.add(n);
    }

    private Map<String, Object> article(String newsId) {
        for (Map<String, Object> n : news) {
            if (String.valueOf(n.get("newsId")).equals(newsId)) return n;
        }
        throw new ApiError(CloudServer.NOT_FOUND, "no such news");
    }

    /** Articles whose title or summary holds searchName (all when it is empty), in pages. */
    private Object searchNews(Req r) {
        String key = r.get("searchName") == null ? "" : r.get("searchName");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> n : news) {
            if (((String) n.get("title")).contains(key) || ((String) n.get("summary")).contains(key)) hits.add(n);
        }
        return Store.page(hits, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
    }

    /** The find tab's scene cards (label management): manageId, name, cover and labels. */
    private final List<Map<String, Object>> findScenes = new ArrayList<>();

    private void findScene(int manageId, String name, String... labels) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("manageId", manageId);
        m.put("sceneId", manageId);
        m.put("sceneName", name);
        m.put("homeIcon", covers.url("scene" + manageId + ".png", 0x70B090));
        m.put("labelName", java.util.Arrays.asList(labels));
        findScenes.add(m);
    }

    /** Scene cards whose name or a label holds searchName (all when it is empty), in pages. */
    private Object searchScenes(Req r) {
        String key = r.get("searchName") == null ? "" : r.get("searchName");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> m : findScenes) {
            boolean hit = ((String) m.get("sceneName")).contains(key);
            for (Object l : (List<?>) m.get("labelName")) hit |= ((String) l).contains(key);
            if (hit) hits.add(m);
        }
        return Store.page(hits, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
    }

    private java.util.Set<String> marks(Map<Long, java.util.Set<String>> m, Req r) {
        return m.computeIfAbsent(r.user.userId, k -> new java.util.HashSet<>());
    }

    /** One article with this account's marks: isCollect / isSupport 1 or 0; reading it counts a view. */
    private Object newsWithMarks(Req r) {
        String id = r.need("newsId");
        Map<String, Object> n = article(id);
        n.put("viewsCount", (Integer) n.get("viewsCount") + 1);
        Map<String, Object> d = new LinkedHashMap<>(n);
        d.put("isCollect", marks(collected, r).contains(id) ? 1 : 0);
        d.put("isSupport", marks(supported, r).contains(id) ? 1 : 0);
        return d;
    }

    /** opeType 1 collect, -1 uncollect, 3 support, -3 withdraw the support; a mark set twice is an error. */
    private Object operateNews(Req r) {
        String id = r.need("newsId");
        Map<String, Object> n = article(id);
        int ope = r.getInt("opeType", 0);
        java.util.Set<String> set;
        String count;
        if (ope == 1 || ope == -1) {
            set = marks(collected, r);
            count = "collectCount";
        } else if (ope == 3 || ope == -3) {
            set = marks(supported, r);
            count = "supportCount";
        } else {
            throw new ApiError(PARAM_ERROR, "opeType must be 1, -1, 3 or -3");
        }
        boolean changed = ope > 0 ? set.add(id) : set.remove(id);
        if (!changed) throw new ApiError(CloudServer.EXISTS, ope > 0 ? "already marked" : "not marked");
        n.put(count, (Integer) n.get(count) + (ope > 0 ? 1 : -1));
        return null;
    }

    private Object collectedNews(Req r) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> n : news) {
            if (marks(collected, r).contains(String.valueOf(n.get("newsId")))) mine.add(n);
        }
        return Store.page(mine, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
    }

    /** The help centre's FAQ (the same for everyone): faqId, title (list) and question/answer (detail, HTML). */
    private final List<Map<String, Object>> faqs = new ArrayList<>();

    private void faq(int id, String question, String answer) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("faqId", id);
        f.put("title", question);
        f.put("question", question);
        f.put("answer", answer);
        faqs.add(f);
    }

    private Object faq(Req r) {
        int id = r.getInt("faqId", -1);
        for (Map<String, Object> f : faqs) {
            if (((Integer) f.get("faqId")) == id) return f;
        }
        throw new ApiError(CloudServer.NOT_FOUND, "no such faq");
    }

    private Map<Integer, Boolean> flags(Req r) {
        return pushFlags.computeIfAbsent(r.user.userId, k -> new HashMap<>());
    }

    private static int messageType(Req r) {
        return Integer.parseInt(r.need("messageType"));
    }

    private static Map<String, Object> pushStatus(Req r, boolean active) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageType", messageType(r));
        m.put("active", active);
        return m;
    }

    /** flag 1 switches the message type's pushes on, 0 off. */
    private Object updatePush(Req r) {
        String flag = r.need("flag");
        if (!"0".equals(flag) && !"1".equals(flag)) throw new ApiError(PARAM_ERROR, "flag must be 0 or 1");
        boolean active = "1".equals(flag);
        flags(r).put(messageType(r), active);
        return pushStatus(r, active);
    }

    private Object feedback(Req r, int studyRoom, String content) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("studyRoom", studyRoom);
        f.put("content", content);
        f.put("time", System.currentTimeMillis());
        feedbacks.computeIfAbsent(r.user.userId, k -> new ArrayList<>()).add(f);
        return null;
    }

    /** One page of an album's tracks: {musics}. */
    private Object musicList(Req r) {
        List<Map<String, Object>> all = tracks.get(r.need("albumsId"));
        if (all == null) throw new ApiError(CloudServer.NOT_FOUND, "no such album");
        int pageIndex = Math.max(1, r.getInt("pageIndex", 1));
        int pageRows = Math.max(1, r.getInt("pageRows", 50));
        int from = Math.min(all.size(), (pageIndex - 1) * pageRows);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("musics", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageRows))));
        return m;
    }

    /** The smart-music scene with the account's copy of it (userSceneId empty while it has none). */
    private Object musicScenes(Req r) {
        Map<String, Object> copy = musicCopy(r, MUSIC_SCENE);
        Map<String, Object> scene = new LinkedHashMap<>();
        scene.put("sceneId", MUSIC_SCENE);
        scene.put("sceneName", "智能音乐");
        scene.put("userSceneId", copy == null ? "" : String.valueOf(copy.get("userSceneId")));
        scene.put("runStatus", copy == null ? 0 : copy.get("runStatus"));
        List<Object> list = new ArrayList<>();
        list.add(scene);
        return list;
    }

    private boolean isMonitor(Object productId) {
        for (int p : SLEEP_MONITORS) {
            if (String.valueOf(p).equals(String.valueOf(productId))) return true;
        }
        return false;
    }

    /** The account's bound sleep monitors, grouped by product under "睡眠监测器". */
    private Object requireDevices(Req r) {
        r.need("sceneKey");
        Map<Integer, List<Map<String, Object>>> byProduct = new LinkedHashMap<>();
        for (Map<String, Object> d : r.user.devices) {
            if (!isMonitor(d.get("productId"))) continue;
            Map<String, Object> dev = new LinkedHashMap<>();
            dev.put("deviceId", d.get("deviceId"));
            dev.put("mac", d.get("deviceId"));
            dev.put("deviceName", d.get("deviceName"));
            dev.put("serialNo", d.get("macAddress"));
            byProduct.computeIfAbsent(Integer.parseInt(String.valueOf(d.get("productId"))), k -> new ArrayList<>()).add(dev);
        }
        List<Object> products = new ArrayList<>();
        for (Map.Entry<Integer, List<Map<String, Object>>> e : byProduct.entrySet()) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("productId", e.getKey());
            p.put("devices", e.getValue());
            products.add(p);
        }
        Map<String, Object> kind = new LinkedHashMap<>();
        kind.put("sceneName", "睡眠监测器");
        kind.put("products", products);
        List<Object> list = new ArrayList<>();
        list.add(kind);
        return list;
    }

    /** A monitor counts as linked when the account has an air-conditioner box bound in the monitor's room. */
    private Object wisdomBoxLinked(Req r) {
        String deviceId = r.need("deviceId");
        Object room = null;
        for (Map<String, Object> d : r.user.devices) {
            if (deviceId.equals(d.get("deviceId"))) room = d.get("roomId");
        }
        if (room == null) throw new ApiError(CloudServer.NOT_FOUND, "设备不存在");
        for (Map<String, Object> d : r.user.devices) {
            if (String.valueOf(WISDOM_BOX).equals(String.valueOf(d.get("productId"))) && String.valueOf(room).equals(String.valueOf(d.get("roomId")))) {
                return true;
            }
        }
        return false;
    }

    /** The account's copy of the music scene (sceneId), or null. */
    private Map<String, Object> musicCopy(Req r, int sceneId) {
        for (Map<String, Object> sc : r.user.scenes) {
            if (String.valueOf(sceneId).equals(String.valueOf(sc.get("sceneId"))) && "智能音乐".equals(sc.get("sceneName"))) return sc;
        }
        return null;
    }

    private Map<String, Object> musicCopy(Req r) {
        Map<String, Object> copy = musicCopy(r, r.getInt("sceneId", -1));
        if (copy == null) throw new ApiError(CloudServer.NOT_FOUND, "no such scene");
        return copy;
    }

    /** The account's copy of the music scene (sceneId) with the monitors (deviceIds, comma-separated) as its device conditions. */
    private Object adaptMusicScene(Req r) {
        if (r.getInt("sceneId", -1) != MUSIC_SCENE) throw new ApiError(CloudServer.NOT_FOUND, "no such scene");
        Map<String, Object> sc = musicCopy(r, MUSIC_SCENE);
        if (sc == null) {
            sc = new LinkedHashMap<>();
            synchronized (server.store) {
                sc.put("userSceneId", server.store.nextId());
                sc.put("sceneId", MUSIC_SCENE);
                sc.put("sceneName", "智能音乐");
                sc.put("runStatus", 0);
                sc.put("userSceneType", 1);
                sc.put("sceneStatus", 1);
                sc.put("userSceneDevices", new ArrayList<>());
                r.user.scenes.add(sc);
            }
        }
        for (String deviceId : r.need("deviceIds").split(",")) {
            removeMonitor(r, sc.get("userSceneId"), deviceId.trim());
            addMonitor(r, sc.get("userSceneId"), deviceId.trim());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userSceneId", sc.get("userSceneId"));
        return m;
    }

    /** Another route of this cloud called for the same account. */
    private Object call(Req r, String tail, String... keyValues) {
        Req q = new Req();
        q.user = r.user;
        for (int i = 0; i < keyValues.length; i += 2) q.params.put(keyValues[i], keyValues[i + 1]);
        return server.routeFn(tail).handle(q);
    }

    /** The device's condition of the scene service's catalogue (its first operator and value) added to the user scene. */
    @SuppressWarnings("unchecked")
    private void addMonitor(Req r, Object userSceneId, String deviceId) {
        for (Map<String, Object> type : (List<Map<String, Object>>) call(r, "/scene/condition/userConditionList/v1.1", "conditionTypeKeys", "DEVICE_DATA")) {
            for (Map<String, Object> c : (List<Map<String, Object>>) type.get("conditions")) {
                if (!deviceId.equals(c.get("deviceId"))) continue;
                Map<String, Object> d = (Map<String, Object>) call(r, "/scene/condition/userConditionDetail/v1.1", "conditionId", String.valueOf(c.get("conditionId")));
                Map<String, Object> in = new LinkedHashMap<>();
                in.put("userSceneId", userSceneId);
                in.put("subSceneIndex", 0);
                in.put("conditionId", c.get("conditionId"));
                in.put("operatorId", ((List<Map<String, Object>>) d.get("operators")).get(0).get("operatorId"));
                in.put("queryParamId", ((List<Map<String, Object>>) d.get("queryParams")).get(0).get("queryParamId"));
                in.put("deviceId", deviceId);
                call(r, "/userConditionInstance/addOrUpdateBatchByStrParam/v1.1", "userConditionInstancesStr", CloudServer.GSON.toJson(List.of(in)));
                return;
            }
        }
        throw new ApiError(CloudServer.NOT_FOUND, "设备不存在");
    }

    /** The device's conditions taken out of the user scene. */
    @SuppressWarnings("unchecked")
    private Object removeMonitor(Req r, Object userSceneId, String deviceId) {
        for (Map<String, Object> rule : (List<Map<String, Object>>) call(r, "/userScene/getUserSubScene/v1.3", "userSceneId", String.valueOf(userSceneId))) {
            for (Map<String, Object> c : new ArrayList<>((List<Map<String, Object>>) rule.get("userConditionInstances"))) {
                if (deviceId.equals(c.get("deviceId"))) {
                    call(r, "/userConditionInstance/delete/v1.1", "userConditionInstanceId", String.valueOf(c.get("userConditionInstanceId")));
                }
            }
        }
        return null;
    }
}
