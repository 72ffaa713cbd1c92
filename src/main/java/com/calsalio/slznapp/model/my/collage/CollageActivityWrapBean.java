package com.calsalio.slznapp.model.my.collage;

import com.calsalio.appliances.common.model.common.PagerBean;

import java.util.List;

/**
 * A page of the account's activities with the pager that says whether a next page exists.
 */
public class CollageActivityWrapBean {
    private List<CollageActivityBean> activities;
    private PagerBean pager;

    public List<CollageActivityBean> getActivities() {
        return activities;
    }

    public PagerBean getPager() {
        return pager;
    }
}
