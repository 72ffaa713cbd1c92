/*
 * Holds one recommended news item in the childroom package: an int id, a title, a URL and a
 * summary. All four are plain fields with getters and setters; none is checked, so the id defaults
 * to 0 and the strings to null.
 */
package com.calsalio.slznapp.model.childroom;

public class ChildRecommendNewsBean {

    private int newsId;
    private String newsTitle;
    private String newsUrl;
    private String newsSummary;

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getNewsSummary() {
        return newsSummary;
    }

    public void setNewsSummary(String newsSummary) {
        this.newsSummary = newsSummary;
    }
}
