package com.calsalio.slznapp.model.vestibule;

import java.io.Serializable;

/**
 * One of the account's atmospheres (VestibuleApi.getAtmosphereList, "/v4/app/whouse/useratmosphere/list") as the
 * atmosphere list shows it: its background picture.
 */
public class AtmosphereBean implements Serializable {
    /** Address of the background picture, spelt as the service names the field. */
    private String backGroudUrl;

    public String getBackGroudUrl() {
        return backGroudUrl;
    }

    public void setBackGroudUrl(String backGroudUrl) {
        this.backGroudUrl = backGroudUrl;
    }
}
