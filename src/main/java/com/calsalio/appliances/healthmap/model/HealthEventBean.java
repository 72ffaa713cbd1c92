/*
 * Serializable response body for one page of health events. It holds the item list and the
 * PagerBean paging data that fetchEventList returns.
 */
package com.calsalio.appliances.healthmap.model;

import com.calsalio.appliances.common.model.common.PagerBean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 健康事件对象类
 */

public class HealthEventBean implements Serializable {

    /**
     * Both fields stay null until set, and the getters return them unchanged.
     */
    private List<HealthEventItemBean> list;
    private PagerBean pager;

    public List<HealthEventItemBean> getHealthEventItemBeanList() {
        return list;
    }

    public void setHealthEventItemBeanList(List<HealthEventItemBean> list) {
        this.list = list;
    }

    public PagerBean getPagerBean() {
        return pager;
    }

    public void setPagerBean(PagerBean pager) {
        this.pager = pager;
    }
}
