/*
 * One news entry of a news-type message, stored in its own table with its title, cover, summary,
 * counters and publish time. It links back to its VoiceRobotContentBean through the contentBean
 * column. VoiceRobotContentBean.getNews loads entries by that column, and VoiceRobotBean.saveModel
 * sets the link and saves each entry inside its transaction.
 */
package com.calsalio.slznapp.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "VoiceRobotNewsBean")
public class VoiceRobotNewsBean extends Model implements Serializable {

    @Column(onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private int _id;
    @Column
    private int newsId;
    @Column
    private String title;
    @Column
    private String cover;
    @Column
    private String summary;
    /**
     * The counters are plain ints read and written as given; nothing here increments them or keeps
     * them non-negative.
     */
    @Column
    private int recommend;
    @Column
    private int viewsCount;
    @Column
    private int collectCount;
    @Column
    private int supportCount;
    @Column
    private int shareCount;
    /**
     * pubTime is kept as text and never parsed here.
     */
    @Column
    private String pubTime;
    @Column
    private int voiceRobotContentId;
    /**
     * The column name contentBean, not the field name, is the key getNews passes to getMany, so
     * the two must match for the lazy load to find rows. The value is stored as the content row's
     * Id.
     */
    @Column(name = "contentBean")
    public VoiceRobotContentBean voiceRobotContentBean;

    /**
     * Empty constructor the library uses when it builds rows from query results.
     */
    public VoiceRobotNewsBean() {


    }

    /**
     * Sets every data column but leaves the content link null. saveModel fills it before the first
     * save; a save without it stores no link, so getNews will not find the row.
     */
    public VoiceRobotNewsBean(int newsId, String title, String cover, String summary, int recommend, int viewsCount, int collectCount, int supportCount, int shareCount, String pubTime) {
        this.newsId = newsId;
        this.title = title;
        this.cover = cover;
        this.summary = summary;
        this.recommend = recommend;
        this.viewsCount = viewsCount;
        this.collectCount = collectCount;
        this.supportCount = supportCount;
        this.shareCount = shareCount;
        this.pubTime = pubTime;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public VoiceRobotContentBean getVoiceRobotContentBean() {
        return voiceRobotContentBean;
    }

    /**
     * Changes only the field; call save for it to reach the database.
     */
    public void setVoiceRobotContentBean(VoiceRobotContentBean voiceRobotContentBean) {
        this.voiceRobotContentBean = voiceRobotContentBean;
    }

    public int get_id() {
        return _id;
    }

    /**
     * Sets the own _id column, apart from the Id that Model assigns through save.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        return "VoiceRobotNewsBean{" +
                "_id=" + _id +
                ", newsId=" + newsId +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", summary='" + summary + '\'' +
                ", recommend=" + recommend +
                ", viewsCount=" + viewsCount +
                ", collectCount=" + collectCount +
                ", supportCount=" + supportCount +
                ", shareCount=" + shareCount +
                ", pubTime='" + pubTime + '\'' +
                ", voiceRobotContentBean=" + voiceRobotContentBean +
                '}';
    }
}
