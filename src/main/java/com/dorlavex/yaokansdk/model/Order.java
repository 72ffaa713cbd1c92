package com.dorlavex.yaokansdk.model;

/**
 * A key press sent to a hub: the remote's mac, the key, its action type, and optional custom
 * data and value.
 */
public class Order {
    private String mac;
    private String action;
    private int actionType;
    private String customs;
    private String actionValue;

    public Order(String mac, String action, int actionType) {
        this.mac = mac;
        this.action = action;
        this.actionType = actionType;
    }

    public Order(String mac, String action, int actionType, String customs) {
        this(mac, action, actionType);
        this.customs = customs;
    }

    public Order(String mac, String action, int actionType, String customs, String actionValue) {
        this(mac, action, actionType, customs);
        this.actionValue = actionValue;
    }

    public String getMac() {
        return mac;
    }

    public String getAction() {
        return action;
    }

    public int getActionType() {
        return actionType;
    }

    public String getCustoms() {
        return customs;
    }

    public String getActionValue() {
        return actionValue;
    }
}
