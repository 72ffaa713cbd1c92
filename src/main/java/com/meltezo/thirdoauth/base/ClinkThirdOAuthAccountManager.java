/*
 * Keeps the OAuth account model both in memory and in shared preferences, stored as a Base64
 * string under getKeyPrefix plus a fixed suffix, so a subclass that overrides the prefix gets its
 * own entry. Loading prefers the in-memory copy while it holds a token, and saving and clearing
 * update both places. A separate clock pair keeps a calibrated time that getTime2 advances only in
 * jumps of at least the timeout.
 */
package com.meltezo.thirdoauth.base;

import android.text.TextUtils;

import com.meltezo.thirdoauth.bean.ClinkThirdOAuthAccountModel;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.SharePreferencesUtil;

public class ClinkThirdOAuthAccountManager {

    private ClinkThirdOAuthAccountModel accountModel = new ClinkThirdOAuthAccountModel();

    private Long lastUpdateTime = System.currentTimeMillis();//上次更新时间
    private Long timeOffset = 0L; //要叠加的时间量值
    private Long timeoutMillis = 9 * 60 * 1000L; //机器超时人为限制时间

    public ClinkThirdOAuthAccountManager() {
        accountModel.setAccessToken("");
    }

    /**
     * 经过的时间达到超时时间时推进上次更新时间, 并返回它
     */
    public Long getTime2() {

        // Real time plus the offset gives the calibrated now. For example, after setTime(1000000)
        // at real time T, a call at T plus 5 minutes gives difTime 300000, below the 540000
        // timeout, so 1000000 is returned. A call at T plus 10 minutes advances it to 1600000.
        Long difTime = System.currentTimeMillis() + timeOffset - lastUpdateTime;

        if (difTime >= timeoutMillis) {
            lastUpdateTime += difTime;
        }

        return lastUpdateTime;
    }


    /**
     * @param time : null表示将时间校准当前时间, 否则校准为 time
     */
    public void setTime(Long time) {
        if (time == null) {
            time = System.currentTimeMillis();
        }

        this.lastUpdateTime = time;
        this.timeOffset = time - System.currentTimeMillis();
    }

    public ClinkThirdOAuthAccountModel getAccountModel() {
        return accountModel;
    }

    private String getStorageKey() {
        return getKeyPrefix() + "_auth_model";
    }

    public String getKeyPrefix() {
        return "";
    }

    public ClinkThirdOAuthAccountModel loadAccountModel() {
        if (accountModel != null && !TextUtils.isEmpty(accountModel.getAccessToken())) {
            return accountModel;
        }
        ClinkThirdOAuthAccountModel model = (ClinkThirdOAuthAccountModel) Base64.strBase64Obj(SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), getStorageKey()));
        if (model != null) {
            accountModel = model;
        }
        return accountModel;
    }

    public void saveAccountModel(ClinkThirdOAuthAccountModel model) {
        if (accountModel != null) {
            accountModel = model;
        }
        SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), getStorageKey(), Base64.objBase64Str(model));
    }

    /**
     * 清空token
     */
    public void clearAccessToken() {
        if (accountModel != null) {
            accountModel.setAccessToken("");
        }
        SharePreferencesUtil.removeKey(AppNetDelegate.getAppContext(), getStorageKey());
    }

    public boolean hasAccessToken() {
        // Reads storage each time rather than the in-memory model, so a token set in memory but
        // never saved counts as absent.
        ClinkThirdOAuthAccountModel model = (ClinkThirdOAuthAccountModel) Base64.strBase64Obj(SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), getStorageKey()));
        return model != null && !TextUtils.isEmpty(model.getAccessToken());
    }


}
