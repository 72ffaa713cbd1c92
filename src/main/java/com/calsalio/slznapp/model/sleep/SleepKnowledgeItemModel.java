package com.calsalio.slznapp.model.sleep;

import java.util.List;

/** One sleep article of /v4/app/csleep/tags/getArticleList: cover, title and its labels. */
public class SleepKnowledgeItemModel implements java.io.Serializable {
    private int id;
    private String title;
    private String cover;
    private List<SleepKonwledgeTagsEntity> moreLabels;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<SleepKonwledgeTagsEntity> getMoreLabels() {
        return moreLabels;
    }
}
