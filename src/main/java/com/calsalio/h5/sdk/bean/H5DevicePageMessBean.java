/*
 * Serializable record of one product's downloaded page, with getters and setters only.
 * H5DownManager stores it as JSON in shared preferences under the product id and reads it back in
 * getLocalPage.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * 已下载到本地的设备 H5 页面：所在目录（其中有 index.html）、页面版本和页面库版本
 */
public class H5DevicePageMessBean implements Serializable {

    private int productId;
    private String h5VersionNum;
    private String libVersion;
    /**
     * getLocalPage treats the whole record as absent unless this directory still holds an
     * index.html file.
     */
    private String h5LocalPathUrl;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getH5VersionNum() {
        return h5VersionNum;
    }

    public void setH5VersionNum(String h5VersionNum) {
        this.h5VersionNum = h5VersionNum;
    }

    public String getLibVersion() {
        return libVersion;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    public String getH5LocalPathUrl() {
        return h5LocalPathUrl;
    }

    public void setH5LocalPathUrl(String h5LocalPathUrl) {
        this.h5LocalPathUrl = h5LocalPathUrl;
    }
}
