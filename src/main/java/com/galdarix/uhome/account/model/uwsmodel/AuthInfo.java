/*
 * Holds three permission flags that map to the JSON keys view, set and control through JsonField.
 * The getters and setters pass values through unchanged.
 */
package com.galdarix.uhome.account.model.uwsmodel;

import com.galdarix.library.json.annotation.JsonField;

public class AuthInfo {

    /**
     * Each flag is a boxed Boolean that starts as null, so a caller must check for null before
     * unboxing it.
     */
    @JsonField(name = "view")
    private Boolean canView;

    @JsonField(name = "set")
    private Boolean canSet;

    @JsonField(name = "control")
    private Boolean canControl;

    public Boolean getCanView() {
        return canView;
    }

    public void setCanView(Boolean canView) {
        this.canView = canView;
    }

    public Boolean getCanSet() {
        return canSet;
    }

    public void setCanSet(Boolean canSet) {
        this.canSet = canSet;
    }

    public Boolean getCanControl() {
        return canControl;
    }

    public void setCanControl(Boolean canControl) {
        this.canControl = canControl;
    }
}
