package com.rich.oauth.listener;

import rich.InitBean;

/** Stand-in for the RichAuth one-key login SDK: outcome of the SDK's init request. */
public interface InitListener {
    void onInitSuccess(InitBean initBean);

    void onInitFailure(String msg);
}
