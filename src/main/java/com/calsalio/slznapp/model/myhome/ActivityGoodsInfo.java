package com.calsalio.slznapp.model.myhome;

/**
 * The goods of an activity page, as its H5 hands them to redeemNow / viewOrderInformation (JSON):
 * a special (virtual) item carries its redeem code in expressInfo instead of a shipment.
 */
public class ActivityGoodsInfo {
    private boolean special;
    private String expressInfo;

    public boolean isSpecial() {
        return special;
    }

    public String getExpressInfo() {
        return expressInfo;
    }
}
