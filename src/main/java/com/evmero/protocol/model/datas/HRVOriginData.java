/*
 * Mutable holder for one package of raw HRV data. It holds a date string, package numbering ints,
 * the raw data as a String, and flag and check ints. The seven-argument constructor fills every
 * field except currentPackage, which stays 0 until setCurrentPackage runs.
 */
package com.evmero.protocol.model.datas;

public class HRVOriginData {
    private String date;
    private TimeData td;
    /**
     * originPackageNumber, allPackage and currentPackage are stored independently. Nothing checks
     * that a package number lies within allPackage, so a value such as 5 with allPackage 3 is
     * accepted.
     */
    private int originPackageNumber;
    private int allPackage;
    /**
     * Kept as a String exactly as given; the class neither parses nor validates it.
     */
    private String rawData;
    private int flag;
    /**
     * Only stored: nothing here computes check from rawData or compares the two.
     */
    private int check;
    private int currentPackage;

    public HRVOriginData() {
    }

    /**
     * Takes no currentPackage, so an object built this way shows currentPackage=0 in toString
     * until that value is set separately.
     */
    public HRVOriginData(String date, TimeData td, int originPackageNumber, int allPackage, String rawData, int flag, int check) {
        this.date = date;
        this.td = td;
        this.originPackageNumber = originPackageNumber;
        this.allPackage = allPackage;
        this.rawData = rawData;
        this.flag = flag;
        this.check = check;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TimeData getTd() {
        return td;
    }

    public void setTd(TimeData td) {
        this.td = td;
    }

    public int getOriginPackageNumber() {
        return originPackageNumber;
    }

    public void setOriginPackageNumber(int originPackageNumber) {
        this.originPackageNumber = originPackageNumber;
    }

    public int getAllPackage() {
        return allPackage;
    }

    public void setAllPackage(int allPackage) {
        this.allPackage = allPackage;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public int getCurrentPackage() {
        return currentPackage;
    }

    public void setCurrentPackage(int currentPackage) {
        this.currentPackage = currentPackage;
    }

    @Override
    public String toString() {
        return "HRVOriginData{" +
                "date=" + date +
                ", td=" + td +
                ", originPackageNumber=" + originPackageNumber +
                ", allPackage=" + allPackage +
                ", rawData=" + rawData +
                ", flag=" + flag +
                ", check=" + check +
                ", currentPackage=" + currentPackage +
                '}';
    }
}
