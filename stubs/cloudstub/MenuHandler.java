package cloudstub;

import static cloudstub.CloudServer.NOT_FOUND;
import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in of the cloud's cookbook (appliances menu MenuApi / UrlConfig): recipe types (a tree by parentId),
 * recipes by type or label, paged, searched by name or ingredient, a few picked at random from the most viewed,
 * a recipe's detail (intro, ingredients, steps, cooking time) counted as a view; the account's marks on a recipe
 * (opeType 1 like, 2 favourite, 3 opened, 4 favourite taken back) and its favourites, paged; shares counted; and
 * one cooking alarm per recipe and account (set, read, cancelled). The recipes are the stand-in's own catalogue,
 * their cover and step pictures served by {@link Covers}.
 */
class MenuHandler {
    private final CloudServer server;
    private final List<Map<String, Object>> types = new ArrayList<>();
    private final List<Map<String, Object>> menus = new ArrayList<>();
    /** Per account: "opeType/menuId" marks, favourites in the order made, and alarms by menuId. */
    private final Map<String, Set<String>> marks = new HashMap<>();
    private final Map<String, List<Integer>> favourites = new HashMap<>();
    private final Map<String, Map<Integer, Map<String, Object>>> clocks = new HashMap<>();
    private final Map<Integer, int[]> cookers = new HashMap<>();
    private final Random random = new Random();
    private final Covers covers = new Covers();

    MenuHandler(CloudServer server) {
        this.server = server;
        type(1, 0, "Staple food");
        type(2, 0, "Soup");
        type(11, 1, "Rice");
        type(12, 1, "Noodles");
        menu(1, "Egg fried rice", "Fried rice with egg and spring onion", "15", new int[]{1, 11},
                new String[][]{{"Rice", "0", "300 g"}, {"Egg", "0", "2"}, {"Salt", "1", "3 g"}},
                new String[]{"Beat the eggs", "Fry the eggs and set aside", "Fry the rice, add the eggs and salt"}, 1105);
        menu(2, "Tomato egg noodles", "Noodles in a tomato and egg sauce", "20", new int[]{1, 12},
                new String[][]{{"Noodles", "0", "200 g"}, {"Tomato", "0", "2"}, {"Egg", "1", "1"}},
                new String[]{"Boil the noodles", "Cook tomato and egg into a sauce", "Pour the sauce over the noodles"});
        menu(3, "Winter melon soup", "Light soup of winter melon and pork ribs", "60", new int[]{2},
                new String[][]{{"Winter melon", "0", "500 g"}, {"Pork ribs", "0", "300 g"}, {"Ginger", "1", "3 slices"}},
                new String[]{"Blanch the ribs", "Simmer ribs and ginger for 40 minutes", "Add the melon and cook 20 minutes"}, 1105);
    }

