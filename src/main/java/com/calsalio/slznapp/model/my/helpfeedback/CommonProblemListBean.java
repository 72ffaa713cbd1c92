package com.calsalio.slznapp.model.my.helpfeedback;

import com.calsalio.appliances.common.model.common.PagerBean;
import java.io.Serializable;
import java.util.List;

/**
 * A page of the FAQ list: the entries and the pager.
 */
public class CommonProblemListBean implements Serializable {
    private List<CommonProblemBean> list;
    private PagerBean pager;

    public List<CommonProblemBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }
}
