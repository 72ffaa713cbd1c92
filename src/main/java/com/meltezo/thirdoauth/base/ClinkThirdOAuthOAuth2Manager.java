/*
 * requestTokenWithCode does the exchange on a new thread named oauth-token, using one OkHttpClient
 * per manager. It passes the network outcome back through a main-thread Handler. requestToken only
 * reads the account stored by saveAccountModel, so it succeeds only after an exchange has
 * succeeded. The token endpoint, app id, secret and redirect URI come from inherited fields.
 */
package com.meltezo.thirdoauth.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.thirdoauth.bean.ClinkThirdOAuthAccountModel;
import com.meltezo.thirdoauth.callback.ClinkThirdOAuthTokenCallback;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A platform whose token comes from the standard OAuth 2 authorization-code exchange: the code from
 * the authorize page is posted to accessTokenUrl with the app's id and secret; the access_token of
 * the answer is kept as the account. Results arrive on the main thread.
 */
public abstract class ClinkThirdOAuthOAuth2Manager extends ClinkThirdOAuthModuleManager {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void requestTokenWithCode(final String code, final ClinkThirdOAuthTokenCallback callback) {
        // With no code or no endpoint, the call fails at once with status -1, on the caller's
        // thread rather than the main one.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(accessTokenUrl)) {
            callback.onTokenFailed(-1, new IllegalStateException("no code or token address"));
            return;
        }
        FormBody.Builder form = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("code", code);
        // A null app id, secret or redirect URI is left out of the form rather than sent empty.
        if (appId != null) form.add("client_id", appId);
        if (appSecret != null) form.add("client_secret", appSecret);
        if (redirectUri != null) form.add("redirect_uri", redirectUri);
        final Request request = new Request.Builder().url(accessTokenUrl).post(form.build()).build();
        // The blocking execute call has to stay off the main thread.
        new Thread(() -> {
            try (Response response = client.newCall(request).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                // A status outside 2xx fails with that status, and the response body becomes the
                // error message.
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), new IOException(body));
                    return;
                }
                // optString gives an empty string when access_token is missing, so a successful
                // answer with no token still fails.
                String token = new JSONObject(body).optString("access_token");
                if (TextUtils.isEmpty(token)) {
                    fail(callback, response.code(), new IOException("no access_token: " + body));
                    return;
                }
                ClinkThirdOAuthAccountModel model = new ClinkThirdOAuthAccountModel();
                model.setAccessToken(token);
                // Only the token is kept from the answer. It is saved before the callback, so a
                // later requestToken finds it.
                saveAccountModel(model);
                main.post(() -> callback.onTokenReceived(model));
            } catch (Exception e) {
                // Network errors and unreadable JSON end here with status -1.
                fail(callback, -1, e);
            }
        }, "oauth-token").start();
    }

    /**
     * The kept account when it has a token, else a failure: the user has to authorize again.
     */
    @Override
    public void requestToken(final ClinkThirdOAuthTokenCallback callback) {
        ClinkThirdOAuthAccountModel model = loadAccountModel();
        if (model != null && !TextUtils.isEmpty(model.getAccessToken())) {
            callback.onTokenReceived(model);
        } else {
            callback.onTokenFailed(-1, new IllegalStateException("not authorized"));
        }
    }

    /**
     * Failures are posted to the main thread so they arrive where successes do.
     */
    private void fail(ClinkThirdOAuthTokenCallback callback, int status, Exception e) {
        main.post(() -> callback.onTokenFailed(status, e));
    }
}
