/*
 * ActiveAndroid table of known places, each with a tag, centre, radius and address. saveData
 * upserts by areaTagId: it looks up the stored row with that key, copies every column from the
 * given bean onto it and saves it. queryAreaTagBeanList reads back the whole table.
 */
package com.calsalio.appliances.healthmap.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * A known place (home, work ...) that stays are matched to by distance.
 */
@Table(name = "AreaTagBean")
public class AreaTagBean extends Model implements Serializable {

    /**
     * String key that saveData matches on; separate from the row id ActiveAndroid gives each
     * Model.
     */
    @Column(name = "areaTagId")
    private String areaTagId;
    @Column(name = "tag")
    private String tag;
    @Column(name = "centerLatitude")
    private double centerLatitude;
    @Column(name = "centerLongitude")
    private double centerLongitude;
    /**
     * A float, unlike the int radius of a stay.
     */
    @Column(name = "radius")
    private float radius;
    @Column(name = "address")
    private String address;

    /**
     * No-argument constructor that ActiveAndroid needs to build rows from query results.
     */
    public AreaTagBean() {
    }

    public String getAreaTagId() {
        return areaTagId;
    }

    public void setAreaTagId(String areaTagId) {
        this.areaTagId = areaTagId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public double getCenterLatitude() {
        return centerLatitude;
    }

    public void setCenterLatitude(double centerLatitude) {
        this.centerLatitude = centerLatitude;
    }

    public double getCenterLongitude() {
        return centerLongitude;
    }

    public void setCenterLongitude(double centerLongitude) {
        this.centerLongitude = centerLongitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Stores the bean as the row of its areaTagId: updates that row when it exists, else inserts a new
     * one, so a bean whose areaTagId changed becomes a row of its own.
     */
    public static void saveData(AreaTagBean bean) {
        // executeSingle gives one matching row or null; if several rows share the key only that
        // one is updated.
        AreaTagBean row = new Select().from(AreaTagBean.class).where("areaTagId=?", bean.getAreaTagId()).executeSingle();
        if (row == null) {
            // A new object has no row id yet, so save inserts it.
            row = new AreaTagBean();
        }
        // Copying column by column onto the looked-up row keeps that row's id, so save updates it
        // instead of adding a second row; the passed bean itself is never saved.
        row.areaTagId = bean.areaTagId;
        row.tag = bean.tag;
        row.centerLatitude = bean.centerLatitude;
        row.centerLongitude = bean.centerLongitude;
        row.radius = bean.radius;
        row.address = bean.address;
        row.save();
    }

    /** All known places. */
    public static List<AreaTagBean> queryAreaTagBeanList() {
        // No filter or order clause: every stored place comes back.
        return new Select().from(AreaTagBean.class).execute();
    }
}
