/*
 * isTokenAvailable is true exactly when a token string is set; onTokenInvalid does nothing unless
 * overridden, and MoSDK.initializeClient always calls it.
 */
package com.zalsarel.android.api.net;

/** Holds the MO cloud client token. */
public class ClientTokenManager {

    public abstract static class OnClientTokenExpirationListener {
        public abstract void onTokenAvailable();

        public void onTokenInvalid(int errorCode, String message) {
        }
    }

    private String token;

    public String getToken() {
        return token;
    }

    public boolean isTokenAvailable() {
        return token != null;
    }
}
