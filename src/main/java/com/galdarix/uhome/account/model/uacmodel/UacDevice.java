package com.galdarix.uhome.account.model.uacmodel;

/**
 * A device of the user's account as the account service lists it.
 */
public class UacDevice {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
