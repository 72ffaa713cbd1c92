/*
 * Pairs one header string with a list of child items of any type. It is a mutable holder: the
 * constructor and setter store the caller's list itself, without copying it.
 */
package com.calsalio.slznapp.model;

import java.util.List;

public class ExpandableGroup<T> {
    private String header;
    private List<T> children;

    public ExpandableGroup(String header, List<T> children) {
        this.header = header;
        this.children = children;
    }

    public List<T> getChildren() {
        return children;
    }

    public String getHeader() {
        return header;
    }

    public void setChildren(List<T> children) {
        this.children = children;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
