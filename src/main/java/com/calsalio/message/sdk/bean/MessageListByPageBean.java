package com.calsalio.message.sdk.bean;

import java.io.Serializable;
import java.util.List;

/** One page of messages as the cloud answers it: the messages and the pager. */
public class MessageListByPageBean implements Serializable {

    private List<MessageBean> list;
    private MessagePageBean pager;

    public List<MessageBean> getList() {
        return list;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }

    public MessagePageBean getPage() {
        return pager;
    }

    public void setPage(MessagePageBean page) {
        this.pager = page;
    }
}
