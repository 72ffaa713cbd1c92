/*
 * Carries the token string named in an invalid-token notification, read from the key token, and
 * routes to InvalidTokenNotifyDispatcher.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.cloud.dispatcher.InvalidTokenNotifyDispatcher;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Token失效的事件通知
 */
public class InvalidTokenNotify extends BasicNotify {

    @JsonKey(name = "token")
    private String token;

    /**
     * Protected, so only this package and subclasses can create one with new.
     */
    protected InvalidTokenNotify() {

    }



    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected NotifyDispatcher getDispatcher() {
        return new InvalidTokenNotifyDispatcher();
    }

    @Override
    public String toString() {
        // The token value itself goes into the text.
        return "InvalidTokenNotify{" +
                "token=" + token +
                '}';
    }
}
