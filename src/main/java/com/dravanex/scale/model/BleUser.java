package com.dravanex.scale.model;

/** The person measured; a kitchen scale needs none of these, body scales use all of them. */
public class BleUser {
    private String userId;
    private int height;
    private int gender;
    private int age;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
}
