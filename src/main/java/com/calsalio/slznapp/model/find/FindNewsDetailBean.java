/*
 * Read-only holder for an article's title, summary and cover address, the user's two marks and the
 * support and collect counts. It has getters only, so its values come from deserialization; int
 * fields left unset read 0, which means unmarked.
 */
package com.calsalio.slznapp.model.find;

import java.io.Serializable;

/**
 * One article with the user's marks on it (/v1/app/cms/news/isDoEvent): isCollect / isSupport 1 = marked, 0 = not.
 */
public class FindNewsDetailBean implements Serializable {
    private String title;
    private String summary;
    private String cover;
    private int isCollect;
    private int isSupport;
    private int supportCount;
    private int collectCount;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getCover() {
        return cover;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getCollectCount() {
        return collectCount;
    }
}
