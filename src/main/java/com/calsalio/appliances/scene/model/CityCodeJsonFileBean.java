/*
 * Holds a file URL, an integer version and an isForeign value stored as an int, with getters,
 * setters and a toString that prints all three.
 */
package com.calsalio.appliances.scene.model;

public class CityCodeJsonFileBean {

    private String fileUrl;
    /**
     * Both ints read 0 until set; nothing here limits isForeign to 0 or 1.
     */
    private int fileVersion;
    private int isForeign;

    @Override
    public String toString() {
        return "CityCodeJsonFileBean{" +
                "fileUrl='" + fileUrl + '\'' +
                ", fileVersion=" + fileVersion +
                ", isForeign=" + isForeign +
                '}';
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(int fileVersion) {
        this.fileVersion = fileVersion;
    }

    public int getIsForeign() {
        return isForeign;
    }

    public void setIsForeign(int isForeign) {
        this.isForeign = isForeign;
    }

}
