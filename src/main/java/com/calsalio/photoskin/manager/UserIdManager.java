/*
 * Keeps one process-wide user id, cached in memory and stored in shared preferences under the key
 * skin_user_id. getUserId returns the cached value and otherwise reads the stored one into the
 * cache; setUserId writes the store and, for a non-empty id, the cache; clearUserId empties both.
 */
package com.calsalio.photoskin.manager;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.utils.SharePreferencesUtil;

public class UserIdManager {
    private static final String USER_ID_KEY = "skin_user_id";

    private static UserIdManager instance;

    /**
     * The instance is created on the first call; the class lock is taken only while it is still
     * null.
     */
    public static UserIdManager getInstance() {
        if (instance == null) {
            synchronized (UserIdManager.class) {
                if (instance == null) {
                    instance = new UserIdManager();
                }
            }
        }
        return instance;
    }

    private String userId;

    public String getUserId() {
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }

        String spUserId = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), USER_ID_KEY);
        // A null stored value leaves the field unchanged, so the method can still return null or
        // an empty string.
        if (spUserId != null) {
            userId = spUserId;
        }

        return userId;
    }

    public void setUserId(String userId) {
        // An empty id is not cached, but it is still passed to the preferences write below.
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
        }
        SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), USER_ID_KEY, userId);
    }

    public void clearUserId() {
        if (!TextUtils.isEmpty(userId)) {
            userId = null;
        }
        SharePreferencesUtil.removeKey(AppNetDelegate.getAppContext(), USER_ID_KEY);
    }
}
