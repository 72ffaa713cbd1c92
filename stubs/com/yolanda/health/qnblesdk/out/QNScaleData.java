package com.yolanda.health.qnblesdk.out;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): a final measurement; a(type) finds the item of a type (1 weight, 2 BMI, 5 body fat, 6 water, 7 muscle,
 * 8 bone, 9 BMR), or null.
 */
public class QNScaleData {

    private final List<QNScaleItemData> items = new ArrayList<>();

    public QNScaleData(List<QNScaleItemData> items) {
        this.items.addAll(items);
    }

    public QNScaleItemData a(int type) {
        for (QNScaleItemData item : items) {
            if (item.a() == type) {
                return item;
            }
        }
        return null;
    }
}
