package com.calsalio.slznapp.model.music;

import com.calsalio.slznapp.model.music.enums.MusicStatus;

import java.io.Serializable;
import java.util.List;

/**
 * A track of a sleep music album: type is its album id, labels its play type (above 1: played as a stream),
 * category 2 marks stories; entities are its media files (the first is played and downloaded). status and
 * progress (download, 0..1) are kept on the phone only.
 */
public class MusicModel implements Serializable {
    private int id;
    private int musicId;
    private String name;
    private String artist;
    private String url;
    private int type;
    private int category;
    private int labels;
    private List<MusicEntity> entities;
    private MusicStatus status;
    private float progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist == null ? "" : artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getLabels() {
        return labels;
    }

    public void setLabels(int labels) {
        this.labels = labels;
    }

    public List<MusicEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<MusicEntity> entities) {
        this.entities = entities;
    }

    /** Never null: a track from the server starts as not downloaded, a radio (artist 电台, streamed) as ready. */
    public MusicStatus getStatus() {
        if (status == null) {
            return getArtist().contains("电台") ? MusicStatus.DOWNLOADED : MusicStatus.UNDOWNLOAD;
        }
        return status;
    }

    public void setStatus(MusicStatus status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** The same track of the same album. */
    public boolean isSameAs(MusicModel other) {
        return other != null && other.type == type && other.musicId == musicId && other.id == id;
    }
}
