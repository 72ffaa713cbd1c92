/*
 * Pairs one page of feedback with its paging data. Both list and pager are null until set, so
 * readers need to check each before use.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of the user's feedback. */
public class FeedbackListBean implements Serializable {

    private List<FeedbackBean> list;
    private PagerBean pager;

    public List<FeedbackBean> getList() {
        return list;
    }

    public void setList(List<FeedbackBean> list) {
        this.list = list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

}
