package com.cmic.sso.sdk.view;

import android.content.Context;

import org.json.JSONObject;

/** Stand-in for the carrier (cmic) one-key authentication SDK: check-box state callbacks of its page. */
public interface d_2 {
    void a(Context context, JSONObject params);

    void b(Context context, JSONObject params);
}
