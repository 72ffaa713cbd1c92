/*
 * Contract for a gift exchange driven by a single point total. The view receives the exchange
 * result on success, or a bare failure signal.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.integral.model.ExchangeGoodsResultBean;

public interface GiftConstract {
    interface View extends BaseTortaNexView {
        void exchangeSuccess(ExchangeGoodsResultBean exchangeGoodsResultBean);


        void exchangeFailed();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void exchangeGoods(int totalIntegral);
    }
}
