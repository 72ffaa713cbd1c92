package com.calsalio.xml.protocol.model;

import java.util.List;

/**
 * A product's protocol list: the protocols (usually one) and the date of the newest.
 */
public class ProtocolDataModel {

    private String protocolDate;
    private List<ProtocolBean> list;

    public String getProtocolDate() {
        return protocolDate;
    }

    public void setProtocolDate(String protocolDate) {
        this.protocolDate = protocolDate;
    }

    public List<ProtocolBean> getList() {
        return list;
    }

    public void setList(List<ProtocolBean> list) {
        this.list = list;
    }
}
