/*
 * Wraps a list of Area entries; the list is null until setResult runs.
 */
package com.dorlavex.yaokansdk.model;

import java.util.List;

public class AreaResult {
    private List<Area> result;

    public List<Area> getResult() {
        return result;
    }

    public void setResult(List<Area> result) {
        this.result = result;
    }
}
