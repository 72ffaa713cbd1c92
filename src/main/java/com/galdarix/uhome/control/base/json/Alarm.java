/*
 * Holds one alarm as a name and value pair of strings, bound to the JSON keys name and value.
 */
package com.galdarix.uhome.control.base.json;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JsonKey;

public class Alarm {
    @JsonKey(name = "name")
    private String name;
    @JsonKey(name = "value")
    private String value;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        // TextUtils.isEmpty rejects both null and an empty name with IllegalArgumentException, and
        // the old name is kept. setValue accepts any string.
        if(TextUtils.isEmpty(name)){
            throw new IllegalArgumentException("name should not be null");
        }
        this.name = name;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Alarm{" +
                "name=" + name +
                ", value=" + value +
                '}';
    }
}
