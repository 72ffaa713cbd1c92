package cloudstub;

import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's points mall and shop (appliances integral IntegralApi / UrlConfig and mall MallApi /
 * UrlConfig). Points: each account's balance and its history, earned by the daily sign-in and by recommending
 * a friend and growth tasks (once a day each), spent on goods; goods (type 1 delivered to an address, type 2 a code) with price and stock, the
 * ones the balance can pay for, the popular ones (most exchanged first); an exchange takes the points and one
 * from stock and makes an order (an exchange record, with a code for type 2 goods); delivery addresses kept,
 * one of them the default. Shop: product types and products (paged, by name or type), recommended products,
 * products matched to a scene, and how often each was viewed.
 */
class PointsMallHandler {
    /** Not enough points, or the goods are sold out or expired. */
    static final int EXCHANGE_REFUSED = 100030001;

    static final int SIGN_IN_POINTS = 5;
    static final int RECOMMEND_POINTS = 20;
    static final int TASK_POINTS = 10;

    private final CloudServer server;
    private final Store s;
    private final List<Map<String, Object>> goods = new ArrayList<>();
    private final List<Map<String, Object>> productTypes = new ArrayList<>();
    private final List<Map<String, Object>> products = new ArrayList<>();
    /** Per account: the balance and its history, addresses and orders. */
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Covers covers = new Covers();

    static class Wallet {
        int point;
        String lastSignDay;
        /** Growth tasks done, as "day/taskId". */
        final java.util.Set<String> tasksDone = new java.util.HashSet<>();
        final List<Map<String, Object>> history = new ArrayList<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
    }

    PointsMallHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
        goods(1, "Rice cooker", 500, 3, Long.MAX_VALUE);
        goods(2, "Cinema ticket", 120, 10, Long.MAX_VALUE);
        goods(1, "Water filter cartridge", 300, 0, Long.MAX_VALUE);
        goods(2, "Coffee voucher", 25, 50, Long.MAX_VALUE);
        goods(2, "Sticker pack", 5, 100, Long.MAX_VALUE);
        goods(1, "Fridge magnet", 5, 100, Long.MAX_VALUE); // a delivered gift a day's sign-in pays for
        for (JsonElement e : CloudServer.seed("shopTypes")) {
            productType(e.getAsJsonObject().get("categoryId").getAsInt(), CloudServer.text(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : CloudServer.seed("shopProducts")) {
            JsonObject o = e.getAsJsonObject();
            product(o.get("productId").getAsInt(), CloudServer.text(o, "productName"), o.get("categoryId").getAsInt(),
                    o.get("isRecommend").getAsInt(), o.get("sceneId").getAsLong());
        }
    }

    void register() {
        server.route("/point/userPoint/getUserPoint", true, r -> point(wallet(r.user)));
        server.route("/point/userPoint/signIn", true, this::signIn);
        server.route("/point/userPoint/recommendedFriend", true, this::recommend);
        server.route("/point/growth/tasks/doTask", true, this::doTask);
        server.route("/point/userPointRecord/getUserPointRecord", true,
                r -> Store.page(wallet(r.user).history, r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/shop/getGoodsList", false, this::goodsList);
        server.route("/point/goods/getCommendGoods", false, r -> Store.page(popular(), 1, 5));
        server.route("/point/goods/getGoodsDetail", false, r -> shown(Store.find(goods, "id", r.needLong("id"), "goods")));
        server.route("/point/userPoint/exchangeGoods", true, this::exchange);
        server.route("/point/consigneeInfo/getUserAddress", true, this::addresses);
        server.route("/point/consigneeInfo/saveUserAddress", true, this::saveAddress);
        server.route("/point/consigneeInfo/deleteUserAddress", true, r -> {
            Wallet w = wallet(r.user);
            w.addresses.remove(Store.find(w.addresses, "id", r.needLong("id"), "address"));
            return null;
        });
        server.route("/point/userExchangeRecord/getUserExchangeRecords", true, this::orders);
        server.route("/point/userExchangeRecord/getUserExchangeRecord", true, this::order);
        server.route("/point/userExchangeRecord/deleteUserExchangeRecord", true, r -> {
            Wallet w = wallet(r.user);
            w.orders.remove(Store.find(w.orders, "id", r.needLong("id"), "exchange record"));
            return null;
        });
        server.route("/shop/shopType/typeList", false,
                r -> Store.page(productTypes, r.getInt("pageIndex", 1), r.getInt("pageRows", 20)));
        server.route("/shop/shopProduct/list", false, this::productList);
        server.route("/shop/shopProduct/recommendList", false, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : products) if ((Integer) p.get("isRecommend") == 1) out.add(p);
            return Store.page(out, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
        });
        server.route("/chome/shop/shopList", false, this::productsForScene);
        server.route("/chome/shop/addViewCount", false, r -> {
            Map<String, Object> p = Store.find(products, "productId", r.needLong("productId"), "product");
            p.put("viewCount", (Integer) p.get("viewCount") + 1);
            return null;
        });
    }

    // ---- points

    private Wallet wallet(User u) {
        return wallets.computeIfAbsent(u.account, k -> new Wallet());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private Map<String, Object> point(Wallet w) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("point", w.point);
        m.put("todaySign", today().equals(w.lastSignDay) ? 1 : 0);
        m.put("dayPoints", String.join(",", java.util.Collections.nCopies(5, String.valueOf(SIGN_IN_POINTS))));
        return m;
    }

    private void earn(Wallet w, String task, int points) {
        w.point += points;
        Map<String, Object> h = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        // the record's day (China's time, Asia/Shanghai): its midnight, the same for all of a day's records
        java.time.ZoneId china = java.time.ZoneId.of("Asia/Shanghai");
        h.put("date", java.time.Instant.ofEpochMilli(now).atZone(china).toLocalDate().atStartOfDay(china).toInstant().toEpochMilli());
        h.put("operateTime", Store.utcWall(now));
        h.put("taskName", task);
        h.put("operatePoint", String.valueOf(points));
        w.history.add(0, h);
    }

    /** Once a day. */
    private Object signIn(Req r) {
        Wallet w = wallet(r.user);
        if (today().equals(w.lastSignDay)) throw new ApiError(CloudServer.EXISTS, "今天已经签到过了");
        w.lastSignDay = today();
        earn(w, "Daily sign-in", SIGN_IN_POINTS);
        return point(w);
    }

    private Object recommend(Req r) {
        Wallet w = wallet(r.user);
        earn(w, "Recommend a friend", RECOMMEND_POINTS);
        return null;
    }

    /** The growth tasks the app sends, by id: what 积分明细 names them. */
    private static final Map<Integer, String> TASK_NAMES = new HashMap<>();
    static {
        TASK_NAMES.put(22, "Read a news article");
        TASK_NAMES.put(25, "Health check-in");
        TASK_NAMES.put(27, "Join a challenge");
        TASK_NAMES.put(34, "Make a scene");
    }

    /** A growth task (e.g. 34: made a scene) earns points once a day. */
    private Object doTask(Req r) {
        Wallet w = wallet(r.user);
        int task = r.getInt("taskId", -1);
        if (task < 0) throw new ApiError(PARAM_ERROR, "missing taskId");
        if (!w.tasksDone.add(today() + "/" + task)) throw new ApiError(CloudServer.EXISTS, "今天的任务已完成");
        earn(w, TASK_NAMES.getOrDefault(task, "Task " + task), TASK_POINTS);
        return null;
    }

    // ---- goods and exchange

    private void goods(int type, String name, int point, int store, long endTime) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", goods.size() + 1);
        g.put("type", type);
        g.put("name", name);
        g.put("picUrl", covers.url("goods" + (goods.size() + 1) + ".png", 0x40A0E0 + goods.size() * 0x201000));
        g.put("showUrl", covers.url("goods" + (goods.size() + 1) + "-show.png", 0x3090D0 + goods.size() * 0x201000));
        g.put("point", point);
        g.put("store", store);
        g.put("exchangeTime", 0);
        g.put("quickExchange", type == 2 ? 1 : 0);
        g.put("endTime", endTime);
        goods.add(g);
    }

    private static Map<String, Object> shown(Map<String, Object> g) {
        Map<String, Object> m = new LinkedHashMap<>(g);
        m.put("showPoint", g.get("point") + "");
        m.put("showExchangeTime", g.get("exchangeTime") + "");
        m.put("outOfDate", System.currentTimeMillis() > (Long) g.get("endTime"));
        return m;
    }

    private List<Map<String, Object>> popular() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : goods) out.add(shown(g));
        out.sort((a, b) -> Integer.compare((Integer) b.get("exchangeTime"), (Integer) a.get("exchangeTime")));
        return out;
    }

    /**
     * canExchage=1: only goods the token's balance pays for and in stock (the token is needed then, and only then:
     * any other list is anonymous); hot=1: most exchanged first.
     */
    private Object goodsList(Req r) {
        boolean canExchange = r.getInt("canExchage", 0) == 1;
        int balance = canExchange ? wallet(s.userByToken(r.get("accessToken"))).point : 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : r.getInt("hot", 0) == 1 ? popular() : goods) {
            if (canExchange && ((Integer) g.get("point") > balance || (Integer) g.get("store") <= 0)) continue;
            out.add(shown(g));
        }
        return Store.page(out, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
    }

    /** Goods of type 1 need the addressId of one of the account's addresses. */
    private Object exchange(Req r) {
        Wallet w = wallet(r.user);
        Map<String, Object> g = Store.find(goods, "id", r.needLong("goodsId"), "goods");
        Map<String, Object> address = null;
        if ((Integer) g.get("type") == 1) address = Store.find(w.addresses, "id", r.needLong("addressId"), "address");
        int cost = (Integer) g.get("point");
        if ((Integer) g.get("store") <= 0) throw new ApiError(EXCHANGE_REFUSED, "已兑完");
        if (System.currentTimeMillis() > (Long) g.get("endTime")) throw new ApiError(EXCHANGE_REFUSED, "已过期");
        if (w.point < cost) throw new ApiError(EXCHANGE_REFUSED, "积分不足");
        g.put("store", (Integer) g.get("store") - 1);
        g.put("exchangeTime", (Integer) g.get("exchangeTime") + 1);
        earn(w, "Exchange " + g.get("name"), -cost);
        Map<String, Object> o = new LinkedHashMap<>();
        long id = s.nextId();
        o.put("id", id);
        o.put("type", g.get("type"));
        o.put("orderNum", "NO" + id);
        o.put("orderTime", Store.utcWall(System.currentTimeMillis()));
        o.put("goodUrl", g.get("picUrl"));
        o.put("goodName", g.get("name"));
        o.put("goodPoint", cost);
        o.put("showPoint", cost + "");
        o.put("deliveryStatusStr", address != null ? "To be delivered" : "Issued");
        o.put("exchangeCode", address != null ? null : s.randomHex(6).toUpperCase());
        o.put("receiver", address != null ? address.get("receiver") : null);
        o.put("phone", address != null ? address.get("phone") : null);
        o.put("address", address != null ? address.get("area") + " " + address.get("address") : null);
        o.put("expressName", null);
        o.put("expressOrder", null);
        w.orders.add(0, o);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("pointCost", cost);
        result.put("pointRest", w.point);
        return result;
    }

    /** type 1 goods delivered, type 2 codes. */
    private Object orders(Req r) {
        int type = r.getInt("type", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : wallet(r.user).orders) {
            if (type == 0 || (Integer) o.get("type") == type) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : new String[]{"id", "type", "orderTime", "goodUrl", "goodName", "showPoint", "deliveryStatusStr", "exchangeCode"}) {
                    m.put(k, o.get(k));
                }
                out.add(m);
            }
        }
        return Store.page(out, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
    }

    private Object order(Req r) {
        return Store.find(wallet(r.user).orders, "id", r.needLong("id"), "exchange record");
    }

    // ---- addresses

    /** appoint=1: only the default address. */
    private Object addresses(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : wallet(r.user).addresses) {
            if (r.getInt("appoint", 0) != 1 || (Integer) a.get("appoint") == 1) out.add(a);
        }
        return out;
    }

    /** Without id a new address (the first one becomes the default); with id that address changes. */
    private Object saveAddress(Req r) {
        Wallet w = wallet(r.user);
        String phone = r.need("phone");
        if (!phone.matches("[0-9+ -]{5,20}")) throw new ApiError(PARAM_ERROR, "bad phone");
        Map<String, Object> a;
        if (r.get("id") == null) {
            a = new LinkedHashMap<>();
            a.put("id", (int) s.nextId());
            a.put("appoint", w.addresses.isEmpty() ? 1 : 0);
            w.addresses.add(a);
        } else {
            a = Store.find(w.addresses, "id", r.needLong("id"), "address");
        }
        a.put("receiver", r.need("receiver"));
        a.put("phone", phone);
        a.put("area", r.need("area"));
        a.put("address", r.need("address"));
        return null;
    }

    // ---- shop

    private void productType(int id, String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("categoryId", id);
        t.put("name", name);
        productTypes.add(t);
    }

    private void product(int id, String name, int categoryId, int recommend, long sceneId) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("productId", id);
        p.put("productName", name);
        p.put("cover", covers.url("product" + id + ".png", 0x60C080 + id * 0x100020));
        p.put("linkAddress", "https://shop.invalid/product/" + id);
        p.put("viewCount", 0);
        p.put("isRecommend", recommend);
        p.put("categoryId", categoryId);
        p.put("sceneId", sceneId);
        products.add(p);
    }

    /** productName: names containing it (any case); categoryId: of that type. */
    private Object productList(Req r) {
        String name = r.get("productName");
        String type = r.get("categoryId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : products) {
            if (name != null && !((String) p.get("productName")).toLowerCase().contains(name.toLowerCase())) continue;
            if (type != null && !type.equals(String.valueOf(p.get("categoryId")))) continue;
            out.add(p);
        }
        return Store.page(out, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
    }

    /** The products that go with a recommended scene. */
    private Object productsForScene(Req r) {
        long scene = r.needLong("sceneId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : products) if (((Number) p.get("sceneId")).longValue() == scene) out.add(p);
        return out;
    }
}
