package com.galdarix.uhome.usdk.base.json.req;

import android.text.TextUtils;

import com.galdarix.library.a.a.b;
import com.galdarix.library.a.a_2;
import com.galdarix.library.a.e;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.ProtocolConst;

import java.io.File;

public class LogLevelSetReq extends BasicReq {

    @b(b = "level")
    private String level;

    @b(b = "fileMaxSize")
    private long fileMaxSize;

    @b(b = "writeFile")
    private String writeFile;

    @b(b = "filePath")
    private String filePath;

    public String getWriteFile() {
        return writeFile;
    }

    public void setWriteFile(boolean writeFile) {
        // Stored as the text "TRUE" or "FALSE", not as a boolean.
        this.writeFile = String.valueOf(writeFile).toUpperCase();
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        // Rejects null, empty, or anything other than the five exact level names listed in
        // ProtocolConst.
        if (TextUtils.isEmpty(level) || !level.matches(ProtocolConst.levelPattern)) {
            throw new IllegalArgumentException("invalid log level:" + level);
        }
        this.level = level;
    }

    public long getFileMaxSize() {
        return fileMaxSize;
    }

    public void setFileMaxSize(long fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        // Writability is checked only while no level is set. After setLevel any path is accepted,
        // and a null path reaches the File constructor only in the check.
        if (TextUtils.isEmpty(level) && !new File(filePath).canWrite()) {
            throw new IllegalArgumentException("invalid log file path:" + filePath);
        }
        this.filePath = filePath;
    }

    @Override
    public String serialize() {
        e pb = new e();
        pb.a(ProtocolConst.logLevelSetReqType, a_2.b(this));
        return pb.a();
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
