/*
 * Outcome of a token request: an account model, or a status and exception.
 */
package com.meltezo.thirdoauth.callback;

import com.meltezo.thirdoauth.bean.ClinkThirdOAuthAccountModel;

public interface ClinkThirdOAuthTokenCallback {
    void onTokenReceived(ClinkThirdOAuthAccountModel model);

    void onTokenFailed(int status, Exception e);
}
