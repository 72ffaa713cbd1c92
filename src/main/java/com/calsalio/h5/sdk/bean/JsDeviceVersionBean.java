/*
 * Serializable description of a page package as offered by the cloud, with getters and setters
 * only; the package checksum travels beside its url.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * 云端给出的某产品 H5 控制页面包：版本、包地址、说明和页面库版本
 */
public class JsDeviceVersionBean implements Serializable {

    private int productId;
    /**
     * Same name and type as the version field of H5DevicePageMessBean, which holds the version of
     * the locally stored page.
     */
    private String h5VersionNum;
    private String url;
    /**
     * Only held here; this class does nothing with the checksum beyond storing and returning it.
     */
    private String md5;
    private String releaseNote;
    private String libVersion;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getLibVersion() {
        return libVersion;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }
}
