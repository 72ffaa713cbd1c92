package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * A Weibo user's profile as users/show answers it: id, screen name, avatar, gender ("m" / "f"), province and city.
 */
public class SinaUserInfo implements Serializable {
    private String idstr;
    private String screen_name;
    private String profile_image_url;
    private String gender;
    private String province;
    private String city;

    public String getIdstr() {
        return idstr;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public String getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
