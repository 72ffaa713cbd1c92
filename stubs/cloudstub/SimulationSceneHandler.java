package cloudstub;

import cloudstub.CloudServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's simulated scenes (appliances SceneApi: /v1/app/chome/simulationScene/list, sceneDetail,
 * delete, simulationDevice/commitOrEdit): each account starts with the seed's simulated scenes ("simulationScenes"),
 * lists them paged, reads one's rules (subSceneIndex, logicalExpression, userConditionInstances, userActionses),
 * keeps an edited one (its name, picture and the rule sent as sceneInfo, in place of the rule of its subSceneIndex)
 * and deletes them.
 */
class SimulationSceneHandler {
    private final CloudServer server;
    /** Per account: its simulated scenes. */
    private final Map<String, List<Map<String, Object>>> scenes = new HashMap<>();

    SimulationSceneHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/chome/simulationScene/list", true,
                r -> Store.page(scenes(r), r.getInt("pageIndex", 1), r.getInt("pageRows", 10)));
        server.route("/chome/simulationScene/sceneDetail", true,
                r -> Store.find(scenes(r), "sceneId", r.needLong("sceneId"), "simulated scene").get("rules"));
        server.route("/chome/simulationDevice/commitOrEdit", true, r -> {
            Map<String, Object> scene = Store.find(scenes(r), "sceneId", r.needLong("sceneId"), "simulated scene");
            JsonObject rule = JsonParser.parseString(r.need("sceneInfo")).getAsJsonObject();
            JsonArray rules = (JsonArray) scene.get("rules");
            int i = 0;
            while (i < rules.size() && !rules.get(i).getAsJsonObject().get("subSceneIndex").equals(rule.get("subSceneIndex"))) i++;
            if (i < rules.size()) rules.set(i, rule); else rules.add(rule);
            scene.put("sceneName", r.need("sceneName"));
            scene.put("pictureUrl", r.need("pictureUrl"));
            return null;
        });
        server.route("/chome/simulationScene/delete", true, r -> {
            List<Map<String, Object>> list = scenes(r);
            list.remove(Store.find(list, "sceneId", r.needLong("sceneId"), "simulated scene"));
            return null;
        });
    }

    private List<Map<String, Object>> scenes(Req r) {
        return scenes.computeIfAbsent(r.user.account, k -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : CloudServer.seed("simulationScenes")) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sceneId", o.get("sceneId").getAsLong());
                m.put("sceneName", CloudServer.text(o, "sceneName"));
                m.put("pictureUrl", CloudServer.text(o, "pictureUrl"));
                m.put("rules", o.get("rules").deepCopy());
                list.add(m);
            }
            return list;
        });
    }
}
