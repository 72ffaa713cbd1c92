package cloudstub;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's device sharing (the device detail's share screens: DeviceApi getUserByAccount, invite,
 * getDeviceAuthUser, del; DetailApi unsharebind): a registered account is looked up, the owner invites it to a
 * device (a device-share message, type 2, reaches the invitee's message centre; accepting it is MessageHandler's
 * /device/auth/agree, which gives the invitee the device as shared), the users the device is shared with are
 * listed, and the owner takes a share back or a user gives up a device shared with them.
 */
class ShareHandler {
    private final CloudServer server;
    private final Store s;
    /** deviceId + "/" + invitee's userId -> time of the invitation (local yyyy-MM-dd HH:mm, shown as it comes) */
    private final Map<String, String> invited = new LinkedHashMap<>();
    private final AccountHandler.Files files = new AccountHandler.Files();

    ShareHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("/user/getUserByAccount", true, this::find);
        server.route("/device/auth/invite", true, this::invite);
        server.route("/device/auth/getDeviceAuthUser", true, this::sharedWith);
        server.route("/device/auth/del", true, this::del);
        server.route("/device/product/getBydeviceId", true, this::product);
    }

    private User account(String account) {
        synchronized (s) {
            User u = s.users.get(account);
            if (u == null) throw new ApiError(CloudServer.ACCOUNT_NOT_EXIST, "账号不存在：" + account);
            return u;
        }
    }

    private static Map<String, Object> profile(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", String.valueOf(u.userId));
        m.put("userName", u.info.get("userName"));
        m.put("avatar", u.info.get("avatar") == null ? "" : u.info.get("avatar")); // no picture: an empty address
        return m;
    }

    /** The account's profile; with deviceId, share 2 when that device is already shared with it. */
    private Object find(Req r) {
        User u = account(r.need("account"));
        String deviceId = r.get("deviceId");
        synchronized (s) {
            Map<String, Object> m = profile(u);
            m.put("share", deviceId != null && share(u, deviceId) != null ? 2 : 0);
            return m;
        }
    }

    /** The caller's own (not shared) device. */
    private static Map<String, Object> owned(User u, String deviceId) {
        Map<String, Object> d = Store.find(u.devices, "deviceId", deviceId, "device");
        if (Integer.valueOf(1).equals(d.get("share"))) throw new ApiError(CloudServer.NOT_FOUND, "设备是别人分享给您的：" + deviceId);
        return d;
    }

    private static Map<String, Object> share(User u, String deviceId) {
        for (Map<String, Object> d : u.devices) {
            if (deviceId.equals(d.get("deviceId")) && Integer.valueOf(1).equals(d.get("share"))) return d;
        }
        return null;
    }

    private Object invite(Req r) {
        String deviceId = r.need("deviceId");
        User invitee = account(r.need("account"));
        synchronized (s) {
            Map<String, Object> d = owned(r.user, deviceId);
            if (invitee == r.user) throw new ApiError(CloudServer.PARAM_ERROR, "不能把设备分享给自己");
            if (share(invitee, deviceId) != null) throw new ApiError(CloudServer.EXISTS, "已经分享过：" + deviceId);
            invited.put(deviceId + "/" + invitee.userId, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            s.message(invitee, 2, String.valueOf(r.user.info.get("userName")), "邀请您控制设备" + d.get("deviceName"), deviceId);
            return null;
        }
    }

    /**
     * The product of a device (the share invitation's detail): for its owner, a user it is shared with or one
     * invited to it; its name from the catalogue (else the device's name), its icon a picture this stand-in serves.
     */
    private Object product(Req r) {
        String deviceId = r.need("deviceId");
        synchronized (s) {
            for (User u : s.users.values()) {
                for (Map<String, Object> d : u.devices) {
                    if (!deviceId.equals(d.get("deviceId")) || Integer.valueOf(1).equals(d.get("share"))) continue;
                    if (u != r.user && share(r.user, deviceId) == null && !invited.containsKey(deviceId + "/" + r.user.userId)) break;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("deviceId", deviceId);
                    m.put("productId", d.get("productId"));
                    m.put("productName", d.get("deviceName"));
                    for (Map<String, Object> p : s.products) {
                        if (String.valueOf(p.get("productId")).equals(String.valueOf(d.get("productId")))) m.put("productName", p.get("productName"));
                    }
                    m.put("productIcon", files.put("product-" + d.get("productId") + ".png", AccountHandler.Files.png(0x3FA0E0), "image/png"));
                    return m;
                }
            }
            throw new ApiError(CloudServer.NOT_FOUND, "设备不存在");
        }
    }

    private Object sharedWith(Req r) {
        String deviceId = r.need("deviceId");
        synchronized (s) {
            owned(r.user, deviceId);
            List<Map<String, Object>> out = new ArrayList<>();
            for (User u : s.users.values()) {
                if (u == r.user || share(u, deviceId) == null) continue;
                Map<String, Object> m = profile(u);
                m.put("authTime", invited.get(deviceId + "/" + u.userId));
                out.add(m);
            }
            return out;
        }
    }

    /** With userId: the owner takes that user's share back; without: the caller gives up a device shared with them. */
    private Object del(Req r) {
        String deviceId = r.need("deviceId");
        String userId = r.get("userId");
        synchronized (s) {
            User from = r.user;
            if (userId != null && !userId.isEmpty()) {
                owned(r.user, deviceId);
                from = null;
                for (User u : s.users.values()) {
                    if (String.valueOf(u.userId).equals(userId)) from = u;
                }
            }
            Map<String, Object> d = from == null ? null : share(from, deviceId);
            if (d == null) throw new ApiError(CloudServer.NOT_FOUND, "设备未分享：" + deviceId);
            from.devices.remove(d);
            invited.remove(deviceId + "/" + from.userId);
            return null;
        }
    }
}
