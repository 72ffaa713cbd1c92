package cloudstub;

import cloudstub.CloudServer.Req;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in of the bathroom's cleansing plan (KitchenApi.getCleansePlan: "/v4/app/whouse/cleansePlan/get"): the plan
 * the cloud publishes for the bathroom page's video card, in the fields the app reads: videoName (the address the
 * player plays) and videoUrl (its cover picture). Until a plan is published both are empty, and the page hides its
 * video card.
 */
public class CleansePlanHandler {
    private static final Map<CloudServer, CleansePlanHandler> HANDLERS = new WeakHashMap<>();

    private final CloudServer server;
    private String video = "";
    private String cover = "";

    CleansePlanHandler(CloudServer server) {
        this.server = server;
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
    }

    /** The cleansing plan handler of a running stand-in. */
    public static CleansePlanHandler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    void register() {
        server.route("/whouse/cleansePlan/get", true, this::plan);
    }

    /** Publishes the plan: its video and cover, as files under this server's /media/. */
    public synchronized void publish(String videoFile, String coverFile) {
        video = server.baseUrl() + "media/" + videoFile;
        cover = server.baseUrl() + "media/" + coverFile;
    }

    private synchronized Object plan(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("videoName", video);
        m.put("videoUrl", cover);
        return m;
    }
}
