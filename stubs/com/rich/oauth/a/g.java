package com.rich.oauth.a;

/**
 * Stand-in for the RichAuth one-key login SDK (carrier sign-in service, not available here):
 * the pre-login (number pre-fetch) callback. a: failed with a reason, b: succeeded.
 */
public interface g {
    void a(String reason);

    void b();
}
