/*
 * Builds the request that changes the log level and file-logging settings. setLevel and
 * setFilePath check their input and throw IllegalArgumentException, so a rejected value is not
 * stored. serialize wraps the annotated fields under log_level_set_req, and ProtocolProcessor maps
 * this class to LogLevelSetResp for replies.
 */
package com.galdarix.uhome.usdk.base.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.JsonObject;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.ProtocolConst;

import java.io.File;

public class LogLevelSetReq extends BasicReq {

    @JsonField(name = "level")
    private String level;

    @JsonField(name = "fileMaxSize")
    private long fileMaxSize;

    @JsonField(name = "writeFile")
    private String writeFile;

    @JsonField(name = "filePath")
    private String filePath;

    public String getWriteFile() {
        return writeFile;
    }

    /**
     * Stored as the text TRUE or FALSE rather than as a JSON boolean.
     */
    public void setWriteFile(boolean writeFile) {
        this.writeFile = String.valueOf(writeFile).toUpperCase();
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        if (TextUtils.isEmpty(level) || !level.matches(ProtocolConst.levelPattern)) {
            throw new IllegalArgumentException("invalid log level:" + level);
        }
        this.level = level;
    }

    public long getFileMaxSize() {
        return fileMaxSize;
    }

    /**
     * No range check is made, and the value stays 0 if never set.
     */
    public void setFileMaxSize(long fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * File.canWrite is false for a path that does not exist, so the file or directory must already
     * be there.
     */
    public void setFilePath(String filePath) {
        // Rejects a null, empty, or unwritable path.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).canWrite()) {
            throw new IllegalArgumentException("invalid log file path:" + filePath);
        }
        this.filePath = filePath;
    }

    @Override
    public String serialize() {
        JsonObject pb = new JsonObject();
        // Produces a one-key object, {"log_level_set_req": ...}, the same single-key form that
        // parseIncoming reads on the way in.
        pb.put(ProtocolConst.logLevelSetReqType, JsonUtil.toJson(this));
        return pb.toJsonString();
    }

    @Override
    public String toString() {
        return "LogLevelSetReq{" +
                "sn=" + getSn() +
                ", level=" + level +
                ", fileMaxSize=" + fileMaxSize +
                ", filePath='" + filePath + "}";
    }
}
