/*
 * Serializable holder of province, city and district names as public fields.
 */
package com.calsalio.slznapp.model;

import java.io.Serializable;

public class FamilyLocationInfoBean implements Serializable {
    public String provinceName;//省
    public String cityName;//市
    public String areaName;//区
}
