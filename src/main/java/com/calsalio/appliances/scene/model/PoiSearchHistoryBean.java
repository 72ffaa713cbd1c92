/*
 * Serializable record of a searched place: a title, a content text and a latitude/longitude pair,
 * with plain accessors.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

/**
 * A place the user searched for on the fence map.
 */
public class PoiSearchHistoryBean implements Serializable {
    private String title;
    private String content;
    /**
     * Coordinates default to 0.0 until set, so an unset entry points at 0,0.
     */
    private double lat;
    private double lng;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

}
