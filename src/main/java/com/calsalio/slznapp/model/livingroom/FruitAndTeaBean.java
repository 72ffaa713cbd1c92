/*
 * Public-field holder for one fruit or tea item's name, image and description.
 */
package com.calsalio.slznapp.model.livingroom;

public class FruitAndTeaBean {

    public String name;

    public String image;

    public String description;
}
