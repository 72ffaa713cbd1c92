package cloudstub;

import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in of the cloud's group-buy / assistance activities (UserApi.getActivityList
 * "/v1/app/chome/userActivity/getList", IntegralApi.redeem "/v1/app/chome/groupon/exchangeGoods" and
 * getGroupOrderInfo "/v1/app/chome/groupon/getOrderInfo"). Activities are published with their cover and whether
 * their goods are virtual (the H5 page's "special"; the CMS side); an account takes part by redeeming one's goods
 * (once per activity, with a delivery address unless the goods are virtual, else refused), which makes an order not shipped yet (no express name or number) and puts the
 * activity at the head of the account's activity list.
 */
public class UserActivityHandler {
    private static final Map<CloudServer, UserActivityHandler> HANDLERS = new WeakHashMap<>();

    private final CloudServer server;
    private final Map<String, Map<String, Object>> published = new LinkedHashMap<>();
    private final Set<String> virtual = new HashSet<>();
    private final Map<Long, List<Map<String, Object>>> joined = new LinkedHashMap<>();
    private final Map<Long, Map<String, Map<String, Object>>> orders = new LinkedHashMap<>();

    UserActivityHandler(CloudServer server) {
        this.server = server;
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
    }

    /** The activity handler of a running stand-in. */
    public static UserActivityHandler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    void register() {
        server.route("/v1/app/chome/userActivity/getList", true, this::list);
        server.route("/v1/app/chome/groupon/exchangeGoods", true, this::exchange);
        server.route("/v1/app/chome/groupon/getOrderInfo", true, this::order);
    }

    /** Publishes an activity (its id is also its type in the account's list) with its cover, its goods virtual or not. */
    public synchronized void publish(int activityId, String imageUrl, boolean virtualGoods) {
        if (virtualGoods) virtual.add(String.valueOf(activityId));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("type", activityId);
        a.put("imageUrl", imageUrl);
        published.put(String.valueOf(activityId), a);
    }

    private synchronized Object list(Req r) {
        List<Map<String, Object>> mine = joined.getOrDefault(r.user.userId, new ArrayList<>());
        Map<String, Object> page = Store.page(mine, r.getInt("pageIndex", 1), r.getInt("pageRows", 10));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("activities", page.get("list"));
        out.put("pager", page.get("pager"));
        return out;
    }

    private synchronized Object exchange(Req r) {
        String activityId = r.need("activityId");
        Map<String, Object> activity = published.get(activityId);
        if (activity == null) throw new CloudServer.ApiError(CloudServer.NOT_FOUND, "no such activity: " + activityId);
        Map<String, Map<String, Object>> mine = orders.computeIfAbsent(r.user.userId, k -> new LinkedHashMap<>());
        if (mine.containsKey(activityId)) throw new CloudServer.ApiError(CloudServer.EXISTS, "已经兑换过：" + activityId);
        String address = r.get("userAddressId");
        if (!virtual.contains(activityId) && (address == null || address.isEmpty())) {
            throw new CloudServer.ApiError(CloudServer.PARAM_ERROR, "请填写收货地址：" + activityId);
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", String.valueOf(server.store.nextId()));
        order.put("expressName", null);
        order.put("expressNo", null);
        order.put("userAddressId", address);
        mine.put(activityId, order);
        joined.computeIfAbsent(r.user.userId, k -> new ArrayList<>()).add(0, activity);
        return order;
    }

    private synchronized Object order(Req r) {
        String activityId = r.need("activityId");
        Map<String, Object> order = orders.getOrDefault(r.user.userId, new LinkedHashMap<>()).get(activityId);
        if (order == null) throw new CloudServer.ApiError(CloudServer.NOT_FOUND, "no order for activity " + activityId);
        return order;
    }
}
