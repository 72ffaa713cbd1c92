package com.meltezo.tuya.bean;

import java.io.Serializable;

/**
 * Serializable so it can travel as the "tortanexTuYaUser" intent extra; the nested NsTuYaUser is
 * Serializable too.
 */
public class TortanexTuYaUser implements Serializable {

    /**
     * Marks that no home has been chosen; it is the default for mHomeId.
     */
    public static final long DEFULT_NON_HOME_ID = -1000;

    /**
     * the config mode selected by user(EZ or AP)
     */
    private int mConfigMode;
    /**
     * the home id
     */
    private long mHomeId = DEFULT_NON_HOME_ID;
    /**
     * the Tuya user info
     */
    private NsTuYaUser mNsTuYaUser;

    public TortanexTuYaUser() {
    }

    public TortanexTuYaUser(int configMode, long homeId, NsTuYaUser nsTuYaUser) {
        this.mConfigMode = configMode;
        this.mHomeId = homeId;
        this.mNsTuYaUser = nsTuYaUser;
    }

    /**
     * ConfigModeSelectActivity stores 0 for EZ and 1 for AP.
     */
    public int getConfigMode() {
        return mConfigMode;
    }

    public void setConfigMode(int configMode) {
        this.mConfigMode = configMode;
    }

    public long getHomeId() {
        return mHomeId;
    }

    public void setHomeId(long homeId) {
        this.mHomeId = homeId;
    }

    public NsTuYaUser getNsTuYaUser() {
        return mNsTuYaUser;
    }

    public void setNsTuYaUser(NsTuYaUser nsTuYaUser) {
        this.mNsTuYaUser = nsTuYaUser;
    }

    @Override
    public String toString() {
        // Reads uid and sid from mNsTuYaUser when it is set.
        return "TortanexTuYaUser{" +
                "mConfigMode=" + mConfigMode +
                ",mHomeId=" + mHomeId +
                ", mNsTuYaUser=" + (mNsTuYaUser == null ? "null"
                        : "uid:" + mNsTuYaUser.getUid() + ",sid:" + mNsTuYaUser.getSid()) +
                '}';
    }
}
