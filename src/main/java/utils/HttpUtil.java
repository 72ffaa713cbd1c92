package utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GET of a partner's JSON API (LifeSense device lookup), run on the calling thread.
 */
public class HttpUtil {
    private static final HttpUtil instance = new HttpUtil();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static HttpUtil getInstance() {
        return instance;
    }

    /**
     * GETs the address and hands the body, parsed as the given type, to the response; a failed
     * request, an HTTP error or a body that is not that JSON goes to onFailure.
     */
    public <T> void request(String url, Class<T> type, HttpResponse<T> response) {
        try (Response answer = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!answer.isSuccessful() || answer.body() == null) {
                response.onFailure("HTTP " + answer.code());
                return;
            }
            T body = gson.fromJson(answer.body().string(), type);
            if (body == null) {
                response.onFailure("empty body");
                return;
            }
            response.onSuccess(body);
        } catch (IOException | JsonParseException e) {
            response.onFailure(String.valueOf(e.getMessage()));
        }
    }
}
