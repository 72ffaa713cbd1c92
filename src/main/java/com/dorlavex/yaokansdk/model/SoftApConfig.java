/*
 * Holds the inputs of one soft-AP configuration run as plain mutable fields, set one by one
 * through setters. isEmpty decides from ssid alone whether a run is set up. clear wipes the fields
 * so the holder can be reused for the next run, leaving uid in place.
 */
package com.dorlavex.yaokansdk.model;

import android.app.Activity;
import android.text.TextUtils;

/**
 * The soft-AP configuration in progress: the router's name and password, the hub's model, did,
 * product key and type, the user id, and the screen that started it.
 */
public class SoftApConfig {
    private String ssid;
    private String psw;
    private String model;
    private String did;
    private String pk;
    private String d_type;
    private String uid;
    /**
     * Transient, so it is left out of the serialized form; clear drops the reference, as does
     * setActivity(null).
     */
    private transient Activity activity;

    public boolean isEmpty() {
        // Only ssid counts: a config with a model and did but no ssid is still empty, and an
        // empty-string ssid counts as empty just like null.
        return TextUtils.isEmpty(ssid);
    }

    /**
     * uid is not reset here, so it carries over into the next run unless it is set again.
     */
    public void clear() {
        ssid = null;
        psw = null;
        model = null;
        did = null;
        pk = null;
        d_type = null;
        activity = null;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getD_type() {
        return d_type;
    }

    public void setD_type(String d_type) {
        this.d_type = d_type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
