package com.calsalio.device.logic.control.bean;

import android.content.Context;

import com.calsalio.hetbleotasdk.manager.a_2;
import com.calsalio.hetbleotasdk.model.OtaType;

/**
 * One firmware file of a BLE upgrade: where it is downloaded from and to, which device and which firmware
 * (OtaType) it is for, and the OTA SDK manager that writes it.
 */
public class RomUpdateConfig {
    private String mac;
    private String url;
    private String fileName;
    private String romPath;
    private Context context;
    private OtaType otaType;
    private a_2 otaManager;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The downloaded file, set once the download is complete. */
    public String getRomPath() {
        return romPath;
    }

    public void setRomPath(String romPath) {
        this.romPath = romPath;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public OtaType getOtaType() {
        return otaType;
    }

    public void setOtaType(OtaType otaType) {
        this.otaType = otaType;
    }

    public a_2 getOtaManager() {
        return otaManager;
    }

    public void setOtaManager(a_2 otaManager) {
        this.otaManager = otaManager;
    }
}
