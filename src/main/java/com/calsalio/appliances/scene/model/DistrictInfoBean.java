/*
 * Serializable holder of a district entry, a string a and a long id, with plain accessors and a
 * toString that prints both.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

public class DistrictInfoBean implements Serializable {
    /**
     * a : 宝塔区
     * id : 5603
     */

    private String a;
    private long id;

    public String getA() {
        return a;
    }

    public long getId() {
        return id;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Output looks like DistrictInfoBean{a='x', id=1}.
        return "DistrictInfoBean{" +
                "a='" + a + '\'' +
                ", id=" + id +
                '}';
    }
}
