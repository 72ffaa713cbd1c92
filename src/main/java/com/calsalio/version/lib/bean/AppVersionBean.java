package com.calsalio.version.lib.bean;

import java.io.Serializable;

/**
 * The newest app version the server offers: its version number (mainVersion, compared with the
 * installed one), the name shown to users (externalVersion), the download address and the update
 * status ("2" means the update is forced), and what the release brings (releaseNote).
 */
public class AppVersionBean implements Serializable {
    private String appPackage;
    private String mainVersion;
    private String externalVersion;
    private String url;
    private String status;
    private String releaseNote;

    public String getAppPackage() {
        return appPackage;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
