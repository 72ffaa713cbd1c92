/*
 * Contract for a view that lists device type entries, reports whether it is still active, and
 * takes menu and product click listeners plus the hosting activity.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;

import com.dev.bind.ui.activity.index.callback.OnMenuItemClick;
import com.dev.bind.ui.activity.index.callback.OnProductItemClick;
import com.calsalio.bind.bean.device.DevTypeIdBean;

import java.util.List;

public interface IMenuView {

    // 展示菜单元素
    void showMenuItems(List<DevTypeIdBean> list);

    boolean isViewActive();

    // Listeners
    void setMenuItemClickListener(OnMenuItemClick listener);

    void setProductItemClickListener(OnProductItemClick listener);
    /**
     * 设置当前的activity
     */
    void setActivity(Activity activity);
}
