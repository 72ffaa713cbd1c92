package com.calsalio.appliances.common.model.common;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a server list: the items and the paging state.
 */
public class PagerListBean<T> implements Serializable {
    private List<T> list;
    private PagerBean pager;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

}
