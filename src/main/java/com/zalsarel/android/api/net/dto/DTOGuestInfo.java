package com.zalsarel.android.api.net.dto;

/** The person weighed when no account is used. */
public class DTOGuestInfo {
    public enum Gender {
        MALE, FEMALE
    }

    public Gender gender;
    public int age;
    public double height;
}
