/*
 * Callback that receives the product a user picked from a popup list.
 */
package com.dev.bind.ui.activity.view;

import com.calsalio.bind.bean.device.DevProductBean;

public interface OnPopItemClick {
    void onItemClick(DevProductBean productBean);
}
