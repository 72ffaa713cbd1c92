package com.calsalio.library.setting;

import android.app.Activity;

import java.util.List;

/**
 * 该对象为跳转到设置页面的sdk
 *
 */
public interface ISettingSDK<T,Q> {
    /**
     * 打开设置模块
     *
     * @param activity  The activity.
     * @param bundle    The bundle.
     * @param isOpenNewActivity    is open new page
     * @param itemViewBeanList paramters
     */
    void openSettings(Activity activity, T bundle,boolean isOpenNewActivity, List<Q> itemViewBeanList);


    /**
     * 打开设置模块
     *
     * @param activity  The activity.
     * @param bundle    The bundle.
     * @param isOpenNewActivity    is open new page
     * @param itemViewBeanList paramters
     * @param settingUiTypeFlag 界面的样式风格
     */
    void openSettingsWithFlag(Activity activity, T bundle,boolean isOpenNewActivity,
                              List<Q> itemViewBeanList,boolean
                                      settingUiTypeFlag);

    /**
     * 不界面上的参数存储起来
     *
     * @param activity  The activity.
     * @param itemViewBeanList paramters
     * @param isContinueSave 当保存是否需要再次上传数据
     */
    void saveSettings(Activity activity, List<Q> itemViewBeanList,
                      boolean isContinueSave);

    /**
     * 不界面上的参数存储起来
     *
     * @param activity  The activity.
     * @param itemViewBeanList paramters
     * @param isContinueSave 当保存是否需要再次上传数据
     * @param isChange 是否需要判断更改参数后在发该给服务器
     */
    void saveSettingsWithFlags(Activity activity, List<Q> itemViewBeanList,
                      boolean isContinueSave,boolean isChange);


}
