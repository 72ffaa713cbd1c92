/*
 * Holds one device's fields; only model, Bluetooth name, MAC and serial can be read back, and they
 * are what toString shows, while the other setters only store their value.
 */
package com.example.bluetoothlibrary.entity;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): a device the library knows (model, Bluetooth name, MAC, serial).
 */
public class Peripheral {

    private String bluetooth;
    private String preipheralMAC;
    private String preipheralSN;
    private String name;
    private String brand;
    private String manufacturer;
    private String model;
    private String remark;
    private int isActivation;
    private int webMode;
    private float protocolVer;

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getPreipheralMAC() {
        return preipheralMAC;
    }

    public void setPreipheralMAC(String preipheralMAC) {
        this.preipheralMAC = preipheralMAC;
    }

    public String getPreipheralSN() {
        return preipheralSN;
    }

    public void setPreipheralSN(String preipheralSN) {
        this.preipheralSN = preipheralSN;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsActivation(int isActivation) {
        this.isActivation = isActivation;
    }

    public void setWebMode(int webMode) {
        this.webMode = webMode;
    }

    public void setProtocolVer(float protocolVer) {
        this.protocolVer = protocolVer;
    }

    @Override
    public String toString() {
        return "Peripheral{model=" + model + ", bluetooth=" + bluetooth + ", mac=" + preipheralMAC + ", sn=" + preipheralSN + "}";
    }
}
