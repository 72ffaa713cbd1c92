/*
 * Sends GET requests with query parameters, form POSTs and multipart POSTs to a CloudServer,
 * adding accessToken to each while token is set. Every reply body is parsed as a JSON object.
 * register chains the three registration calls and keeps the token it returns, so the calls that
 * follow run as that user.
 */
package cloudstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test helper: sends requests to the cloud stand-in in the shapes the app's Retrofit services send
 * (@QueryMap on GET, @FieldMap form on POST, @Part multipart) and reads the ApiResult JSON.
 */
class CloudClient {
    final CloudServer server;
    private final OkHttpClient http = new OkHttpClient();
    /**
     * Null means no accessToken is sent. Tests set it to null to act as a signed-out client.
     */
    String token;

    CloudClient(CloudServer server) {
        this.server = server;
    }

    /** Registers an account (verification code, check, set password) and keeps its accessToken. */
    CloudClient register(String account, String password) throws IOException {
        // checkVeriCode answers with a random string in data, and setAccount needs that string
        // along with md5 of the password.
        post("/v1/account/register/getVeriCode", "account", account);
        String random = post("/v1/account/register/checkVeriCode", "account", account,
                "code", server.lastVeriCode(account)).get("data").getAsString();
        JsonObject auth = post("/v1/account/register/setAccount", "account", account,
                "password", Store.md5(password), "random", random);
        token = auth.getAsJsonObject("data").get("accessToken").getAsString();
        return this;
    }

    JsonObject get(String path, String... kv) throws IOException {
        // encodedPath replaces the base URL's path with path as given.
        HttpUrl.Builder url = HttpUrl.get(server.baseUrl()).newBuilder().encodedPath(path);
        // Keys and values alternate. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) url.addQueryParameter(kv[i], kv[i + 1]);
        if (token != null) url.addQueryParameter("accessToken", token);
        return call(new Request.Builder().url(url.build()).get().build());
    }

    JsonObject post(String path, String... kv) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        if (token != null) form.add("accessToken", token);
        // substring(1) drops path's leading slash, so the base URL has to end in a slash for the
        // address to join correctly.
        return call(new Request.Builder().url(server.baseUrl() + path.substring(1)).post(form.build()).build());
    }

    /** A multipart POST; a key "file:name" sends its value's bytes as a file part. */
    JsonObject multipart(String path, String... kv) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i].startsWith("file:")) {
                // A key such as "file:multipartFile" becomes a part named multipartFile, with file
                // name x.png, type image/png and the value string's bytes as content.
                body.addFormDataPart(kv[i].substring(5), "x.png",
                        RequestBody.create(MediaType.get("image/png"), kv[i + 1].getBytes()));
            } else {
                body.addFormDataPart(kv[i], kv[i + 1]);
            }
        }
        if (token != null) body.addFormDataPart("accessToken", token);
        return call(new Request.Builder().url(server.baseUrl() + path.substring(1)).post(body.build()).build());
    }

    private JsonObject call(Request request) throws IOException {
        try (Response response = http.newCall(request).execute()) {
            // A body that is not a JSON object makes getAsJsonObject throw.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    static int code(JsonObject result) {
        return result.get("code").getAsInt();
    }
}
