package com.calsalio.library.module;

/**
 * Login and logout results of a login module (see ModuleController). T is the user model type.
 * The on* methods are other names that callers use for the same four results.
 */
public interface ModuleCallback<T> {

    void loginSuccess(T t);

    void loginFailed(String msg);

    void logoutSuccess(String msg);

    void logoutFailed(String msg);

    default void onSuccess(T t) {
        loginSuccess(t);
    }

    default void onLoginSuccess(T t) {
        loginSuccess(t);
    }

    default void onLoginFinish(T t) {
        loginSuccess(t);
    }

    default void onLoginFailed(String msg) {
        loginFailed(msg);
    }

    default void onLoginFailure(String msg) {
        loginFailed(msg);
    }

    default void onLogout(String msg) {
        logoutSuccess(msg);
    }

    default void onLogoutSuccess(String msg) {
        logoutSuccess(msg);
    }

    default void onFailed(String msg) {
        logoutFailed(msg);
    }

    default void onLogoutFailed(String msg) {
        logoutFailed(msg);
    }
}
