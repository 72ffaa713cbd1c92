package com.meltezo.haier.common;

/**
 * The gateway token the platform hands out for the signed-in user (data of the token request); HaierSDK connects
 * uSDK to the device gateway with it.
 */
public class HaierTortanexTokenBean {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
