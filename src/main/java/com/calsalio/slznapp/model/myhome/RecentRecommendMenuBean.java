/*
 * Plain holder for the latest menu: three strings with getters and setters, and no parsing done
 * here.
 */
package com.calsalio.slznapp.model.myhome;

import java.io.Serializable;

/** The latest recommended menu (/kitchen/menuInfoController/quyRecentMenuDetailsList): its picture (JSON), its dishes (JSON) and a message. */
public class RecentRecommendMenuBean implements Serializable {
    private String imageUrl;
    /**
     * Stays a raw string here, so readers must parse it themselves into MenuDetailBean parts
     * before reaching any recipe.
     */
    private String description;
    private String message;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
