package com.calsalio.slznapp.model.music;

import java.io.Serializable;

/**
 * One media file of a track: its address (title), cover (url), length in seconds and size in bytes.
 */
public class MusicEntity implements Serializable {
    private String entityId;
    private String title; // media address, also the download url
    private String url; // cover image
    private int duration; // seconds
    private long size; // bytes

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
