package com.calsalio.slznapp.model.find;

import com.calsalio.appliances.common.model.common.PagerBean;
import com.calsalio.slznapp.model.FindNewsBean;
import java.io.Serializable;
import java.util.List;

/**
 * A page of news (/v1/app/cms/news/getNewsList, getCollectNewsList): the articles and the pager.
 */
public class FindNewsListBean implements Serializable {
    private List<FindNewsBean> list;
    private PagerBean pager;

    public List<FindNewsBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }
}
