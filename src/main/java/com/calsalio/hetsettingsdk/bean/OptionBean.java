/*
 * Holds one question option with its id, text and link, plus a checked flag that the class itself
 * never changes. Only setChecked alters the flag, so a screen that allows a single ticked option
 * must clear the others itself.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A question link offered by the feedback screen: its text, address and whether it is ticked. */
public class OptionBean implements Serializable {

    private int optionId;
    private String optionDescribe;
    private String optionLink;
    private boolean checked;

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getOptionDescribe() {
        return optionDescribe;
    }

    public void setOptionDescribe(String optionDescribe) {
        this.optionDescribe = optionDescribe;
    }

    public String getOptionLink() {
        return optionLink;
    }

    public void setOptionLink(String optionLink) {
        this.optionLink = optionLink;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
