package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * A JSON data file the cloud offers the app (app/jsonFile): its name, version and download address
 * (GetLocationPresenter downloads the region list from fileUrl).
 */
public class AppJsonFileBean implements Serializable {

    private String fileName;
    private String fileUrl;
    private String version;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
