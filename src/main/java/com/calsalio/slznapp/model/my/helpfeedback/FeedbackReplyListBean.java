/*
 * Wraps one page of a feedback's replies with its pager. It has getters only, so both fields are
 * set by parsing and stay null if never filled.
 */
package com.calsalio.slznapp.model.my.helpfeedback;

import com.calsalio.appliances.common.model.common.PagerBean;
import java.io.Serializable;
import java.util.List;

/**
 * A page of a feedback's replies.
 */
public class FeedbackReplyListBean implements Serializable {
    private List<FeedbackReplyBean> list;
    private PagerBean pager;

    public List<FeedbackReplyBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }
}
