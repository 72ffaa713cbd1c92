/*
 * Subclasses implement bind, which runs with the activity when a list row is tapped.
 */
package com.meltezo.common.ui;

import android.app.Activity;

/**
 * 第三方绑定列表+设备第三方绑定策略公用类库
 */
public abstract class ThirdBindStrategy {
    public abstract void bind(Activity activity);
}
