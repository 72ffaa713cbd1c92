/*
 * Keeps per-user upgrade state in one table: the version code last recorded and how many times
 * close was clicked, each a plain column with a getter and setter.
 */
package com.calsalio.slznapp.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

// 用于存版本更新的标记
@Table(name = "UpgradeFlagBean")
public class UpgradeFlagBean extends Model implements Serializable {
    /**
     * Unique column, so the table holds at most one row per userId.
     */
    @Column(unique = true)
    private String userId;

    // 版本号
    @Column
    private int versionCode;

    // 点击关闭次数
    @Column
    private int closeCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getCloseCount() {
        return closeCount;
    }

    public void setCloseCount(int closeCount) {
        this.closeCount = closeCount;
    }
}
