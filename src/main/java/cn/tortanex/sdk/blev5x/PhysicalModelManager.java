/*
 * Keeps one process-wide registry of parsed PhysicalModel objects keyed by product id. loadModel
 * fills it from JSON, putModel fills it directly, and getModel reads it, returning null for an id
 * never stored.
 */
package cn.tortanex.sdk.blev5x;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class PhysicalModelManager {

    public static PhysicalModelManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    protected Map<Integer, PhysicalModel> models = new HashMap<>();

    @Nullable
    public PhysicalModel getModel(int pid) {
        return models.get(pid);
    }

    public void putModel(int pid, @NonNull PhysicalModel model) {
        models.put(pid, model);
    }

    public void loadModel(int productId, @NonNull String dp) {
        Gson gson = new Gson();
        try {
            PhysicalModel model = gson.fromJson(dp, new TypeToken<PhysicalModel>(){}.getType());
            putModel(productId, model);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private PhysicalModelManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * creates INSTANCE exactly once.
     */
    private static class InstanceHolder {
        private final static PhysicalModelManager INSTANCE = new PhysicalModelManager();
    }
}
