/*
 * Pairs a reason with a list of fruit and tea items; with no setters or constructor, only
 * reflection can fill them.
 */
package com.calsalio.slznapp.model.livingroom;

import java.util.ArrayList;

public class FruitTeaReasonBean {

    private String reason;
    private ArrayList<FruitAndTeaBean> items;

    public ArrayList<FruitAndTeaBean> getItems() {
        return items;
    }


    public String getReason() {
        return reason;
    }
}
