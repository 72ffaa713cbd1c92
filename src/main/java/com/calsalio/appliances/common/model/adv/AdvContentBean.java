/*
 * A Serializable advert as the server sends it: a cover image, a stay time, a tap target given by
 * dataType and dataId, and nested content. The content carries news and activity fields and a list
 * of media URLs. Only getters and setters are declared, so any checking of values belongs to the
 * callers.
 */
package com.calsalio.appliances.common.model.adv;

import java.io.Serializable;
import java.util.List;

/**
 * Advertisement content: what the splash and find pages show and where a tap leads (dataType, dataId).
 */
public class AdvContentBean implements Serializable {
    /**
     * Which kind of target a tap opens; dataId picks the item within that kind.
     */
    private int dataType;
    private int dataId;
    private String advCover;
    /**
     * How long the advert stays on screen; its unit is set by the sender.
     */
    private long stayTime;
    private ContentBean content;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public String getAdvCover() {
        return advCover;
    }

    public void setAdvCover(String advCover) {
        this.advCover = advCover;
    }

    public long getStayTime() {
        return stayTime;
    }

    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Details of the tap target: news and activity fields and the media to show.
     */
    public static class ContentBean implements Serializable {
        private int newsId;
        private int activityId;
        private String activityLink;
        private String activityTitle;
        /**
         * May be null when the server sends no media.
         */
        private List<MediaBean> list;

        public int getNewsId() {
            return newsId;
        }

        public void setNewsId(int newsId) {
            this.newsId = newsId;
        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public String getActivityLink() {
            return activityLink;
        }

        public void setActivityLink(String activityLink) {
            this.activityLink = activityLink;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public List<MediaBean> getList() {
            return list;
        }

        public void setList(List<MediaBean> list) {
            this.list = list;
        }

        /**
         * One media entry, holding only its URL.
         */
        public static class MediaBean implements Serializable {
            private String mediaUrl;

            public String getMediaUrl() {
                return mediaUrl;
            }

            public void setMediaUrl(String mediaUrl) {
                this.mediaUrl = mediaUrl;
            }

        }

    }

}
