/*
 * Wraps a list of Operators entries; the list stays null until set.
 */
package com.dorlavex.yaokansdk.model;

import java.util.List;

public class OperatorResult {
    private List<Operators> result;

    public List<Operators> getResult() {
        return result;
    }

    public void setResult(List<Operators> result) {
        this.result = result;
    }
}
