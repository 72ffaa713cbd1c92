/*
 * Serializable holder for one page of the exchange records, pairing the page's orders with its
 * paging data.
 */
package com.calsalio.appliances.integral.model;

import com.calsalio.appliances.common.model.common.PagerBean;
import java.io.Serializable;
import java.util.List;

/**
 * One page of exchange records.
 */
public class ExchangeRecordListBean implements Serializable {
    /**
     * Orders on this page; null until set.
     */
    private List<ExchangeRecordBean> list;
    /**
     * Paging data of the common PagerBean type, kept beside the list it belongs to.
     */
    private PagerBean pager;

    public List<ExchangeRecordBean> getList() {
        return list;
    }

    public void setList(List<ExchangeRecordBean> list) {
        this.list = list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

}
