package com.calsalio.slznapp.model.my.collage;

import java.io.Serializable;

/**
 * One activity the account joined (/v1/app/chome/userActivity/getList): its picture and its type, the
 * id its detail page is opened by.
 */
public class CollageActivityBean implements Serializable {
    private int type;
    private String imageUrl;

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
