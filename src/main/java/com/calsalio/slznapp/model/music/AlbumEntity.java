package com.calsalio.slznapp.model.music;

import java.io.Serializable;

/**
 * An album tab of the sleep music page; count is the number of its tracks (under 2: a grid, else a list).
 */
public class AlbumEntity implements Serializable {
    private String albumId;
    private String name;
    private int count;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
