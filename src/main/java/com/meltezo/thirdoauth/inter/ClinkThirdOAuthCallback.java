/*
 * Caller-facing outcome: a token string on success, or a status and exception.
 */
package com.meltezo.thirdoauth.inter;

public interface ClinkThirdOAuthCallback {
    void onSuccess(String openId);

    void onFailed(int status, Exception e);
}
