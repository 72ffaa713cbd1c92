/*
 * Serializable delivery address with id, receiver, phone, area and street address; getAreaAddress
 * joins area and address into the single string the lists show.
 */
package com.calsalio.appliances.integral.model;

import java.io.Serializable;

/**
 * A delivery address; appoint 1 marks the default one.
 */
public class UserAddressBean implements Serializable {
    private int id;
    private String receiver;
    private String phone;
    private String area;
    private String address;
    private int appoint;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The area and the street address on one line, as the address lists show it. */
    public String getAreaAddress() {
        // Each null part counts as empty and no separator is added: area "A" with address null
        // gives "A", and both null give an empty string rather than "nullnull".
        return (area == null ? "" : area) + (address == null ? "" : address);
    }

    public int getAppoint() {
        return appoint;
    }

    public void setAppoint(int appoint) {
        this.appoint = appoint;
    }

}
