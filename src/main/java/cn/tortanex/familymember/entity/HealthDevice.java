/*
 * Serializable holder for a device's id, display name and icon reference.
 */
package cn.tortanex.familymember.entity;

import java.io.Serializable;

public class HealthDevice implements Serializable {
    public String deviceId;
    public String deviceName;
    public String productIcon;
}
