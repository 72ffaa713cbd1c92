/*
 * Holds one user data item as an int id with a name and a string value, all set through plain
 * setters with no checks, so itemId defaults to 0 and the strings to null.
 */
package com.calsalio.slznapp.model;

public class UserDataItemBean {

    private int itemId;
    private String itemName;
    private String itemValue;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
