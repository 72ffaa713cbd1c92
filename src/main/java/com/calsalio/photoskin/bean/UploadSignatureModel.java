/*
 * Serializable pair of a domain name and a token. The setters return the same model, so both
 * values can be filled in one chained expression, and both fields stay null until set.
 */
package com.calsalio.photoskin.bean;

import java.io.Serializable;

public class UploadSignatureModel implements Serializable {

    private String domainName;
    private String token;

    public String getDomainName() {
        return domainName;
    }

    public UploadSignatureModel setDomainName(String domainName) {
        this.domainName = domainName;
        return this;
    }

    public String getToken() {
        return token;
    }

    public UploadSignatureModel setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String toString() {
        return "UploadSignatureModel{" +
                "domainName='" + domainName + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
