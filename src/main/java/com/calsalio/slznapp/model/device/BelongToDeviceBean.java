/*
 * Plain holder for one product row: its icon address, name, product id and a checked flag, each
 * with a getter and setter. A new bean starts unchecked with product id 0, and the two text fields
 * stay null until set.
 */
package com.calsalio.slznapp.model.device;

import java.io.Serializable;

/**
 * A product the user owns, as a row of the feedback's device picker.
 */
public class BelongToDeviceBean implements Serializable {
    private String icon;
    private String name;
    private int productId;
    private boolean checked;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
