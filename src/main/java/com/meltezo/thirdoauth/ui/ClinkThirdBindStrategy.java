package com.meltezo.thirdoauth.ui;

import android.app.Activity;

/**
 * 第三方绑定策略
 */
public abstract class ClinkThirdBindStrategy {
    /**
     * 绑定流程实现
     *
     * @param activity 当前绑定类型列表页实体
     */
    public abstract void bind(Activity activity);
}
