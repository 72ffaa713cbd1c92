package com.rich.oauth.listener;

/** Stand-in for the RichAuth one-key login SDK: results of pre-login, login and token requests. */
public interface AuthResultListener {
    void onAuthCancel();

    void onFailureCode(int errCode);

    void onLoginSuccess(String msg, int operateType);

    void onLoginFailure(String msg, int operateType);

    void onTokenSuccess(String msg, int operateType);

    void onTokenFailure(String msg, int operateType);

    void onPreLoginSuccess(String msg, int operateType);

    void onPreLoginFailure(String msg, int operateType);
}
