/*
 * Serializable recipe category of an id and a name; the empty constructor leaves typeId 0 and
 * typeName null, while the two-argument one sets both at once.
 */
package com.calsalio.appliances.menu.model;

import java.io.Serializable;

/**
 * A recipe category.
 */
public class MenuTypeBean implements Serializable {
    private int typeId;
    private String typeName;

    public MenuTypeBean() {
    }

    public MenuTypeBean(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
