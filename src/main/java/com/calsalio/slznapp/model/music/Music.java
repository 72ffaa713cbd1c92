package com.calsalio.slznapp.model.music;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What the player plays: artist holds the media (a downloaded file's path or a radio stream's address), with the
 * name and cover shown on the play bar and the notification.
 */
public class Music implements Serializable {
    private String artist;
    private String name;
    private String cover;
    private int musicId;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    /** The same media. */
    public boolean isSameMusic(Music other) {
        return other != null && TextUtils.equals(artist, other.artist);
    }
}
