package com.calsalio.slznapp.model.my.collage;

import com.calsalio.appliances.common.model.common.PagerBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the account's activities with the paging state the server sends.
 */
public class CollageActivityWrapBean implements Serializable {
    private List<CollageActivityBean> activities;
    private PagerBean pager;

    public List<CollageActivityBean> getActivities() {
        return activities;
    }

    public PagerBean getPager() {
        return pager;
    }
}
