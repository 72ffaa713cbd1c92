/*
 * Callback carrying an item's int status, its MusicModel and whether it is the current item.
 */
package com.calsalio.slznapp.manager.music;

import com.calsalio.slznapp.model.music.MusicModel;

public interface SycMusicListener {
    public void onItemStateChanged(int status, MusicModel model,boolean isCurrent);

}
