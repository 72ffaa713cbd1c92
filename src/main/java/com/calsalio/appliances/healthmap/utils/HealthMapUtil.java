/*
 * Keeps a per-user "health map opened" flag in SharedPreferences, keyed by a fixed prefix plus the
 * current user's id from HetUserManager. With no logged-in user, the read reports false and the
 * write does nothing, so the flag never lands under a shared key.
 */
package com.calsalio.appliances.healthmap.utils;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;

public class HealthMapUtil {

    public static boolean isOpened(Context context){
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getCurrentUser();
        if(userInfoBean==null){
            return false;
        }
        // A user who has never set the flag reads as SharePreferencesUtil's default for a missing
        // boolean.
        return SharePreferencesUtil.getBoolean(context,"HEALTH_MAP_HAS_OPEN" + userInfoBean.getUserId());
    }

    public static void setOpened(Context context,boolean hasOpen){
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getCurrentUser();
        if(userInfoBean==null){
            return;
        }
        SharePreferencesUtil.putBoolean(context,"HEALTH_MAP_HAS_OPEN" + userInfoBean.getUserId(),hasOpen);
    }

}
