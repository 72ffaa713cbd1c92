/*
 * Keeps each account's rooms as maps on its `User`, and every route that changes them does so
 * under the store's lock. A room's `order` is set on add (ten times the number of rooms at that
 * point) or by `reorder`, and room lists are sorted by it. Deleting a room moves the account's
 * devices that were in it to room 0 with no room name, and renaming a room renames it on those
 * devices too; a device matches a room when their roomIds are equal as text.
 */
package cloudstub;

import static cloudstub.CloudServer.EXISTS;
import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's home service (RoomApi/RoomApiV1/V4, UrlConfig room paths, DetailApi rooms): one family
 * and house per account, its rooms (add, rename, reorder, delete, list with their devices) and the home address.
 */
class RoomHandler {
    private final CloudServer server;
    private final Store s;

    RoomHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("/whouse/room/add", true, this::add);
        server.route("/user/room/add", true, this::add);
        server.route("/whouse/room/delete", true, this::delete);
        server.route("/user/room/delete", true, this::delete);
        server.route("/user/room/update", true, this::rename);
        server.route("/whouse/roomDisplay/order/change", true, this::reorder);
        server.route("/whouse/roomDisplay/tags", true, this::tags);
        server.route("/user/room/list", true, this::family);
        server.route("/whouse/userAddress/get", true, r -> r.user.address.isEmpty() ? null : r.user.address);
        server.route("/whouse/userAddress/save", true, this::saveAddress);
    }

    private Object add(Req r) {
        String name = r.need("roomName");
        synchronized (s) {
            for (Map<String, Object> room : r.user.rooms) {
                if (name.equals(room.get("roomName"))) throw new ApiError(EXISTS, "房间已存在：" + name);
            }
            Map<String, Object> room = new LinkedHashMap<>();
            room.put("roomId", s.nextId());
            room.put("roomName", name);
            room.put("houseId", r.user.houseId);
            room.put("order", r.user.rooms.size() * 10);
            room.put("roomTypeId", r.getInt("roomTypeId", 0));
            room.put("roomTypeName", r.get("roomTypeName"));
            room.put("createUserId", String.valueOf(r.user.userId));
            r.user.rooms.add(room);
            return room.get("roomId");
        }
    }

    /** The room's devices stay bound, in no room. */
    private Object delete(Req r) {
        long id = r.needLong("roomId");
        synchronized (s) {
            r.user.rooms.remove(Store.find(r.user.rooms, "roomId", id, "room"));
            for (Map<String, Object> d : r.user.devices) {
                if (String.valueOf(id).equals(String.valueOf(d.get("roomId")))) {
                    d.put("roomId", 0);
                    d.put("roomName", null);
                }
            }
            return null;
        }
    }

    private Object rename(Req r) {
        long id = r.needLong("roomId");
        String name = r.need("roomName");
        synchronized (s) {
            Store.find(r.user.rooms, "roomId", id, "room").put("roomName", name);
            for (Map<String, Object> d : r.user.devices) {
                if (String.valueOf(id).equals(String.valueOf(d.get("roomId")))) d.put("roomName", name);
            }
            return null;
        }
    }

    /** data: the rooms as JSON, each with roomId and its new order. */
    private Object reorder(Req r) {
        String data = r.need("data");
        synchronized (s) {
            JsonElement json;
            try {
                json = JsonParser.parseString(data);
            } catch (RuntimeException e) {
                throw new ApiError(PARAM_ERROR, "data is not JSON");
            }
            if (!json.isJsonArray()) throw new ApiError(PARAM_ERROR, "data is not a list");
            for (JsonElement e : json.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("roomId") || !o.has("order")) throw new ApiError(PARAM_ERROR, "room without roomId or order");
                Store.find(r.user.rooms, "roomId", o.get("roomId").getAsLong(), "room").put("order", o.get("order").getAsInt());
            }
            return null;
        }
    }

    /** The rooms in display order; with hasDevices=1 each carries its devices (deviceInfoList). */
    private Object tags(Req r) {
        boolean withDevices = r.getInt("hasDevices", 0) == 1;
        synchronized (s) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> room : sorted(r.user)) {
                Map<String, Object> m = new LinkedHashMap<>(room);
                if (withDevices) m.put("deviceInfoList", devicesIn(r.user, room.get("roomId")));
                out.add(m);
            }
            return out;
        }
    }

    /** The family, house and rooms tree of RoomInfoTortanexBean. */
    private Object family(Req r) {
        synchronized (s) {
            User u = r.user;
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> room : sorted(u)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("createUserId", room.get("createUserId"));
                m.put("roomId", room.get("roomId"));
                m.put("roomName", room.get("roomName"));
                rooms.add(m);
            }
            Map<String, Object> house = new LinkedHashMap<>();
            house.put("createUserId", String.valueOf(u.userId));
            house.put("houseId", u.houseId);
            house.put("houseName", "Home");
            house.put("rooms", rooms);
            house.put("timeZone", r.get("timeZone"));
            Map<String, Object> family = new LinkedHashMap<>();
            family.put("createUserId", String.valueOf(u.userId));
            family.put("familyId", u.familyId);
            family.put("familyName", u.account);
            family.put("houses", Collections.singletonList(house));
            return Collections.singletonList(family);
        }
    }

    private Object saveAddress(Req r) {
        Map<String, Object> a = new LinkedHashMap<>();
        for (String k : new String[]{"provinceId", "provinceName", "cityId", "cityName", "areaId", "areaName"}) {
            a.put(k, r.need(k));
        }
        synchronized (s) {
            r.user.address.clear();
            r.user.address.putAll(a);
            return null;
        }
    }

    private static List<Map<String, Object>> sorted(User u) {
        List<Map<String, Object>> rooms = new ArrayList<>(u.rooms);
        rooms.sort(Comparator.comparingInt(m -> (Integer) m.get("order")));
        return rooms;
    }

    static List<Map<String, Object>> devicesIn(User u, Object roomId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : u.devices) {
            if (String.valueOf(roomId).equals(String.valueOf(d.get("roomId")))) list.add(d);
        }
        return list;
    }
}
