/*
 * Declares what a host activity needs from the category menu: attach it, feed it device types,
 * select a type by name, hook product and category callbacks, and check for emptiness.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;

import com.dev.bind.ui.activity.index.listener.DevProductCallback;
import com.dev.bind.ui.activity.index.listener.DevTypeIdCallback;
import com.calsalio.bind.bean.device.DevTypeIdBean;

import java.util.List;

public interface MenuViewApi {

    void selectTypeByName(String currentDeviceType);

    void setProductListener(DevProductCallback backListener);

    void setCategoryListener(DevTypeIdCallback o);

    void setTypes(List<DevTypeIdBean> types);

    void attach(Activity homeActivity);

    boolean isEmpty();
}
