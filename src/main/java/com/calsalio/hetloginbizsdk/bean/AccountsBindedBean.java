package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * One account bound to the user, as the cloud's bind list answers it: type (the screens compare it with their
 * BINDTYPE_* constants: phone, e-mail, third-party platforms) and name (the phone number, address or nickname).
 */
public class AccountsBindedBean implements Serializable {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
