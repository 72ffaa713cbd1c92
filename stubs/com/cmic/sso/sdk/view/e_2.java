package com.cmic.sso.sdk.view;

import org.json.JSONObject;

/** Stand-in for the carrier (cmic) one-key authentication SDK: told when its authorization page is entered. */
public interface e_2 {
    void a(String code, JSONObject json);
}
