package com.rich.oauth.a;

/**
 * Stand-in for the RichAuth one-key login SDK (carrier sign-in service, not available here):
 * the login page callback. a: back pressed, b: token failed, c: other login way chosen,
 * d: token received with the carrier type.
 */
public interface h {
    void a();

    void b(String error);

    void c();

    void d(String token, String operatorType);
}
