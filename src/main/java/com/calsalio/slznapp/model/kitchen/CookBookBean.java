/*
 * Public-field holder for a cookbook's name, description, image and creation time, plus nested
 * types for categories of recipes with rating, ingredients, steps and tags.
 */
package com.calsalio.slznapp.model.kitchen;

import java.util.List;

public class CookBookBean {

    public String name;
    public  String description;

    public String imageUrl;

    public String createTime;

    /**
     * Static nested, so it is created on its own as CookBookBean.ResultsBean; no CookBookBean
     * field refers to it.
     */
    public static class ResultsBean {

        public String category;
        public List<RecipesBean> recipes;

        public static class RecipesBean {
            public String name;
            public String imageUrl;
            public String description;
            public double rating;
            public List<String> ingredients;
            public List<String> steps;
            public List<String> tags;
        }
    }


}