    void register() {
        server.route("/cookbook/menu/menuList", false, r -> Store.page(byType(r.getInt("typeId", 0)), r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/cookbook/menu/getMenuByMenuId", false, this::detail);
        server.route("/cookbook/menu/getTopMenuByRand", false, this::topByRand);
        server.route("/cookbook/menu/search", false, this::search);
        server.route("/cookbook/menu/type", false, r -> {
            int parent = r.getInt("parentId", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : types) {
                if ((Integer) t.get("parentId") == parent) out.add(shownType(t));
            }
            return out;
        });
        server.route("/cookbook/menu/label", false, r -> listOf(byType(r.getInt("labelId", 0))));
        server.route("/cookbook/menu/oped", true, this::oped);
        server.route("/cookbook/menu/share", false, r -> {
            Map<String, Object> m = menu(r.needLong("menuId"));
            m.put("shares", (Integer) m.get("shares") + 1);
            return null;
        });
        server.route("/cookbook/user/ope", true, this::ope);
        server.route("/cookbook/user/getFavoriteList", true, this::favouriteList);
        server.route("/cookbook/user/setClock", true, this::setClock);
        server.route("/cookbook/user/getClock", true, r -> clock(r, true));
        server.route("/cookbook/user/cancelClock", true, r -> {
            clock(r, true);
            clocks.get(r.user.account).remove((int) r.needLong("menuId"));
            return null;
        });
    }

    private void type(int id, int parent, String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("typeId", id);
        t.put("parentId", parent);
        t.put("typeName", name);
        types.add(t);
    }

    private static Map<String, Object> shownType(Map<String, Object> t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("typeId", t.get("typeId"));
        m.put("typeName", t.get("typeName"));
        return m;
    }

    /** products: those that cook the recipe (1105 the rice cooker); the detail lists the caller's devices of them. */
    private void menu(int id, String name, String intro, String minutes, int[] typeIds, String[][] stuff, String[] steps, int... products) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("menuId", id);
        m.put("name", name);
        m.put("cover", covers.url("recipe" + id + ".png", 0xE0A040 + id * 0x102030));
        m.put("intro", intro);
        m.put("cookingTime", minutes);
        m.put("tips", null);
        m.put("views", 0);
        m.put("collect", 0);
        m.put("shares", 0);
        List<Object> typeList = new ArrayList<>();
        for (int t : typeIds) typeList.add(shownType(Store.find(types, "typeId", t, "type")));
        m.put("typeList", typeList);
        List<Object> stuffList = new ArrayList<>();
        for (int i = 0; i < stuff.length; i++) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("stuffId", id * 100 + i);
            s.put("stuffName", stuff[i][0]);
            s.put("stuffType", Integer.parseInt(stuff[i][1]));
            s.put("stuffDosage", stuff[i][2]);
            stuffList.add(s);
        }
        m.put("stuffList", stuffList);
        List<Object> stepList = new ArrayList<>();
        for (String step : steps) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("stepCover", covers.url("recipe" + id + "-step" + stepList.size() + ".png", 0xC08040 + stepList.size() * 0x101010));
            s.put("stepIntro", step);
            stepList.add(s);
        }
        m.put("stepList", stepList);
        m.put("deviceList", new ArrayList<>());
        cookers.put(id, products);
        menus.add(m);
    }

    private Map<String, Object> menu(long id) {
        return Store.find(menus, "menuId", id, "recipe");
    }

    /** A recipe as listed (no intro or steps). */
    private static Map<String, Object> listed(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[]{"menuId", "name", "cover", "views", "collect", "typeList", "stuffList"}) out.put(k, m.get(k));
        return out;
    }

    private static List<Object> listOf(List<Map<String, Object>> menus) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : menus) out.add(listed(m));
        return out;
    }

    /** Recipes of a type or of any of its sub-types; type 0: all. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> byType(int typeId) {
        Set<Integer> wanted = new HashSet<>();
        wanted.add(typeId);
        for (Map<String, Object> t : types) {
            if ((Integer) t.get("parentId") == typeId) wanted.add((Integer) t.get("typeId"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : menus) {
            boolean in = typeId == 0;
            for (Map<String, Object> t : (List<Map<String, Object>>) m.get("typeList")) in |= wanted.contains(t.get("typeId"));
            if (in) out.add(m);
        }
        return out;
    }

    private Object page(Req r, List<Map<String, Object>> list) {
        Map<String, Object> page = Store.page(listOf(list), r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
        return page;
    }

    /** The detail, in the ApiResult shape, counted as a view. */
    private Object detail(Req r) {
        Map<String, Object> m = menu(r.needLong("menuId"));
        m.put("views", (Integer) m.get("views") + 1);
        List<Object> devices = new ArrayList<>();
        if (r.get("accessToken") != null) {
            for (Map<String, Object> d : server.store.userByToken(r.get("accessToken")).devices) {
                for (int p : cookers.get(m.get("menuId"))) if (Integer.valueOf(p).equals(d.get("productId"))) devices.add(d);
            }
        }
        m.put("deviceList", devices);
        return m;
    }

    /** num recipes picked at random from the topNum most viewed. */
    private Object topByRand(Req r) {
        int num = r.getInt("num", 0);
        int top = r.getInt("topNum", 0);
        if (num < 0 || top < 0) throw new ApiError(PARAM_ERROR, "bad num");
        List<Map<String, Object>> sorted = new ArrayList<>(menus);
        sorted.sort((a, b) -> Integer.compare((Integer) b.get("views"), (Integer) a.get("views")));
        List<Map<String, Object>> pool = new ArrayList<>(sorted.subList(0, Math.min(top, sorted.size())));
        Collections.shuffle(pool, random);
        return listOf(pool.subList(0, Math.min(num, pool.size())));
    }

    /** Recipes whose name or an ingredient contains the words (any case). */
    @SuppressWarnings("unchecked")
    private Object search(Req r) {
        String q = r.need("searchDesc").toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : menus) {
            boolean hit = ((String) m.get("name")).toLowerCase().contains(q);
            for (Map<String, Object> s : (List<Map<String, Object>>) m.get("stuffList")) {
                hit |= ((String) s.get("stuffName")).toLowerCase().contains(q);
            }
            if (hit) out.add(m);
        }
        return page(r, out);
    }

    private Set<String> marks(Req r) {
        return marks.computeIfAbsent(r.user.account, k -> new HashSet<>());
    }

    /** 1 when the account has made that mark on the recipe, else 0. */
    private Object oped(Req r) {
        int type = r.getInt("opeType", 0);
        long id = r.needLong("menuId");
        menu(id);
        return marks(r).contains(type + "/" + id) ? 1 : 0;
    }

    private Object ope(Req r) {
        int type = r.getInt("opeType", 0);
        int id = (int) r.needLong("menuId");
        Map<String, Object> m = menu(id);
        Set<String> mine = marks(r);
        List<Integer> fav = favourites.computeIfAbsent(r.user.account, k -> new ArrayList<>());
        switch (type) {
            case 1:
            case 3:
                mine.add(type + "/" + id);
                break;
            case 2:
                if (mine.add("2/" + id)) {
                    fav.add(0, id);
                    m.put("collect", (Integer) m.get("collect") + 1);
                }
                break;
            case 4:
                if (!mine.remove("2/" + id)) throw new ApiError(NOT_FOUND, "not a favourite: " + id);
                fav.remove(Integer.valueOf(id));
                m.put("collect", (Integer) m.get("collect") - 1);
                break;
            default:
                throw new ApiError(PARAM_ERROR, "bad opeType: " + type);
        }
        return null;
    }

    private Object favouriteList(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : favourites.getOrDefault(r.user.account, new ArrayList<>())) out.add(menu(id));
        return page(r, out);
    }

    private Object setClock(Req r) {
        int id = (int) r.needLong("menuId");
        menu(id);
        int minutes = r.getInt("minutes", -1);
        if (minutes <= 0) throw new ApiError(PARAM_ERROR, "bad minutes");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("menuId", id);
        c.put("name", r.need("name"));
        c.put("startTime", r.need("startTime"));
        c.put("minutes", minutes);
        c.put("bell", r.get("bell"));
        clocks.computeIfAbsent(r.user.account, k -> new HashMap<>()).put(id, c);
        return null;
    }

    private Object clock(Req r, boolean need) {
        int id = (int) r.needLong("menuId");
        Map<String, Object> c = clocks.getOrDefault(r.user.account, new HashMap<>()).get(id);
        if (c == null && need) throw new ApiError(NOT_FOUND, "no alarm for recipe " + id);
        return c;
    }
}
