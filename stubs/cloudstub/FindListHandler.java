package cloudstub;

import cloudstub.CloudServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in of the cloud's scene list by type (FindApi.getRecommendScenes: "/v1/app/chome/label/manage/getFindList",
 * "type" the scene type, e.g. 1 sleep scenes, 2 beauty scenes): the scenes published under each type, paged in the
 * {pager, list} shape.
 */
public class FindListHandler {
    private static final Map<CloudServer, FindListHandler> HANDLERS = new WeakHashMap<>();

    private final CloudServer server;
    private final Map<String, List<Map<String, Object>>> scenesByType = new LinkedHashMap<>();

    FindListHandler(CloudServer server) {
        this.server = server;
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
    }

    /** The scene list handler of a running stand-in. */
    public static FindListHandler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    void register() {
        server.route("/v1/app/chome/label/manage/getFindList", true, this::list);
    }

    /** Publishes a scene under a type, with its cover and labels. */
    public synchronized void publishScene(String type, int manageId, String sceneName, String homeIcon, String... labels) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("manageId", manageId);
        m.put("sceneName", sceneName);
        m.put("homeIcon", homeIcon);
        m.put("labelName", new ArrayList<>(Arrays.asList(labels)));
        scenesByType.computeIfAbsent(type, k -> new ArrayList<>()).add(m);
    }

    private synchronized Object list(Req r) {
        List<Map<String, Object>> all = scenesByType.getOrDefault(r.need("type"), new ArrayList<>());
        return Store.page(all, r.getInt("pageIndex", 1), r.getInt("pageRows", 10));
    }
}
