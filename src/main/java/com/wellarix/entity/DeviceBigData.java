/*
 * Holds an address, data and timestamp as strings plus count and length as ints, each with a
 * getter and setter that stores the value unchecked. Strings stay null and ints stay 0 until set.
 */
package com.wellarix.entity;

public class DeviceBigData {

    private String address;
    private String data;
    private String timestamp;
    private int count;
    private int length;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

}
