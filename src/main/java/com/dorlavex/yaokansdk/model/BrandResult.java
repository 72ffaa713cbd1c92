package com.dorlavex.yaokansdk.model;

import java.util.List;

/**
 * Brands of a device type, as the cloud lists them.
 */
public class BrandResult {
    private List<Brand> result;

    public List<Brand> getResult() {
        return result;
    }

    public void setResult(List<Brand> result) {
        this.result = result;
    }
}
