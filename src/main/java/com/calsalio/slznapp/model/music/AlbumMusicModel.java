package com.calsalio.slznapp.model.music;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of an album's tracks (/v4/app/csleep/musicTags/getMusicList, children room album media).
 */
public class AlbumMusicModel implements Serializable {
    private ArrayList<MusicModel> musics;

    public ArrayList<MusicModel> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<MusicModel> musics) {
        this.musics = musics;
    }

}
