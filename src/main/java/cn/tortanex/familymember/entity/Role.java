/*
 * A family member profile that stands for either a virtual member or the signed-in account itself.
 * The integer fields start as INTEGER_VALUE_NOT_SET, sex defaults to male and birthday to a fixed
 * date until they are filled in. getMaster builds the master role from the login SDK's current
 * user.
 */
package cn.tortanex.familymember.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;

import java.io.Serializable;

public class Role implements Serializable {
    /**
     * Marks virtualAccountId, height and weight as not yet known.
     */
    public static final int INTEGER_VALUE_NOT_SET = -1;
    public static final int SEX_MALE = 1, SEX_FEMALE = 2;

    /**
     * 是否代表主控账号
     */
    public boolean isMaster = false;

    /**
     * 角色名
     */
    public String roleName;

    /**
     * 虚拟角色id
     */
    public int virtualAccountId = INTEGER_VALUE_NOT_SET;

    /**
     * 头像url
     */
    public String avatar;

    /**
     * 角色昵称
     */
    public String nickName;

    /**
     * 身高
     */
    public int height = INTEGER_VALUE_NOT_SET;

    /**
     * 性别
     */
    public int sex = SEX_MALE;

    /**
     * 体重
     */
    public int weight = INTEGER_VALUE_NOT_SET;

    /**
     * 生日
     */
    public String birthday = "2000-01-01";

    @Nullable
    public static Role getMaster() {
        HetUserInfoBean bean = HetUserManager.getInstance().getCurrentUser();
        if (null != bean) {
            Role masterRole = new Role();
            masterRole.isMaster = true;
            masterRole.avatar = bean.getAvatar();
            masterRole.nickName = bean.getUserName();
            // Only the exact string "2" maps to female; any other value, including null, gives
            // male.
            masterRole.sex = TextUtils.equals(bean.getSex(), "2") ? Role.SEX_FEMALE : Role.SEX_MALE;
            masterRole.birthday = bean.getBirthday();
            try {
                // A null or non-numeric height throws inside parseInt, is caught, and leaves
                // height at INTEGER_VALUE_NOT_SET.
                masterRole.height = Integer.parseInt(bean.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return masterRole;
        }

        // Returned when the login manager has no current user.
        return null;
    }
}
