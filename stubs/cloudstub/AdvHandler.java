package cloudstub;

import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in of the cloud's ad service (AdvApi): ads published per ad position ("advPosition": 8 the splash ad, 10 the
 * video page's ad, 138 the find tab's banner, 145 its middle ads). "/v1/app/cms/adv/getAdvSection" answers a
 * position's section ({adv: the position with its view count, advSection: its ads}), "/v1/app/cms/adv/getAdvList"
 * its ads ({advList}). Ads are shown signed out too, so no token is needed; a position with nothing published
 * answers an empty list.
 */
public class AdvHandler {
    private static final Map<CloudServer, AdvHandler> HANDLERS = new WeakHashMap<>();

    private final CloudServer server;
    private final Map<String, List<Map<String, Object>>> adsByPosition = new LinkedHashMap<>();
    private final Map<String, Integer> views = new LinkedHashMap<>();

    AdvHandler(CloudServer server) {
        this.server = server;
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
    }

    /** The ad handler of a running stand-in. */
    public static AdvHandler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    void register() {
        server.route("/v1/app/cms/adv/getAdvSection", false, this::section);
        server.route("/v1/app/cms/adv/getAdvList", false, this::list);
    }

    /**
     * Publishes an ad at a position: what it leads to (dataType, dataId: 1 news, 2 activity, 3 video, ...), its cover,
     * its stay time in seconds (splash) and its content (newsId, activityId, activityLink, activityTitle, list of
     * {mediaUrl}), or null.
     */
    public synchronized void publishAd(String position, int dataType, int dataId, String advCover, long stayTime,
                                       Map<String, Object> content) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("dataType", dataType);
        ad.put("dataId", dataId);
        ad.put("advCover", advCover);
        ad.put("stayTime", stayTime);
        ad.put("content", content);
        adsByPosition.computeIfAbsent(position, k -> new ArrayList<>()).add(ad);
    }

    private List<Map<String, Object>> ads(Req r) {
        return new ArrayList<>(adsByPosition.getOrDefault(r.need("advPosition"), new ArrayList<>()));
    }

    private synchronized Object section(Req r) {
        String position = r.need("advPosition");
        int pv = views.merge(position, 1, Integer::sum);
        Map<String, Object> adv = new LinkedHashMap<>();
        adv.put("advId", r.getInt("advPosition", 0));
        adv.put("advPosition", position);
        adv.put("pv", pv);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("adv", adv);
        m.put("advSection", ads(r));
        return m;
    }

    private synchronized Object list(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("advList", ads(r));
        return m;
    }
}
