/*
 * Holds an int open flag and a list of condition beans. The setters store the list by reference,
 * with no copying or null check.
 */
package com.calsalio.slznapp.model;

import java.util.List;

public class MapCircleBean {

    private int open;
    private List<CircleConfitionBean> conditions;

    public List<CircleConfitionBean> getConditions() {
        return conditions;
    }

    public int getOpen() {
        return open;
    }

    public void setConditions(List<CircleConfitionBean> conditions) {
        this.conditions = conditions;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
