/*
 * signIn registers a new account through three registration calls, keeps its access token and
 * installs it in TokenManager; post then sends form requests as that account and parses the JSON
 * answer.
 */
package com.calsalio.slznapp;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import cloudstub.CloudServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Test helper: a fresh account on the cloud stand-in, signed in for the app (its token in TokenManager), and
 * form posts as that account to set up data the way another phone would.
 */
public class CloudAccount {
    private final OkHttpClient http = new OkHttpClient();
    private final CloudServer cloud;
    private String token;

    public CloudAccount(CloudServer cloud) {
        this.cloud = cloud;
    }

    public CloudAccount signIn(String name) throws IOException {
        // nanoTime makes each address new, so repeated runs do not reuse an account.
        String account = name + System.nanoTime() + "@example.com";
        post("/v1/account/register/getVeriCode", "account", account);
        // The verification code comes from the stub's lastVeriCode; the answer's data string is
        // passed as random to setAccount.
        String random = post("/v1/account/register/checkVeriCode", "account", account,
                "code", cloud.lastVeriCode(account)).get("data").getAsString();
        token = post("/v1/account/register/setAccount", "account", account, "password", "pw", "random", random)
                .getAsJsonObject("data").get("accessToken").getAsString();
        TokenManager.getInstance().setAuthModel(new AuthModel(token, "refresh", 7200));
        return this;
    }

    public JsonObject post(String path, String... kv) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // kv alternates key and value; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        // Before signIn sets the token, no accessToken field is sent.
        if (token != null) form.add("accessToken", token);
        Request request = new Request.Builder().url(cloud.baseUrl() + path.substring(1)).post(form.build()).build();
        return JsonParser.parseString(http.newCall(request).execute().body().string()).getAsJsonObject();
    }
}
