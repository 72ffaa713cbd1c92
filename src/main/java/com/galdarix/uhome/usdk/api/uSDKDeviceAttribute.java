/*
 * Immutable name/value pair; a device keys its attribute map by the name, so a newer pair of the
 * same name replaces the older one.
 */
package com.galdarix.uhome.usdk.api;

/**
 * One attribute of a device: name and value.
 */
public class uSDKDeviceAttribute {
    private final String name;
    private final String value;

    public uSDKDeviceAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
