/*
 * Works out where downloaded tracks are stored and under what file name. It then uses the
 * okdownload status check to mark list entries whose file has finished downloading. Paths and
 * names come only from each model's first entity.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.content.Context;

import com.calsalio.slznapp.model.music.MusicEntity;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.hetloginbizsdk.utils.HetFrescoUtil;
import com.liulishuo.okdownload.StatusUtil;

import java.io.File;
import java.util.ArrayList;

public class MusicDownLoadUtil {

    /**
     * Music下载存放音乐固定地址
     */
    public static final String MUSIC_DIR = "/music_smart_home/";

    /**
     * 获取音乐下载目录
     */
    public static String getDownloadDir(Context mContext) {
        String path = null;
        if (HetFrescoUtil.isExistSDCard()) {
            // Uses the external app files directory when an SD card is reported, otherwise
            // internal files; either way the fixed music folder is appended.
            path = mContext.getExternalFilesDir(null) + File.separator + MUSIC_DIR;
        } else {
            path = mContext.getFilesDir().getAbsolutePath() + File.separator + MUSIC_DIR;
        }

        return path;

    }


    /**
     * Type_MusicId_EntityId_Name.ext
     *
     * @param mMusic Model
     * @return 组装文件 名称
     */
    public static String buildFileName(MusicModel mMusic) {
        // The first entity's title serves as the download URL, so getEntities must be non-empty.
        // Example: type 1, music id 5, entity id 9, name Rain and a title ending in a.mp3 give
        // 1_5_9_Rain.mp3.
        String url = mMusic.getEntities().get(0).getTitle();
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(mMusic.getType());
        mStringBuilder.append("_");
        mStringBuilder.append(mMusic.getMusicId());
        mStringBuilder.append("_");
        mStringBuilder.append(mMusic.getEntities().get(0).getEntityId());
        mStringBuilder.append("_");
        mStringBuilder.append(mMusic.getName());
        mStringBuilder.append(getFileExtension(url));
        return mStringBuilder.toString();
    }

    /**
     * 获取链接后缀
     */
    public static String getFileExtension(String url) {
        // Returns everything from the last dot, dot included. With no dot, the null result is
        // appended by StringBuilder as the text null. A URL whose only dot is in the host yields
        // the tail of the host instead.
        int lastIndex = url.lastIndexOf(".");
        if (lastIndex != -1) {
            return url.substring(lastIndex);
        } else {
            return null;
        }
    }

    public static void updateDownloadStatus(Context mContext, ArrayList<MusicModel> musicList) {
        String mFileDir = getDownloadDir(mContext);

        for (int i = 0; i < musicList.size(); i++) {
            MusicModel musicModel = musicList.get(i);
            // Checks the same URL, directory and file name used to start the download. Only
            // COMPLETED upgrades a model; other statuses leave it unchanged.
            if (StatusUtil.getStatus(musicModel.getEntities().get(0).getTitle(), mFileDir, MusicDownLoadUtil.buildFileName(musicModel)) == StatusUtil.Status.COMPLETED) {
                musicModel.setStatus(MusicStatus.DOWNLOADED);
            }
        }
    }


}
