/*
 * Mutable holder for a device's descriptive fields, every one a String, each with a plain getter
 * and setter that does no validation or conversion. Fields left unset stay null, so getters return
 * null rather than an empty string.
 */
package com.wellarix.entity;

public class SmartDevice {

    /**
     * address and mac are separate fields; setting one leaves the other unchanged.
     */
    private String address;
    private String name;
    private String model;
    private String serialNumber;
    private String version;
    private String firmware;
    private String hardware;
    /**
     * battery and status are stored as text, so any numeric use needs parsing by the caller.
     */
    private String battery;
    private String status;
    private String type;
    /**
     * id and owner are plain strings with no uniqueness or format check.
     */
    private String id;
    private String mac;
    private String owner;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

}
