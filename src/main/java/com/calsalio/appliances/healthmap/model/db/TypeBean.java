package com.calsalio.appliances.healthmap.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * The event type the user gave a place: type 1 moving, 2 staying; typeName is the user's name for it.
 */
@Table(name = "TypeBean")
public class TypeBean extends Model implements Serializable {

    @Column(name = "tag")
    private String tag;
    @Column(name = "type")
    private int type;
    @Column(name = "typeName")
    private String typeName;

    public TypeBean() {
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
