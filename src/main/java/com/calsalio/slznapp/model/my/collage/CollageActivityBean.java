package com.calsalio.slznapp.model.my.collage;

/**
 * One activity the account took part in (/v1/app/chome/userActivity/getList): its cover and its type,
 * which the list hands to the activity detail as the activity's id.
 */
public class CollageActivityBean {
    private int type;
    private String imageUrl;

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
