// Stand-in for the QQ open SDK's user-profile request (sign-in service, not available here): without a valid
// session it is refused; the QQ profile service itself cannot be reached from here, so a valid session is refused too.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "QQ session is not valid", null));
        } else {
            listener.onError(new UiError(-1, "QQ profile service is not available", null));
        }
    }
}
