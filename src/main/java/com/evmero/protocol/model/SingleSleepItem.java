/*
 * Mutable holder for one sleep package: its package number, the total package count, the day
 * requested, its text content and a sleep count, all stored as given without range checks.
 */
package com.evmero.protocol.model;

public class SingleSleepItem {
    private int packageNo;
    private int totalPacketNumber;
    private int requestDay;
    private String content;
    private int sleepCount;

    /**
     * Leaves all four ints at 0 and content null until the setters fill them.
     */
    public SingleSleepItem() {
    }

    /**
     * sleepCount is not a parameter here and stays 0 until setSleepCount is called.
     */
    public SingleSleepItem(int packageNo, int totalPacketNumber, int requestDay, String content) {
        this.packageNo = packageNo;
        this.totalPacketNumber = totalPacketNumber;
        this.requestDay = requestDay;
        this.content = content;
    }

    public int getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(int packageNo) {
        this.packageNo = packageNo;
    }

    public int getTotalPacketNumber() {
        return totalPacketNumber;
    }

    public void setTotalPacketNumber(int totalPacketNumber) {
        this.totalPacketNumber = totalPacketNumber;
    }

    public int getRequestDay() {
        return requestDay;
    }

    public void setRequestDay(int requestDay) {
        this.requestDay = requestDay;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSleepCount() {
        return sleepCount;
    }

    public void setSleepCount(int sleepCount) {
        this.sleepCount = sleepCount;
    }

    @Override
    public String toString() {
        // content is printed unquoted, so a null content shows as the word null.
        return "SingleSleepItem{" +
                "packageNo=" + packageNo +
                ", totalPacketNumber=" + totalPacketNumber +
                ", requestDay=" + requestDay +
                ", content=" + content +
                ", sleepCount=" + sleepCount +
                '}';
    }
}
