// Stand-in for the Weibo SDK's error (sign-in service, not available here).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
