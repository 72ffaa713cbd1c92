/*
 * Records the model a watch reports, whether it is of the legacy or standard kind, and whether it
 * may be used. The CODE_ constants are model strings for callers to compare against; nothing in
 * this class checks the model against them.
 */
package com.zalvelio.sportwatch.ble.action.entity;

/**
 * 保存手表类型信息
 */
public class WatchTypeHolder {

    /**
     * Values for type. A new holder starts at TYPE_LEGACY because an int field defaults to 0.
     */
    public static final int TYPE_LEGACY = 0;
    public static final int TYPE_STANDARD = 1;


    public static final String CODE_EZON0001 = "EZON0001";
    public static final String CODE_EZON0003 = "EZON0003";
    public static final String CODE_EZON0002 = "EZON0002";
    public static final String CODE_EZON0201 = "EZON0201";
    public static final String CODE_EZON0200 = "EZON0200";
    public static final String CODE_EZON0202 = "EZON0202";

    /**
     * 手表型号
     */
    private String model;
    /**
     * 手表类型
     */
    private int type;
    /**
     * 是否可用
     */
    private boolean enabled = true;


    public String getModel() {
        return model;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 手表类型 旧版 还是 新版
     */
    public int getType() {
        return type;
    }

    /**
     * 是否可用(默认可用)
     */
    public boolean isEnabled() {
        return enabled;
    }
}
