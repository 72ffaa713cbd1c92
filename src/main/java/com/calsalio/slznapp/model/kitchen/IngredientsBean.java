/*
 * Public-field holder for one ingredient's names, images, texts, group, calorie and protein
 * counts, ordering and flag values.
 */
package com.calsalio.slznapp.model.kitchen;

public class IngredientsBean {

    public int sortIndex;
    public String imageUrl;
    public String iconUrl;
    public String name;
    public String alias;
    public String description;
    public String group;
    public String summary;
    public String groupName;
    public String remark;
    public int calorie;
    public int protein;
    public int rank;
    public int flag;
    public int groupId;
    /**
     * The five extra slots are typed Object, so readers must check the runtime type before
     * casting.
     */
    public Object extraOne;
    public Object extraTwo;
    public Object extraThree;
    public Object extraFour;
    public Object extraFive;
}
