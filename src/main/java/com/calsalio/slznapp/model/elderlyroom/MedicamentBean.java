package com.calsalio.slznapp.model.elderlyroom;

import java.io.Serializable;

/**
 * A medicine in a member's medication plan. A row of a member's plan list (medicinal/medicinalList) and a search hit (medicinal/medicines: name the medicine's name). In a plan row, as the screens read it: name the plan's id, unit its use scene, description the medicine, interaction the frequency code, manufacturer the frequency name, shape/color/packaging the first to third time, expiryDate the start time and batchNo the interval (hours) of an interval plan, sort the dose and spec its unit, maxAge the single dose, minAge the days of treatment, status 1 when its reminder is on (2 off), ordinal the same, category 1 for a plan that can't be deleted.
 * One plan (medicinal/getPlan): range 3 when it may be edited.
 */
public class MedicamentBean implements Serializable {
    private String name;
    private String unit;
    private String description;
    private String interaction;
    private String manufacturer;
    private String shape;
    private String color;
    private String packaging;
    private String expiryDate;
    private String batchNo;
    private String sort;
    private String spec;
    private String maxAge;
    private String minAge;
    private int status;
    private int ordinal;
    private int category;
    private String medicamentId;
    private String userMedicamentPlanId;
    private String medicamentName;
    private String medicationUnits;
    private String unitName;
    private int numberOfGrains;
    private String taking;
    private int treatmentDurationDay;
    private int singleDose;
    private String frequency;
    private String frequencyName;
    private String takeDrugTime1;
    private String takeDrugTime2;
    private String takeDrugTime3;
    private String intervalTime;
    private String beginTime;
    private int range;

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getDescription() {
        return description;
    }

    public String getInteraction() {
        return interaction;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getShape() {
        return shape;
    }

    public String getColor() {
        return color;
    }

    public String getPackaging() {
        return packaging;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getSort() {
        return sort;
    }

    public String getSpec() {
        return spec;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public String getMinAge() {
        return minAge;
    }

    public int getStatus() {
        return status;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public int getCategory() {
        return category;
    }

    public String getMedicamentId() {
        return medicamentId;
    }

    public String getUserMedicamentPlanId() {
        return userMedicamentPlanId;
    }

    public String getMedicamentName() {
        return medicamentName;
    }

    public String getMedicationUnits() {
        return medicationUnits;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getNumberOfGrains() {
        return numberOfGrains;
    }

    public String getTaking() {
        return taking;
    }

    public int getTreatmentDurationDay() {
        return treatmentDurationDay;
    }

    public int getSingleDose() {
        return singleDose;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public String getTakeDrugTime1() {
        return takeDrugTime1;
    }

    public String getTakeDrugTime2() {
        return takeDrugTime2;
    }

    public String getTakeDrugTime3() {
        return takeDrugTime3;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getRange() {
        return range;
    }

}
