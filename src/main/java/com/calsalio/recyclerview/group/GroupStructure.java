/*
 * Mutable state for one group: an expanded flag, a checked flag and an int count. Each is set in
 * the constructor and can be read and replaced through its getter and setter, with no range
 * checks, so count may be negative.
 */
package com.calsalio.recyclerview.group;

public class GroupStructure {

    private boolean expanded;
    private boolean checked;
    private int count;

    public GroupStructure(boolean expanded, boolean checked, int count) {
        this.expanded = expanded;
        this.checked = checked;
        this.count = count;
    }

    public boolean getExpanded(){
        return expanded;
    }

    public void setExpanded(boolean isExpanded){
        expanded = isExpanded;
    }

    public boolean getChecked(){
        return checked;
    }

    public void setChecked(boolean isChecked){
        checked = isChecked;
    }

    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count = count;
    }

}
