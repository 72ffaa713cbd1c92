/*
 * Builds a status query from a main MAC, an endpoint MAC, a did and a tid, and renders it as JSON
 * through getJson.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.Gson;

public class MpeStatusQuery {

    private String main_mac;
    private String endpoint_mac;
    private String did;
    /**
     * tid has no getter or setter; it is set only in the constructor and reaches callers only
     * through getJson.
     */
    private String tid;

    public MpeStatusQuery(String main_mac, String endpoint_mac, String did, String tid) {
        this.main_mac = main_mac;
        this.endpoint_mac = endpoint_mac;
        this.did = did;
        this.tid = tid;
    }

    public String getDid() {
        return did;
    }

    public String getEndpoint_mac() {
        return endpoint_mac;
    }

    public String getJson() {
        // A default Gson uses the field names as keys and leaves out null fields, so a query built
        // with a null did has no did key.
        return new Gson().toJson(this);
    }

    public String getMain_mac() {
        return main_mac;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setEndpoint_mac(String endpoint_mac) {
        this.endpoint_mac = endpoint_mac;
    }

    public void setMain_mac(String main_mac) {
        this.main_mac = main_mac;
    }
}
