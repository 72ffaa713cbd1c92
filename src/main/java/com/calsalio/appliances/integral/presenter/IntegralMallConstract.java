/*
 * Contract for the point mall. The presenter loads the point balance, a goods page for a list
 * position, and the recommended goods. The view receives each result, plus getGoodsListFailed for
 * goods pages only.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.integral.model.GoodModelListBean;
import com.calsalio.appliances.integral.model.UserPointBean;

public interface IntegralMallConstract {
    interface View extends BaseTortaNexView {
        void showUserPoint(UserPointBean userPointBean);

        void showGoodsList(int position, GoodModelListBean goodListModel);

        /**
         * Recommended goods reuse the same GoodModelListBean type as the paged list.
         */
        void showCommendGoods(GoodModelListBean commendGoodsBeanList);

        void getGoodsListFailed();

    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void getUserPoint();

        public abstract void getGoodsList(int position, int goodClassId, int operateType, int page, int pageSize);

        public abstract void getCommendGoods();
    }
}
