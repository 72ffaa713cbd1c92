package com.calsalio.slznapp.model.elderlyroom;

import com.calsalio.hetsettingsdk.bean.PagerBean;

import java.io.Serializable;
import java.util.List;

/** One page of a paged list, as the cloud pages them: the pager and the page's rows ("list"). */
public class ListPageBean<T> implements Serializable {
    private PagerBean pager;
    private List<T> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<T> getItems() {
        return list;
    }
}
