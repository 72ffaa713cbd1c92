/*
 * Stores one voice-robot chat message per row and keeps a static in-memory list of one user's
 * messages. getData loads that list once per user. saveModel adds a message at index 0 and writes
 * it, its content row and any device or news rows in one transaction. Fields without @Column live
 * only in memory. clear empties the four tables, while clearData only drops the list.
 */
package com.calsalio.slznapp.model.db;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.model.VoiceRobotErrorBean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

@Table(name = "VoiceRobotBean")
public class VoiceRobotBean extends Model implements Serializable {
    /**
     * Values for type. saveModel branches only on TYPE_DEVICES and TYPE_NEWS; every other type
     * saves just the content row, if there is one, and this row.
     */
    public static final int TYPE_USER_TEXT = 8192;
    public static final int TYPE_PROMPT = 8193;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_ERROR = 8194;
    public static final int TYPE_DEVICES = 1;
    public static final int TYPE_URL = 3;
    public static final int TYPE_NEWS = 4;
    public static final int TYPE_WEATHER = 5;
    /**
     * Own int column, separate from the Id column that Model keeps and that updateAskStatus
     * matches on.
     */
    @Column(onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private int _id;
    @Column
    private int type;
    /**
     * Stored as the Id of a VoiceRobotContentBean row, so that row must be saved before this one.
     */
    @Column(name = "voiceRobotContentBean")
    private VoiceRobotContentBean content;
    @Column
    private boolean isUser = false;
    @Column
    private long timestamp;
    @Column
    private String userId;
    // 表示数据是否是等待服务器数据的占位符
    private boolean isProgress;
    // 表示是否进度条结束
    private boolean isProgressEnd;
    //语音按键是否长按下了
    private boolean isLongPress;
    //询问服务器状态
    @AskStatus
    @Column
    private int askStatus = ASK_STATUS_DEFAULT;
    private boolean isFromVoice;
    //询问服务器失败回调返回的错误数据
    private VoiceRobotErrorBean errorBean;

    /**
     * The library builds loaded rows through this constructor; askStatus starts at
     * ASK_STATUS_DEFAULT until the stored value is read.
     */
    public VoiceRobotBean() {
    }

    public VoiceRobotBean(int type, VoiceRobotContentBean content, boolean isUser, long timestamp, String userId) {
        this.type = type;
        this.content = content;
        this.isUser = isUser;
        this.timestamp = timestamp;
        this.userId = userId;
    }


    /**
     * Builds an in-memory placeholder: only isProgress is set, type is 0 and content is null.
     */
    public VoiceRobotBean(boolean isProgress) {
        this.isProgress = isProgress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public VoiceRobotContentBean getContent() {
        return content;
    }

    public void setContent(VoiceRobotContentBean content) {
        this.content = content;
    }


    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isProgress() {
        return isProgress;
    }

    public void setProgress(boolean progress) {
        isProgress = progress;
    }

    public boolean isProgressEnd() {
        return isProgressEnd;
    }

    public void setProgressEnd(boolean progressEnd) {
        isProgressEnd = progressEnd;
    }

    public boolean isLongPress() {
        return isLongPress;
    }

    public void setLongPress(boolean longPress) {
        isLongPress = longPress;
    }

    @AskStatus
    public int getAskStatus() {
        return askStatus;
    }

    public void setAskStatus(@AskStatus int askStatus) {
        this.askStatus = askStatus;
    }

    /**
     * Writes only the askStatus column of the row whose Id equals getId(), leaving the other
     * columns as stored. The row must already be saved, since before that getId() is null and no
     * row matches.
     */
    public void updateAskStatus() {
        new Update(VoiceRobotBean.class)
                .set("askStatus='" + askStatus + "'")
                .where("Id='" + getId() + "'")
                .execute();
    }

    public boolean isFromVoice() {
        return isFromVoice;
    }

    public void setFromVoice(boolean fromVoice) {
        isFromVoice = fromVoice;
    }

    public VoiceRobotErrorBean getErrorBean() {
        return errorBean;
    }

    public void setErrorBean(VoiceRobotErrorBean errorBean) {
        this.errorBean = errorBean;
    }

    @Override
    public String toString() {
        return "VoiceRobotBean{" +
                "_id=" + _id +
                ", type=" + type +
                ", content=" + content +
                ", isUser=" + isUser +
                ", timestamp=" + timestamp +
                ", userId='" + userId + '\'' +
                ", isProgress=" + isProgress +
                ", isProgressEnd=" + isProgressEnd +
                ", isLongPress=" + isLongPress +
                ", askStatus=" + askStatus +
                ", isFromVoice=" + isFromVoice +
                ", errorBean=" + errorBean +
                '}';
    }

    /*
    内存缓存数据
     */
    private static List<VoiceRobotBean> sData;

    /**
     * The user whose rows sData holds; it is set only after a successful load.
     */
    private static String sUserId;

    /**
     * Returns the cached list for userId, loading it on first use. An empty userId gives null, and
     * a different user, compared ignoring case, drops the old list first. The query result is
     * reversed so its last row comes first, the end saveModel adds to. A failed query prints its
     * trace and returns null, so the next call retries.
     */
    public static List<VoiceRobotBean> getData(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Logc.info("userId is null");
            return null;
        }

        Logc.i("VoiceRobotBean---->getUserLaberData, userId : " + userId + ",,, sUserId : " + sUserId);
        if (sUserId != null && !sUserId.equalsIgnoreCase(userId)) {
            sData = null;
        }

        // Checked again under the class lock, so a thread that waited while another loaded the
        // list reuses it.
        if (sData == null) {
            synchronized (VoiceRobotBean.class) {
                if (sData == null) {
                    try {
                        sData = new Select()
                                .from(VoiceRobotBean.class)
                                .where("userId=?", userId)
                                .execute();
                        Collections.reverse(sData);
                        sUserId = userId;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sData;
    }


    /**
     * 保存Model到数据库
     */
    public void saveModel() {
        // Does nothing, not even a database write, until getData has loaded a list.
        if (sData == null) {
            Logc.info("now, sData is null");
            return;
        }

        // One transaction covers the content, the child rows and this row. If any save throws,
        // endTransaction runs without setTransactionSuccessful and the database writes roll back.
        ActiveAndroid.beginTransaction();
        try {
            sData.add(0, this);

            VoiceRobotContentBean content = this.getContent();
            if (content == null) {
                this.save();
            } else {
                // Content is saved first so it has an Id. The child rows and this row store that
                // Id as their link, and getDeviceInfo or getNews query by it when no list was set.
                content.save();
                if (getType() == TYPE_DEVICES) {
                    List<VoiceRobotDeviceInfoBean> deviceInfos = content.getDeviceInfo();
                    if (deviceInfos != null) {
                        // Null entries are skipped. Each child is pointed at the content before
                        // its save so its link column holds the content's Id.
                        for (int i = 0; i < deviceInfos.size(); i++) {
                            VoiceRobotDeviceInfoBean deviceInfo = deviceInfos.get(i);
                            if (deviceInfo != null) {
                                deviceInfo.setVoiceRobotContentBean(content);
                                deviceInfo.save();
                            }
                        }
                    }
                } else if (getType() == TYPE_NEWS) {
                    List<VoiceRobotNewsBean> news = content.getNews();
                    if (news != null) {
                        for (int i = 0; i < news.size(); i++) {
                            VoiceRobotNewsBean newsInfo = news.get(i);
                            if (newsInfo != null) {
                                newsInfo.setVoiceRobotContentBean(content);
                                newsInfo.save();
                            }
                        }
                    }
                }
                // Saved last so its content column holds the now-assigned content Id.
                this.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Deletes every row of all four tables, for all users, in one transaction. The static list is
     * left untouched; clearData is what drops it.
     */
    public static void clear() {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(VoiceRobotBean.class).execute();
            new Delete().from(VoiceRobotContentBean.class).execute();
            new Delete().from(VoiceRobotDeviceInfoBean.class).execute();
            new Delete().from(VoiceRobotNewsBean.class).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Drops only the in-memory list. sUserId is kept, and the next getData reloads from the
     * database.
     */
    public static void clearData() {
        if (sData != null) {
            sData.clear();
            sData = null;
        }
    }

    /**
     * Source-only marker for ask-status ints. It lists no allowed values, so it constrains
     * nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AskStatus {

    }


    public static final int ASK_STATUS_DEFAULT = 4096;
    public static final int ASK_STATUS_PROGRESS = 4097;
    public static final int ASK_STATUS_SUCCESS = 4098;
    public static final int ASK_STATUS_ERROR = 4099;

}
