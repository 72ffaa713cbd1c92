/*
 * Describes one ingredient of a menu: an id, a name, a type code and a dosage. All four are read
 * and written through plain accessors, and the class is Serializable for passing between
 * components.
 */
package com.calsalio.appliances.common.model.menu;

import java.io.Serializable;

public class MenuStuffBean implements Serializable {

    /**
     * stuffId : 1
     * stuffName : 酸奶，从菜市场购买。
     * stuffType : 1
     * stuffDosage : 2
     */

    private int stuffId;

    private String stuffName;

    private int stuffType;

    /**
     * Dosage is a String even though the sample shows 2, so values that carry units or text fit
     * without conversion.
     */
    private String stuffDosage;

    public String getStuffDosage() {
        return stuffDosage;
    }

    public int getStuffId() {
        return stuffId;
    }

    public String getStuffName() {
        return stuffName;
    }

    public int getStuffType() {
        return stuffType;
    }

    public void setStuffDosage(String stuffDosage) {
        this.stuffDosage = stuffDosage;
    }

    public void setStuffId(int stuffId) {
        this.stuffId = stuffId;
    }

    public void setStuffName(String stuffName) {
        this.stuffName = stuffName;
    }

    public void setStuffType(int stuffType) {
        this.stuffType = stuffType;
    }
}
