/*
 * Reads the signed-in user's current house from shared preferences and answers house id and
 * permission queries from it.
 */
package com.calsalio.appliances.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.appliances.common.R;
import com.calsalio.appliances.common.model.common.HouseBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;

public class CommonUtils {

    /**
     * The JSON is stored under cur_house_bean plus the user id, so each user has a separate
     * current house. With no user or an empty string the result is null.
     */
    public static HouseBean getCurHouseBean(Context context){
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getCurrentUser();
        if(userInfoBean != null){
            String houseBeanJson = SharePreferencesUtil.getString(context,"cur_house_bean"+userInfoBean.getUserId());
            if(!TextUtils.isEmpty(houseBeanJson)){
                return GsonUtil.getInstance().toObject(houseBeanJson,HouseBean.class);
            }
        }
        return null;
    }

    /**
     * 返回当前家庭的houseId，没有当前家庭时返回0
     * */
    public static int getHouseId(Context context){
        HouseBean houseBean = getCurHouseBean(context);
        int houseId = 0;
        if(houseBean != null){
            houseId = houseBean.getHouseId();
        }
        return houseId;

    }

    /**
     * @param authorityType 权限值
     * */
    public static boolean whetherAuthority(Context context,int authorityType){
        // Invite 0 grants every permission. Invite 1 grants one only when the permission string
        // contains the number as a substring, so type 1 also matches "12". Every other case,
        // including no house, shows the no-authority toast and returns false.
        HouseBean houseBean = getCurHouseBean(context);
        boolean membership = false;
        if(houseBean != null){
            if(houseBean.getInvite() == 0){
                membership = true;
            }else if(houseBean.getInvite() == 1
                    && !TextUtils.isEmpty(houseBean.getPermission())
                    && houseBean.getPermission().contains(String.valueOf(authorityType))){
                membership = true;
            }
        }

        if(!membership){
            ToastUtil.showShortToast(context, context.getString(R.string.no_authority_tip));
        }
        return membership;
    }
}
