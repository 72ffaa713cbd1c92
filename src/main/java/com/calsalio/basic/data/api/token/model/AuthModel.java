/*
 * Serializable credential bean that TokenManager stores as Gson JSON. Its only logic is isExpired,
 * which compares a moment with receiveTime plus expiresIn seconds.
 */
package com.calsalio.basic.data.api.token.model;

import java.io.Serializable;

/**
 * 登录凭证：accessToken 及其有效期（秒），以及用于换取新 accessToken 的 refreshToken。
 */
public class AuthModel implements Serializable {

    private String accessToken;
    private String refreshToken;
    /** accessToken 有效期，秒；0 表示不过期 */
    private long expiresIn;
    private String openId;
    /** 本机收到该凭证的时间，毫秒 */
    private long receiveTime;

    public AuthModel() {
    }

    public AuthModel(String accessToken, String refreshToken, long expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * 在 now（毫秒）时 accessToken 是否已过期
     */
    public boolean isExpired(long now) {
        // Never expired while expiresIn or receiveTime is 0. Example: receiveTime 1,000,000 and
        // expiresIn 7200 expire at 8,200,000 ms, and a now equal to that already counts as
        // expired.
        return expiresIn > 0 && receiveTime > 0 && now >= receiveTime + expiresIn * 1000L;
    }

    @Override
    public String toString() {
        // receiveTime and first are left out of the text.
        return "AuthModel{accessToken='" + accessToken + "', refreshToken='" + refreshToken
                + "', expiresIn=" + expiresIn + ", openId='" + openId + "'}";
    }

    /** 1: the account had signed in before (no profile to fill in); 0: a first sign-in. */
    private int first;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}
