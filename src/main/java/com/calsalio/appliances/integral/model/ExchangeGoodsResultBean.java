/*
 * Serializable result of a goods exchange: the points spent and the points left, as plain ints
 * filled through setters.
 */
package com.calsalio.appliances.integral.model;

import java.io.Serializable;

public class ExchangeGoodsResultBean implements Serializable {

    private int pointCost;
    /**
     * An int that was never set reads as 0.
     */
    private int pointRest;

    public int getPointCost() {
        return pointCost;
    }

    public void setPointCost(int pointCost) {
        this.pointCost = pointCost;
    }

    public int getPointRest() {
        return pointRest;
    }

    public void setPointRest(int pointRest) {
        this.pointRest = pointRest;
    }
}
