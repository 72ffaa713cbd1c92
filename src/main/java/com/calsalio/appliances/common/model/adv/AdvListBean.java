/*
 * Wraps a list of AdvContentBean items under advList; the list is stored and returned by reference
 * and stays null until set.
 */
package com.calsalio.appliances.common.model.adv;

import java.io.Serializable;
import java.util.List;

public class AdvListBean implements Serializable{

    private List<AdvContentBean> advList;

    public List<AdvContentBean> getAdvList() {
        return advList;
    }

    public void setAdvList(List<AdvContentBean> advList) {
        this.advList = advList;
    }
}
