package com.calsalio.library.login.ob;

/**
 * Login state changes told to LoginObserver.
 */
public enum LoginState {
    LOGIN,
    LOGOUT
}
