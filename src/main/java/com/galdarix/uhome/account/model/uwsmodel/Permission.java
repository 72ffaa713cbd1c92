/*
 * Pairs an AuthInfo, read from the JSON key auth, with an authType string. ShareDevice nests it
 * under permission, and either field may be null.
 */
package com.galdarix.uhome.account.model.uwsmodel;

import com.galdarix.library.json.annotation.JsonField;

public class Permission {

    @JsonField(name = "auth")
    private AuthInfo auth;

    @JsonField(name = "authType")
    private String authType;

    public AuthInfo getAuth() {
        return auth;
    }

    public void setAuth(AuthInfo auth) {
        this.auth = auth;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }
}
