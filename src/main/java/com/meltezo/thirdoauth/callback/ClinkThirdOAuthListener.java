/*
 * Hooks for the authorization page: deliver a received code, report a failure with status, and
 * pull a code out of a URL.
 */
package com.meltezo.thirdoauth.callback;

public interface ClinkThirdOAuthListener {
    void onAuthCodeReceived(String code);

    void onAuthFailed(int status, Exception ex);

    String parseCodeFromUrl(String url);
}
