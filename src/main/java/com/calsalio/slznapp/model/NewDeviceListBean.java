/*
 * Serializable holder for one batch of devices plus the PagerBean kept beside it. Both are stored
 * and returned by reference, with no copying or null checks.
 */
package com.calsalio.slznapp.model;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetsettingsdk.bean.PagerBean;

import java.io.Serializable;
import java.util.List;

public class NewDeviceListBean implements Serializable {
    private List<DeviceBean> list;
    private PagerBean pager;

    public List<DeviceBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setList(List<DeviceBean> list) {
        this.list = list;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }
}
