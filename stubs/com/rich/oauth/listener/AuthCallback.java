package com.rich.oauth.listener;

/** Stand-in for the RichAuth one-key login SDK: the app-facing form of the auth results. */
public interface AuthCallback extends AuthResultListener {
}
