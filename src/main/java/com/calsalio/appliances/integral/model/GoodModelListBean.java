/*
 * Serializable holder for one page of goods: list carries that page's GoodBean items and pager the
 * PagerBean that goes with them, both read and written only through plain getters and setters.
 */
package com.calsalio.appliances.integral.model;

import com.calsalio.appliances.common.model.common.PagerBean;
import java.io.Serializable;
import java.util.List;

/**
 * One page of goods.
 */
public class GoodModelListBean implements Serializable {
    private List<GoodBean> list;
    private PagerBean pager;

    public List<GoodBean> getList() {
        return list;
    }

    public void setList(List<GoodBean> list) {
        this.list = list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

}
