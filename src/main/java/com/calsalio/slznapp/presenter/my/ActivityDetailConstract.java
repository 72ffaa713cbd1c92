/*
 * Contract for a goods detail screen: the presenter loads one good by int id and redeems it by
 * string id and amount, and the view receives the good or the express details a redemption
 * returns.
 */
package com.calsalio.slznapp.presenter.my;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.integral.model.ExpressBean;
import com.calsalio.appliances.integral.model.GoodBean;

public interface ActivityDetailConstract {
    interface View extends BaseTortaNexView {
        void showGoodDetail(GoodBean goodBean);

        void showExpress(ExpressBean express);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void loadGoodsDetail(int goodId);

        public abstract void redeemGood(String goodId, String amount);
    }
}
