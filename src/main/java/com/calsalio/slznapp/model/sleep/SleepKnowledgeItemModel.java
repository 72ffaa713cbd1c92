package com.calsalio.slznapp.model.sleep;

import java.util.List;

/**
 * One sleep article of /v4/app/csleep/tags/getArticleList: cover, title and its labels; the children's room lists
 * news articles in the same item (id, cover, summary, title set from the news).
 */
public class SleepKnowledgeItemModel implements java.io.Serializable {
    private int id;
    private String title;
    private String cover;
    private String summary;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
