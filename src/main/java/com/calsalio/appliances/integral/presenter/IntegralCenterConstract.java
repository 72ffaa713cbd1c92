/*
 * Contract for the point center. The presenter loads the point balance, pages the goods list and
 * signs in. The view gets the balance, a goods page, the balance after sign-in, or a goods-list
 * failure.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.integral.model.GoodModelListBean;
import com.calsalio.appliances.integral.model.UserPointBean;

public interface IntegralCenterConstract {
    interface View extends BaseTortaNexView {
        void showUserPoint(UserPointBean userPointBean);

        void showGoodsList(GoodModelListBean goodModelListBean);

        /**
         * Sign-in returns a UserPointBean through this callback, not through showUserPoint, so the
         * view can tell the two apart.
         */
        void signSuccess(UserPointBean userPointBean);

        /**
         * Only goods loading has a failure callback. Balance and sign-in failures reach the view
         * only as messages.
         */
        void getGoodsListFailed();

    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void getUserPoint();

        public abstract void getGoodsList(int goodClassId, int operateType, int page, int pageSize);

        public abstract void signIn();

    }
}
