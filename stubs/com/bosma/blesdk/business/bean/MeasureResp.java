package com.bosma.blesdk.business.bean;

/**
 * Stand-in for the Bosma BLE SDK (com.bosma.blesdk, a vendor aar no registry serves): a body-fat measurement of the scale, values as strings like the SDK gives them.
 */
public class MeasureResp {

    private String weight;
    private String bodyFat;
    private String bone;
    private String tbw;
    private String bmi;
    private String kCal;
    private String boneMuscle;

    public MeasureResp(String weight, String bodyFat, String bone, String tbw, String bmi, String kCal, String boneMuscle) {
        this.weight = weight;
        this.bodyFat = bodyFat;
        this.bone = bone;
        this.tbw = tbw;
        this.bmi = bmi;
        this.kCal = kCal;
        this.boneMuscle = boneMuscle;
    }

    public String getWeight() {
        return weight;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public String getBone() {
        return bone;
    }

    public String getTbw() {
        return tbw;
    }

    public String getBmi() {
        return bmi;
    }

    public String getkCal() {
        return kCal;
    }

    public String getBoneMuscle() {
        return boneMuscle;
    }
}
