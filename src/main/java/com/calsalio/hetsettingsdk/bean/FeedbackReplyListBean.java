/*
 * Pairs one page of replies with its paging data and a reply id. The list and pager are null, and
 * replyId is 0, until set, and nothing here ties replyId to the ids inside the list.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of a feedback's replies. */
public class FeedbackReplyListBean implements Serializable {

    private List<FeedbackReplyBean> list;
    private PagerBean pager;
    private int replyId;

    public List<FeedbackReplyBean> getList() {
        return list;
    }

    public void setList(List<FeedbackReplyBean> list) {
        this.list = list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

}
