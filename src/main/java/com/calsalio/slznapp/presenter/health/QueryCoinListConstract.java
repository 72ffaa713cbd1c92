/*
 * Defines a paged coin list: the presenter takes a page index and size. The view shows a
 * PagerListBean of UserCoinBean or an empty state.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.slznapp.model.my.user.UserCoinBean;

public interface QueryCoinListConstract {
    interface View extends BaseTortaNexView {
        void showCoinList(PagerListBean<UserCoinBean> coinBeans);
        void showEmpty();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void queryCoinList(int pageIndex, int pageSize);
    }
}
