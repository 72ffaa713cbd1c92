/*
 * Replays HTTP requests that were stored as JSON files. Each resend method reads a file by path
 * through FileManager and pulls out url, headers, APIId and mark, plus param for POST. It then
 * builds a GetUtil or PostUtil task with the file path and a true flag, and submits it to the pool
 * named NET_THREAD_POOL. The headers field is itself a JSON object string, which jsonToMap turns
 * into a map; mapToJson does the reverse conversion.
 */
package cn.jalvovio.core.lib.cache;

import android.util.Log;

import cn.jalvovio.core.lib.net.core.GetUtil;
import cn.jalvovio.core.lib.net.core.PostUtil;
import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存数据请求
 */
public class CacheDataRequestManager {

    private static CacheDataRequestManager instance = null;

    private final String tag = getClass().getSimpleName();

    private CacheDataRequestManager() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static CacheDataRequestManager getInstance() {
        if (instance == null) {
            instance = new CacheDataRequestManager();
        }
        return instance;
    }

    /**
     * 设置GET重新请求
     *
     * @param requestStr
     */
    public void resendGetRequest(String requestStr) {
        // readFile returns an empty string when the path is empty, missing or unreadable, so new
        // JSONObject throws JSONException, which is caught below and no task is submitted.
        String requestStrings = FileManager.getInstance().readFile(requestStr);
        Log.i(tag, "setGETRequset===" + requestStr);
        try {
            JSONObject jsonObject = new JSONObject(requestStrings);
            String url = jsonObject.optString("url");
            String headers = jsonObject.optString("headers");
            // optInt gives 0 and optString an empty string for absent keys, so a file lacking
            // these fields still produces a task.
            int APIId = jsonObject.optInt("APIId");
            int mark =jsonObject.optInt("mark");
            // Missing headers arrive as an empty string, which jsonToMap turns into an empty map.
            submitTask(new GetUtil(APIId, url, mark, requestStr, true).addHeaders(jsonToMap(headers)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置POST重新请求
     *
     * @param requestStr
     */
    public void resendPostRequest(String requestStr) {
        String requestStrings = FileManager.getInstance().readFile(requestStr);
        Log.i(tag, "setPOSTRequset===" + requestStr);
        try {
            JSONObject jsonObject = new JSONObject(requestStrings);
            String url = jsonObject.optString("url");
            String headers = jsonObject.optString("headers");
            String param = jsonObject.optString("param");
            int APIId =jsonObject.optInt("APIId");
            int mark =jsonObject.optInt("mark");
            // Same flow as resendGetRequest, plus the param body string, which is passed unchanged
            // to PostUtil.
            submitTask(new PostUtil(APIId, url, param, mark, requestStr, true).addHeaders(jsonToMap(headers)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both resend methods submit through here, so overriding this in a subclass changes where
     * every replayed task runs.
     */
    protected void submitTask(BasePriorityTask TaskObject) {
        ThreadPoolManager.getInstance().getDefaultPool("NET_THREAD_POOL").execute(TaskObject);
    }

    /**
     * 将 Map<String,String> 转成 JSON
     *
     * @param map
     * @return
     */
    public String mapToJson(HashMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        Iterator <String>iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // A failed put is printed and skips only that key; the remaining keys are still
                // added.
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * 将 JSON 转换为  Map<String,String>
     *
     * @param json
     * @return
     */
    public HashMap<String, String> jsonToMap(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // Empty or invalid JSON throws here before the loop, so the method returns an empty
            // map.
            JSONObject jsonObject = new JSONObject(json);
            Iterator<?> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // optString turns non-string values into text, so a header value of 5 is stored as
                // "5" and a nested object as its JSON text.
                map.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}
