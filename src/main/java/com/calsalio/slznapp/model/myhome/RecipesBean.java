package com.calsalio.slznapp.model.myhome;

import java.io.Serializable;
import java.util.List;

/**
 * One recipe of a recommended menu (MenuDetailBean.recipes): its name, which the cookbook detail page is opened
 * by, its cover (a storage key the Tencent SDK turns into a download address) and its tags.
 */
public class RecipesBean implements Serializable {
    private String name;
    private String image;
    private List<String> tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
