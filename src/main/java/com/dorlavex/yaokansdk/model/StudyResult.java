/*
 * Holds one id, read and written through its single accessor pair.
 */
package com.dorlavex.yaokansdk.model;

public class StudyResult {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
