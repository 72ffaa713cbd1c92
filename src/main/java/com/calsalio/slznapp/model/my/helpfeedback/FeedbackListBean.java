/*
 * Pairs one page of feedback entries with the pager that places the page. Both come from parsing,
 * since the class has no setters.
 */
package com.calsalio.slznapp.model.my.helpfeedback;

import com.calsalio.appliances.common.model.common.PagerBean;
import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's feedback.
 */
public class FeedbackListBean implements Serializable {
    private List<FeedbackBean> list;
    private PagerBean pager;

    public List<FeedbackBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }
}
