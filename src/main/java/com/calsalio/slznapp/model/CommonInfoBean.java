package com.calsalio.slznapp.model;

import java.io.Serializable;

/** An entry of a popup select list (adapter PopupSelectListAdapter): the name shown. */
public class CommonInfoBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
