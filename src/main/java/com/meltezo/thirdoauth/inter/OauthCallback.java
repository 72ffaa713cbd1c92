/*
 * Callback for an OAuth flow: success yields an auth code, and failure yields an error code and
 * exception.
 */
package com.meltezo.thirdoauth.inter;

public interface OauthCallback {

    void onSuccess(String authCode);

    void onError(int errorCode,Exception e);


}
