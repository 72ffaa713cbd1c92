/*
 * Serializable holder that pairs the paging state from PagerBean with the records of that page.
 * Both stay null until set.
 */
package com.calsalio.appliances.common.model.device;

import com.calsalio.appliances.common.model.common.PagerBean;
import java.io.Serializable;
import java.util.List;

/**
 * One page of washing records.
 */
public class WashNaviPageBean implements Serializable {
    private PagerBean pager;
    /**
     * The list is stored and returned as the same instance the caller passed, not a copy.
     */
    private List<WashRecordBean> list;

    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    public List<WashRecordBean> getList() {
        return list;
    }

    public void setList(List<WashRecordBean> list) {
        this.list = list;
    }

}
