/*
 * Holds a name, value and unit as strings, set through one of two constructors and changeable
 * afterwards through setters.
 */
package com.calsalio.slznapp.model.health;

public class CustomBean {
    private String name;
    private String value;
    private String unit;

    /**
     * With no unit given, unit stays null; there is no no-argument constructor, so every instance
     * needs at least a name and a value.
     */
    public CustomBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public CustomBean(String name, String value, String unit) {
        this.name = name;
        this.value = value;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
