package com.calsalio.slznapp.model.myhome;

import java.io.Serializable;
import java.util.List;

/**
 * One part of a recent recommended menu (RecentRecommendMenuBean.description holds a JSON array of these): its
 * recipes.
 */
public class MenuDetailBean implements Serializable {
    private List<RecipesBean> recipes;

    public List<RecipesBean> getRecipes() {
        return recipes;
    }

    public void setRecipes(List<RecipesBean> recipes) {
        this.recipes = recipes;
    }
}
