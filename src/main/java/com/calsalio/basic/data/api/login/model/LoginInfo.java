/*
 * Serializable holder of one account and password pair, so LoginCache can store it through ACache.
 * The no-argument constructor and setters allow filling it field by field.
 */
package com.calsalio.basic.data.api.login.model;

import java.io.Serializable;

/**
 * 保存的登录帐号和密码
 */
public class LoginInfo implements Serializable {

    private String account;
    private String password;

    public LoginInfo() {
    }

    public LoginInfo(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
