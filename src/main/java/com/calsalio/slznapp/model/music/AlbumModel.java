package com.calsalio.slznapp.model.music;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The albums of the sleep music page (SleepApi.fetchAlbumList).
 */
public class AlbumModel implements Serializable {
    private ArrayList<AlbumEntity> albums;

    public ArrayList<AlbumEntity> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<AlbumEntity> albums) {
        this.albums = albums;
    }

}
