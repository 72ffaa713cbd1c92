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
 * Stand-in of the cloud paths of the older app's room-type pages: the family members of the whole
 * house (/v4/app/whouse/family/member/*: list, the members of a room, the choice for a room, relating members to a
 * room; add stands in for the H5 member page) with their labels (/whouse/user/getUserLable), a room's scenes
 * (/v4/app/whouse/scenePackage/*: the recommended ones, satisfied when the account has a device of each type the
 * scene needs, and the account's own scenes of that room), and the kitchen:
 * recommendations (/whouse/recommendDetails/getLastOneRecommendDetails, a new one made by
 * /whouse/recipe/quyRecipeRecommendationList for recipes (type 1) or /whouse/ingredient/quyIngredientsRecommendList
 * for cookbooks (type 2), kept per account), the ingredients in store (/kitchen/ingredientsManageController/*; add
 * stands in for the H5 food page), the room environment (none without an environment sensor: null data), and the
 * bathroom's reading feeds (/app/it/post/feed/*, likes per account by /app/it/post/like/likeFeed|unlikeFeed; each
 * feed's page at its contentUrl), the
 * living room's atmospheres (/whouse/scene/atmosphereList, modifyAtmosphere; adapting one, the scene service's
 * /userScene/sceneAdaptation/v1.2, makes it the account's own scene) and its daily fruit and tea for the
 * member chosen per type (/WholehouseDietaryController/*).
 * Recommendations and their texts are answered as JSON text inside data, as the app parses them.
 */
class RoomPagesHandler {
    private final CloudServer server;
    private final Covers covers = new Covers();
    private final Map<Long, List<Map<String, Object>>> members = new HashMap<>();
    private final Map<Long, Map<String, String>> lastRecommend = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> ingredients = new HashMap<>();
    private final List<Map<String, Object>> recipes = new ArrayList<>();
    private final List<Map<String, Object>> feeds = new ArrayList<>();
    private final List<Map<String, Object>> atmospheres = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> dietary = new HashMap<>();
    private final Map<String, String> dietaryMember = new HashMap<>();
    private final Map<String, String> atmosphereOf = new HashMap<>();
    private final Map<String, java.util.Set<String>> likes = new HashMap<>();

    RoomPagesHandler(CloudServer server) {
        this.server = server;
        recipe("番茄炒蛋", "家常快手菜", "番茄", "鸡蛋");
        recipe("清蒸鲈鱼", "少油少盐", "鲈鱼", "姜");
        recipe("山药排骨汤", "滋补汤品", "山药", "排骨");
        feed("洗澡水温多少合适", "水温与皮肤");
        feed("浴室防滑小妙招", "老人洗浴安全");
        atmosphere(201, "观影");
        atmosphere(202, "会客");
        atmosphere(203, "阅读");
        dietary("10003", "1", "苹果");
        dietary("10003", "2", "香蕉");
        dietary("10002", "11", "菊花茶");
    }

    private void atmosphere(int sceneId, String name) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("sceneId", sceneId);
        a.put("sceneName", name);
        a.put("atmosphereIcon", covers.url("atmosphere" + sceneId + ".png", 0x6090D0));
        a.put("sceneIcon", covers.url("atmosphere" + sceneId + ".png", 0x6090D0));
        a.put("runStatus", 0);
        a.put("validity", 1);
        a.put("addedStatus", 0);
        atmospheres.add(a);
    }

    /** A fruit (type 10003) or tea (10002), as the app's bean names them: name its id, image, description the title. */
    private void dietary(String type, String id, String title) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("name", id);
        f.put("image", covers.url("dietary" + id + ".png", 0x90C060));
        f.put("description", title);
        dietary.computeIfAbsent(type, k -> new ArrayList<>()).add(f);
    }

    private void feed(String title, String desc) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("feedId", String.valueOf(feeds.size() + 1));
        f.put("feedTitle", title);
        f.put("feedDesc", desc);
        f.put("imgUrl", covers.url("feed" + (feeds.size() + 1) + ".png", 0xD09060));
        f.put("contentUrl", server.baseUrl() + "media/feed" + (feeds.size() + 1) + ".html");
        f.put("publishTime", System.currentTimeMillis());
        feeds.add(f);
    }

    private void recipe(String name, String desc, String... ingredientNames) {
        // as the app's recipe bean names them: name the picture, description the dish, imageUrl the recipe id
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", covers.url("recipe" + (recipes.size() + 1) + ".png", 0xC07070));
        m.put("description", name);
        m.put("imageUrl", String.valueOf(recipes.size() + 1));
        m.put("summary", desc);
        m.put("rating", 4.5);
        m.put("ingredients", Arrays.asList(ingredientNames));
        recipes.add(m);
    }

    void register() {
        server.route("/whouse/family/member/add", true, this::addMember);
        server.route("/whouse/family/member/list", true, r -> membersOf(r));
        server.route("/whouse/family/member/room", true, r -> inRoom(r, r.need("roomId")));
        server.route("/whouse/family/member/roomSelect", true, this::roomSelect);
        server.route("/whouse/family/member/relationRoom", true, this::relateRoom);
        server.route("/whouse/user/getUserLable", true, this::labels);
        server.route("/whouse/scenePackage/getSceneListByRoomId", true, r -> Store.page(recommended(r), 1, 100));
        server.route("/whouse/scenePackage/getUserSceneListByRoomAndScenePackage", true, this::roomScenes);
        server.route("/whouse/kitchen/getEnvironmentData", true, r -> null);
        server.route("/whouse/recommendDetails/getLastOneRecommendDetails", true,
                r -> recommendations(r).get(r.need("recommendType")));
        server.route("/whouse/recipe/quyRecipeRecommendationList", true, r -> recommend(r, "1"));
        server.route("/whouse/ingredient/quyIngredientsRecommendList", true, r -> recommend(r, "2"));
        server.route("/kitchen/ingredientsManageController/quyIngredientsList", true, r -> ingredientsOf(r));
        server.route("/kitchen/ingredientsManageController/addIngredient", true, this::addIngredient);
        server.route("/post/feed/queryFeedsForCHome", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : feeds) out.add(withLikes(f, r.user.userId));
            return out;
        });
        server.route("/post/feed/queryFeedDetails", true,
                r -> withLikes(Store.find(feeds, "feedId", r.need("feedId"), "feed"), r.user.userId));
        server.route("/whouse/scene/atmosphereList", true, r -> atmospheresOf(r));
        server.route("/userScene/sceneAdaptation/v1.2", true, this::adaptAtmosphere);
        server.route("/whouse/scene/modifyAtmosphere", true, r -> {
            atmosphereOf.put(r.user.userId + "/" + r.need("sceneId"), r.need("userSceneId"));
            return null;
        });
        server.route("/WholehouseDietaryController/insertDietaryMember", true, r -> {
            // the members chosen, comma-separated as the app sends them ("a,b,"); each must be a house member
            for (String id : r.need("memberId").split(",")) {
                if (!id.isEmpty()) Store.find(membersOf(r), "familyMemberId", id, "family member");
            }
            dietaryMember.put(r.user.userId + "/" + r.need("type"), r.need("memberId"));
            return null;
        });
        server.route("/WholehouseDietaryController/getDietaryMember", true, this::dietaryMember);
        server.route("/WholehouseDietaryController/getDietaryRecommend", true, this::dietaryRecommend);
        server.route("/post/like/likeFeed", true, r -> like(r, true));
        server.route("/post/like/unlikeFeed", true, r -> like(r, false));
        server.http.createContext("/media/feed", this::feedPage);
    }

    /** A feed's page at its contentUrl: its title and description. */
    private void feedPage(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        Map<String, Object> f = null;
        for (Map<String, Object> each : feeds) {
            if (String.valueOf(each.get("contentUrl")).endsWith(ex.getRequestURI().getPath())) f = each;
        }
        byte[] bytes = f == null ? new byte[0] : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + f.get("feedTitle")
                + "</title></head><body><h1>" + f.get("feedTitle") + "</h1><p>" + f.get("feedDesc") + "</p></body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        ex.sendResponseHeaders(f == null ? 404 : 200, f == null ? -1 : bytes.length);
        try (java.io.OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private List<Map<String, Object>> membersOf(Req r) {
        synchronized (members) {
            return members.computeIfAbsent(r.user.userId, k -> new ArrayList<>());
        }
    }

    /** A member of the house: nickName needed; ageLevel, birthDate, headPictureUrl and labels (tags, sleep, ...) as given. */
    private Object addMember(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("familyMemberId", String.valueOf(server.store.nextId()));
        m.put("userId", String.valueOf(server.store.nextId()));
        m.put("nickName", r.need("nickName"));
        m.put("headPictureUrl", r.get("headPictureUrl"));
        m.put("ageLevel", r.get("ageLevel") == null ? null : Integer.parseInt(r.get("ageLevel")));
        m.put("birthDate", r.get("birthDate"));
        m.put("roomHolder", 0);
        m.put("rooms", new ArrayList<String>());
        m.put("labels", labelsFrom(r));
        synchronized (members) {
            membersOf(r).add(m);
        }
        return m;
    }

    private static Map<String, Object> labelsFrom(Req r) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("enabled", true);
        l.put("tags", r.get("tags") == null ? new ArrayList<>() : Arrays.asList(r.get("tags").split(",")));
        Map<String, Object> business = new LinkedHashMap<>();
        business.put("sleepData", r.get("sleep") == null ? null : one("lableName", r.get("sleep")));
        business.put("beautyData", r.get("beauty") == null ? null : one("beautyCode", r.get("beauty")));
        business.put("healthData", r.get("health") == null ? null : one("healthValue", r.get("health")));
        business.put("motionData", r.get("motion") == null ? null : one("motionType", r.get("motion")));
        l.put("businessData", business);
        return l;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> inRoom(Req r, String roomId) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (members) {
            for (Map<String, Object> m : membersOf(r)) {
                if (((List<String>) m.get("rooms")).contains(roomId)) out.add(m);
            }
        }
        return out;
    }

    /** Every member, marked selected when related to the room; position is the member id sent back on relate. */
    @SuppressWarnings("unchecked")
    private Object roomSelect(Req r) {
        String roomId = r.need("roomId");
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (members) {
            for (Map<String, Object> m : membersOf(r)) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("position", m.get("familyMemberId"));
                s.put("avatar", m.get("nickName"));
                s.put("phone", m.get("headPictureUrl"));
                s.put("selected", ((List<String>) m.get("rooms")).contains(roomId));
                out.add(s);
            }
        }
        return out;
    }

    /** The room's members become exactly those named (comma-separated ids). */
    @SuppressWarnings("unchecked")
    private Object relateRoom(Req r) {
        String roomId = r.need("roomId");
        List<String> ids = Arrays.asList(r.need("familyMemberIds").split(","));
        synchronized (members) {
            for (String id : ids) {
                if (!id.isEmpty()) Store.find(membersOf(r), "familyMemberId", id, "family member");
            }
            for (Map<String, Object> m : membersOf(r)) {
                List<String> rooms = (List<String>) m.get("rooms");
                rooms.remove(roomId);
                if (ids.contains(m.get("familyMemberId"))) rooms.add(roomId);
            }
        }
        return null;
    }

    private Object labels(Req r) {
        String userId = r.need("memberId");
        synchronized (members) {
            for (Map<String, Object> m : membersOf(r)) {
                if (userId.equals(m.get("userId"))) return m.get("labels");
            }
        }
        throw new ApiError(CloudServer.NOT_FOUND, "成员不存在");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> recommended(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : (List<Map<String, Object>>) server.routeFn("/recommendScene/sceneList").handle(r)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sceneId", t.get("sceneId"));
            m.put("sceneName", t.get("sceneName"));
            m.put("sceneIcon", t.get("homeIcon"));
            // satisfied when the account has a device of every type the scene needs
            boolean satisfy = true;
            for (Map<String, Object> need : (List<Map<String, Object>>) t.getOrDefault("sceneDeviceVO", new ArrayList<>())) {
                boolean has = false;
                for (Map<String, Object> d : r.user.devices) {
                    if (String.valueOf(need.get("deviceTypeId")).equals(String.valueOf(d.get("deviceTypeId")))) has = true;
                }
                satisfy &= has;
            }
            m.put("satisfy", satisfy);
            out.add(m);
        }
        return out;
    }

    /** The account's scenes made for this room (its roomId), as the room page lists them. */
    private Object roomScenes(Req r) {
        String roomId = r.need("roomId");
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (server.store) {
            for (Map<String, Object> sc : r.user.scenes) {
                if (!roomId.equals(String.valueOf(sc.get("roomId")))) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userSceneId", sc.get("userSceneId"));
                m.put("sceneId", sc.get("sceneId"));
                m.put("userSceneName", sc.get("sceneName"));
                m.put("userSceneIcon", sc.get("pictureUrl"));
                m.put("type", sc.get("userSceneType"));
                m.put("runStatus", sc.get("runStatus"));
                out.add(m);
            }
        }
        return Store.page(out, 1, 100);
    }

    private Map<String, String> recommendations(Req r) {
        synchronized (lastRecommend) {
            return lastRecommend.computeIfAbsent(r.user.userId, k -> new HashMap<>());
        }
    }

    /**
     * Makes the account's new recommendation of a type from the recipes: type 1 (recipes) carries the groups in
     * recommendDetails, type 2 (cookbook) its title in imageUrl and the groups in createTime, as the two cards read
     * them.
     */
    private Object recommend(Req r, String type) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("category", "1".equals(type) ? "今日推荐" : "本周食谱");
        group.put("recipes", recipes);
        String groups = CloudServer.GSON.toJson(java.util.Collections.singletonList(group));
        Map<String, Object> rec = new LinkedHashMap<>();
        if ("1".equals(type)) {
            rec.put("reason", "按家庭成员推荐");
            rec.put("recommendDetails", groups);
        } else {
            rec.put("imageUrl", "本周食谱");
            rec.put("createTime", groups);
        }
        String json = CloudServer.GSON.toJson(rec);
        recommendations(r).put(type, json);
        return json;
    }

    /** The living room's atmospheres; one the account has adapted carries its own scene id. */
    private Object atmospheresOf(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : atmospheres) {
            Map<String, Object> m = new LinkedHashMap<>(a);
            String mine = atmosphereOf.get(r.user.userId + "/" + a.get("sceneId"));
            m.put("userSceneId", mine);
            m.put("addedStatus", mine == null ? 0 : 1);
            out.add(m);
        }
        return out;
    }

    /**
     * An atmosphere adapted for the account (/v1/app/expert/userScene/sceneAdaptation/v1.2): it becomes the account's
     * own scene of that room (roomId), started when needStart is "true" as the scene service starts a scene.
     */
    private Object adaptAtmosphere(Req r) {
        Map<String, Object> a = Store.find(atmospheres, "sceneId", r.needLong("sceneId"), "atmosphere");
        Map<String, Object> sc = new LinkedHashMap<>();
        synchronized (server.store) {
            sc.put("userSceneId", server.store.nextId());
            sc.put("sceneId", a.get("sceneId"));
            sc.put("sceneName", a.get("sceneName"));
            sc.put("pictureUrl", a.get("sceneIcon"));
            sc.put("runStatus", 0);
            sc.put("addedStatus", 1);
            sc.put("summary", null);
            sc.put("userSceneType", 1);
            sc.put("sceneStatus", 1);
            sc.put("userSceneDevices", new ArrayList<>());
            sc.put("roomId", r.get("roomId"));
            r.user.scenes.add(sc);
        }
        if ("true".equals(r.get("needStart"))) {
            r.params.put("userSceneId", String.valueOf(sc.get("userSceneId")));
            server.routeFn("/userScene/start/v1.1").handle(r);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sceneId", a.get("sceneId"));
        m.put("userSceneId", sc.get("userSceneId"));
        m.put("runStatus", sc.get("runStatus"));
        // an atmosphere needs no device, so every account can run it
        m.put("validity", 1);
        return m;
    }

    /** The members the fruit or tea is chosen for (null until set); their ids in nickname, as the app reads them. */
    private Object dietaryMember(Req r) {
        String ids = dietaryMember.get(r.user.userId + "/" + r.need("type"));
        if (ids == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberId", Integer.parseInt(ids.split(",")[0]));
        m.put("nickname", ids);
        m.put("status", 1);
        return m;
    }

    private Object dietaryRecommend(Req r) {
        String type = r.need("type");
        String ids = dietaryMember.get(r.user.userId + "/" + type);
        if (ids == null) throw new ApiError(CloudServer.PARAM_ERROR, "请选择成员");
        StringBuilder names = new StringBuilder();
        for (String id : ids.split(",")) {
            if (id.isEmpty()) continue;
            if (names.length() > 0) names.append('、');
            names.append(Store.find(membersOf(r), "familyMemberId", id, "family member").get("nickName"));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("reason", "为" + names + "推荐");
        m.put("items", dietary.getOrDefault(type, new ArrayList<>()));
        return m;
    }

    /** A reading feed with its like count and whether this account likes it. */
    private Map<String, Object> withLikes(Map<String, Object> f, long userId) {
        Map<String, Object> m = new LinkedHashMap<>(f);
        synchronized (likes) {
            java.util.Set<String> by = likes.getOrDefault((String) f.get("feedId"), new java.util.HashSet<>());
            m.put("likeNum", by.size());
            m.put("likeStatus", by.contains(String.valueOf(userId)) ? 1 : 0);
        }
        return m;
    }

    /** The account likes a feed (once) or takes its like back. */
    private Object like(Req r, boolean on) {
        String feedId = (String) Store.find(feeds, "feedId", r.need("feedId"), "feed").get("feedId");
        synchronized (likes) {
            java.util.Set<String> by = likes.computeIfAbsent(feedId, k -> new java.util.HashSet<>());
            if (on) by.add(String.valueOf(r.user.userId));
            else by.remove(String.valueOf(r.user.userId));
        }
        return null;
    }

    private List<Map<String, Object>> ingredientsOf(Req r) {
        synchronized (ingredients) {
            return ingredients.computeIfAbsent(r.user.userId, k -> new ArrayList<>());
        }
    }

    /** An ingredient put in store: name (its id on the H5 page), alias (shown), description (its kind), imageUrl. */
    private Object addIngredient(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", r.need("name"));
        m.put("alias", r.get("alias") == null ? r.get("name") : r.get("alias"));
        m.put("description", r.get("description"));
        m.put("imageUrl", r.get("imageUrl"));
        synchronized (ingredients) {
            ingredientsOf(r).add(m);
        }
        return null;
    }
}
