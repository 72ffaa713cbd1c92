/*
 * Holds one operation argument as a name and value pair of strings, bound to the JSON keys name
 * and value.
 */
package com.galdarix.uhome.control.base.json;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JsonKey;

public class OperArgs {

    @JsonKey(name = "name")
    private String name;
    @JsonKey(name = "value")
    private String value;

    /**
     * The constructor stores both arguments without the empty-name check in setName, so an
     * instance can be built with a null or empty name.
     */
    public OperArgs(String name, String value){
        this.name = name;
        this.value = value;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        // A null or empty name throws IllegalArgumentException, and the previous name stays in
        // place.
        if(TextUtils.isEmpty(name)){
            throw new IllegalArgumentException("name should not be null");
        }
        this.name = name;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }
    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "OperArgs{" +
                "name=" + name +
                ", value=" + value +
                '}';
    }
}
