/*
 * Public-field holder for a recommendation's reason, its id, creation time and details text, with
 * nested types for categorized recipes.
 */
package com.calsalio.slznapp.model.kitchen;

import java.io.Serializable;
import java.util.List;

public class RecipeRecommendationBean implements Serializable {

    public String reason;
    public String reasonId;
    public String createTime;
    public String recommendDetails;

    /**
     * Only the outer class implements Serializable; this type and RecipesBean do not, and no outer
     * field holds them.
     */
    public static class ResultsBean {

        public String category;
        public List<RecipesBean> recipes;

        public static class RecipesBean {
            public String name;
            public String imageUrl;
            public String description;
            public double rating;
            public List<String> ingredients ;
            public List<String> steps ;
            public List<String> tags ;
        }
    }


}
