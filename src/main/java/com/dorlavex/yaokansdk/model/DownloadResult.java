/*
 * Holds one download string, which is null until setDownload is called.
 */
package com.dorlavex.yaokansdk.model;

public class DownloadResult {
    private String download;

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
