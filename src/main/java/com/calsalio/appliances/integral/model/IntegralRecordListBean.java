/*
 * Serializable holder for one page of the points history, pairing that page's IntegralRecordBean
 * items in list with their PagerBean in pager; both stay null until their setters are called.
 */
package com.calsalio.appliances.integral.model;

import com.calsalio.appliances.common.model.common.PagerBean;
import java.io.Serializable;
import java.util.List;

/**
 * One page of the points history.
 */
public class IntegralRecordListBean implements Serializable {
    private List<IntegralRecordBean> list;
    private PagerBean pager;

    public List<IntegralRecordBean> getList() {
        return list;
    }

    public void setList(List<IntegralRecordBean> list) {
        this.list = list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

}
