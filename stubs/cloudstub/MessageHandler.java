package cloudstub;

import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's message centre, feedback, app-version and MQTT-config services (MessageApi, message
 * sdk MsgListModel, hetsettingsdk FeedbackApi, version check, MqttApi). Messages are the ones the service itself
 * writes (account created, device bound or unbound); the version check offers the newest release published with
 * CloudServer.publishAppVersion; the MQTT config points at this machine. Each message goes out with the icon of
 * its sender (see senderIcon), a picture this stand-in serves. The feedback form's question links (getQuestionLink)
 * are the choices of its seed per question type; a feedback's pictures (file/upload/getUploads) are the addresses it
 * was sent with. Feedback times are epoch millis at /app/manage/feedback (hetsettingsdk) and UTC wall times at the
 * older app's /app/cms/feedback (HelpFeedbackApi, whose lists read them through DateUtil.getLocalDate).
 */
class MessageHandler {
    private static final String[] TYPES = {"系统消息", "好友消息", "设备消息", "邀请消息", "运营消息"};
    /** The feedback form's question links per question type (6: the skin test's photos). */
    private static final Map<Integer, String[]> QUESTION_LINKS = Map.of(
            6, new String[]{"照片不清晰", "测肤结果不准确", "测试时间太长", "其他"});

    private final CloudServer server;
    private final Store s;
    private final AccountHandler.Files files = new AccountHandler.Files();

    MessageHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("/cms/message/getMsgTypeList", true, this::types);
        server.route("/cms/message/getListByPage", true, this::messages);
        server.route("/cms/message/get", true, r -> withIcon(r.user, message(r.user, r.need("messageId"))));
        server.route("/cms/message/unReadedMessage", true, this::unread);
        server.route("/cms/message/msgReaded", false, this::readAny); // MsgListModel.markMessageRead sends no token
        server.route("/friend/agree", true, r -> accept(r, "friendId"));
        server.route("/device/auth/agree", true, r -> accept(r, "deviceId"));
        server.route("/cms/message/update", true, this::read);
        server.route("/cms/message/delete", true, this::deleteMessage);
        server.route("/feedback/addFeedback", true, this::addFeedback);
        server.route("/feedback/getList", true, this::feedbacks);
        server.route("/feedback/reply", true, this::reply);
        server.route("/feedback/replylist", true, this::replies);
        server.route("/feedback/del", true, this::deleteFeedback);
        server.route("/feedback/getReplyCount", true, this::replyCount);
        server.route("/feedback/getQuestionLink", true, this::questionLinks);
        server.route("/feedback/file/upload/getUploads", true, this::uploads);
        server.route("/cms/app/upgrade/getLatestVersion", false, this::latestVersion);
        server.route("/cms/app/upgrade/get", false, this::latestVersion);
        server.route("/mqtt/getConfig", true, this::mqtt);
        server.route("/cms/app/upgrade/upload", true, this::upload);
        server.route("/collection/event_file/upload", true, this::upload);
    }

    /**
     * A file upload of the log SDK (LogUploadService: zipped logs to the app's file upload, statistics to the
     * collection upload): keeps the first file part with the other fields and answers the file's name.
     */
    private Object upload(Req r) {
        if (r.files.isEmpty()) throw new CloudServer.ApiError(CloudServer.PARAM_ERROR, "missing file");
        synchronized (s) {
            Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
            Map<String, Object> u = new LinkedHashMap<>(r.params);
            u.remove("accessToken");
            u.put("part", f.getKey());
            u.put("size", f.getValue().length);
            u.put("name", "upload-" + r.user.userId + "-" + (r.user.uploads.size() + 1) + ".zip");
            r.user.uploads.add(u);
            return u.get("name");
        }
    }

    /** Each message type with its unread count and its newest message's title and time. */
    private Object types(Req r) {
        synchronized (s) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int type = 0; type < TYPES.length; type++) {
                int unread = 0;
                Map<String, Object> newest = null;
                for (Map<String, Object> m : r.user.messages) {
                    if ((Integer) m.get("messageType") != type) continue;
                    if (newest == null) newest = m;
                    if ((Integer) m.get("status") == 0) unread++;
                }
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("messageType", type);
                t.put("messageTypeName", TYPES[type]);
                t.put("title", TYPES[type]);
                t.put("description", newest == null ? null : newest.get("title"));
                t.put("createTime", newest == null ? null : newest.get("createTime"));
                t.put("icon", null);
                t.put("unreadCount", unread);
                out.add(t);
            }
            return out;
        }
    }

    /**
     * Newest first, of one messageType when given. With messageId: the pageRows messages after that one (the
     * app pages by the last message it holds); else page pageIndex.
     */
    private Object messages(Req r) {
        int rows = r.getInt("pageRows", 10);
        synchronized (s) {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> m : r.user.messages) {
                if (r.get("messageType") == null || String.valueOf(m.get("messageType")).equals(r.get("messageType"))) all.add(m);
            }
            if (r.get("messageId") != null) {
                int at = all.indexOf(message(r.user, r.get("messageId")));
                all = new ArrayList<>(all.subList(at + 1, all.size()));
            }
            for (Map<String, Object> m : all) withIcon(r.user, m);
            return Store.page(all, r.getInt("pageIndex", 1), rows);
        }
    }

    /** The message with its sender's icon (a message that came without one). */
    private Map<String, Object> withIcon(User me, Map<String, Object> m) {
        if (m.get("icon") == null) m.put("icon", senderIcon(me, m));
        return m;
    }

    /**
     * The icon of a message's sender: for a friend request or invitation (businessParam: the friend's user id) that
     * user, for a shared device the user who owns it; else the cloud itself, whose own notices these are (account
     * created, device bound or unbound, operations). A user's icon is the avatar they uploaded, or else a picture of
     * their own colour.
     */
    private String senderIcon(User me, Map<String, Object> m) {
        Object param = m.get("businessParam");
        int type = (Integer) m.get("messageType");
        User sender = null;
        for (User u : s.users.values()) {
            if (u == me || param == null) continue;
            if ((type == 1 || type == 3) && param.equals(String.valueOf(u.userId))) sender = u;
            for (Map<String, Object> d : u.devices) {
                if (type == 2 && d.get("share") == null && param.equals(String.valueOf(d.get("deviceId")))) sender = u;
            }
        }
        if (sender != null && sender.info.get("avatar") != null) return (String) sender.info.get("avatar");
        String name = sender == null ? "cloud.png" : "user-" + sender.userId + ".png";
        String url = files.url(name);
        return url != null ? url : files.put(name, AccountHandler.Files.png(sender == null ? 0x2F7FD8 : Long.hashCode(sender.userId * 2654435761L) & 0xFFFFFF), "image/png");
    }

    /** The pictures a feedback was sent with (its feedbackPicUrls, comma-separated), none for one without. */
    private Object uploads(Req r) {
        long id = r.needLong("feedbackId");
        synchronized (s) {
            Map<String, Object> f = Store.find(r.user.feedbacks, "feedbackId", id, "feedback");
            List<Map<String, Object>> pictures = new ArrayList<>();
            String urls = (String) f.get("feedbackPicUrls");
            for (String url : urls == null ? new String[0] : urls.split(",")) {
                if (url.isEmpty()) continue;
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("picUrl", url);
                p.put("replyId", 0);
                pictures.add(p);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("pictureList", pictures);
            out.put("replyId", 0);
            out.put("data", null);
            return out;
        }
    }

    /** The choices the feedback form offers for a question type (none for a type without any). */
    private Object questionLinks(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[] links = QUESTION_LINKS.getOrDefault(r.getInt("questionType", -1), new String[0]);
        for (int i = 0; i < links.length; i++) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("optionId", i + 1);
            o.put("optionDescribe", links[i]);
            o.put("optionLink", null);
            o.put("checked", false);
            out.add(o);
        }
        return out;
    }

    private Object unread(Req r) {
        synchronized (s) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : r.user.messages) {
                if ((Integer) m.get("status") == 0) out.add(withIcon(r.user, m));
            }
            return out;
        }
    }

    private Object read(Req r) {
        synchronized (s) {
            message(r.user, r.need("messageId")).merge("status", 1, (was, now) -> (Integer) was == 2 ? was : now);
            return null;
        }
    }

    /** Marks a message read by its id alone (the id is the user's own random handle to it). */
    private Object readAny(Req r) {
        String id = r.need("messageId");
        synchronized (s) {
            for (User u : s.users.values()) {
                for (Map<String, Object> m : u.messages) {
                    if (String.valueOf(m.get("messageId")).equals(id)) {
                        m.merge("status", 1, (was, now) -> (Integer) was == 2 ? was : now);
                        return null;
                    }
                }
            }
            throw new CloudServer.ApiError(CloudServer.NOT_FOUND, "no such message: " + id);
        }
    }

    /**
     * Accepts a friend invitation or a device share: the user's messages that carry the friend's or device's id
     * as their business parameter become accepted (status 2); an accepted device joins the user's devices (once).
     */
    private Object accept(Req r, String key) {
        String id = r.need(key);
        synchronized (s) {
            boolean found = false;
            for (Map<String, Object> m : r.user.messages) {
                if (id.equals(m.get("businessParam"))) {
                    m.put("status", 2);
                    found = true;
                }
            }
            if (!found) throw new CloudServer.ApiError(CloudServer.NOT_FOUND, "没有邀请：" + id);
            if (key.equals("deviceId") && r.user.devices.stream().noneMatch(had -> id.equals(String.valueOf(had.get("deviceId"))))) {
                Map<String, Object> d = new LinkedHashMap<>();
                for (User u : s.users.values()) {
                    for (Map<String, Object> own : u.devices) {
                        if (id.equals(own.get("deviceId")) && !Integer.valueOf(1).equals(own.get("share"))) d.putAll(own);
                    }
                }
                d.put("deviceId", id);
                d.put("share", 1);
                d.put("roomId", 0);
                d.put("roomName", null);
                r.user.devices.add(d);
            }
            return null;
        }
    }

    private Object deleteMessage(Req r) {
        synchronized (s) {
            r.user.messages.remove(message(r.user, r.need("messageId")));
            return null;
        }
    }

    private Object addFeedback(Req r) {
        String content = r.need("content");
        synchronized (s) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("feedbackId", s.nextId());
            f.put("content", content);
            f.put("contact", r.get("contact"));
            f.put("feedbackType", r.getInt("feedbackType", 0));
            f.put("productId", r.get("productId") == null ? null : r.getInt("productId", 0));
            f.put("product", s.products.stream().filter(p -> String.valueOf(p.get("productId")).equals(r.get("productId"))).findFirst()
                    .map(p -> Map.of("productId", p.get("productId"), "productName", p.get("productName"), "productIcon", p.get("productIcon"))).orElse(null));
            f.put("feedbackPicUrls", r.get("feedbackPicUrls"));
            f.put("questionLink", r.get("questionLink"));
            f.put("feedbackTime", System.currentTimeMillis());
            f.put("readState", 0);
            f.put("user", replyUser(r.user));
            f.put("replies", new ArrayList<Map<String, Object>>());
            r.user.feedbacks.add(0, f);
            return String.valueOf(f.get("feedbackId"));
        }
    }

    private Object feedbacks(Req r) {
        synchronized (s) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : r.user.feedbacks) {
                Map<String, Object> m = new LinkedHashMap<>(f);
                m.remove("replies");
                if (r.path.contains("/cms/")) m.put("feedbackTime", Store.utcWall((Long) f.get("feedbackTime")));
                out.add(m);
            }
            return Store.page(out, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
        }
    }

    @SuppressWarnings("unchecked")
    private Object reply(Req r) {
        long id = r.needLong("feedbackId");
        String content = r.need("replyContent");
        synchronized (s) {
            Map<String, Object> f = Store.find(r.user.feedbacks, "feedbackId", id, "feedback");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("replyId", s.nextId());
            reply.put("replyContent", content);
            reply.put("replyTime", System.currentTimeMillis());
            reply.put("replyUser", replyUser(r.user));
            ((List<Map<String, Object>>) f.get("replies")).add(reply);
            return null;
        }
    }

    /** The replies of one feedback, oldest first; reading them clears the feedback's new-reply mark. */
    @SuppressWarnings("unchecked")
    private Object replies(Req r) {
        long id = r.needLong("feedbackId");
        synchronized (s) {
            Map<String, Object> f = Store.find(r.user.feedbacks, "feedbackId", id, "feedback");
            f.put("readState", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> reply : (List<Map<String, Object>>) f.get("replies")) {
                Map<String, Object> m = new LinkedHashMap<>(reply);
                if (r.path.contains("/cms/")) m.put("replyTime", Store.utcWall((Long) reply.get("replyTime")));
                out.add(m);
            }
            return Store.page(out, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
        }
    }

    private Object deleteFeedback(Req r) {
        synchronized (s) {
            r.user.feedbacks.remove(Store.find(r.user.feedbacks, "feedbackId", r.needLong("feedbackId"), "feedback"));
            return null;
        }
    }

    private Object replyCount(Req r) {
        synchronized (s) {
            int n = 0;
            for (Map<String, Object> f : r.user.feedbacks) n += (Integer) f.get("readState");
            return n;
        }
    }

    /** The newest published release, or none when there is none or the asking app (mainVersion) is as new. */
    private Object latestVersion(Req r) {
        synchronized (s) {
            Map<String, Object> newest = null;
            for (Map<String, Object> v : s.appVersions) {
                if (newest == null || main(v) > main(newest)) newest = v;
            }
            if (newest == null || main(newest) <= r.getInt("mainVersion", r.getInt("versionCode", -1))) return null;
            return newest;
        }
    }

    private Object mqtt(Req r) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("host", "127.0.0.1");
        c.put("port", Integer.getInteger("slzn.cloud.mqtt.port", 1883));
        c.put("url", "tcp://127.0.0.1:" + c.get("port"));
        c.put("clientId", "app-" + r.user.userId + "-" + s.randomHex(4));
        c.put("userName", String.valueOf(r.user.userId));
        c.put("password", r.get("accessToken"));
        c.put("ssl", false);
        return c;
    }

    private static int main(Map<String, Object> v) {
        return Integer.parseInt((String) v.get("mainVersion"));
    }

    private static Map<String, Object> replyUser(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.info.get("userId")); // the profile's id, by which the app tells its own rows
        m.put("userName", u.info.get("userName"));
        m.put("avatar", u.info.get("avatar"));
        return m;
    }

    private static Map<String, Object> message(User u, String id) {
        return Store.find(u.messages, "messageId", id, "message");
    }
}
