/*
 * Contract for confirming an exchange. The presenter loads a user's addresses and exchanges a shop
 * item. The view receives the address list, a success result, or a bare failure signal.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.integral.model.ExchangeGoodsResultBean;
import com.calsalio.appliances.integral.model.UserAddressBean;

import java.util.List;

public interface ConfirmGoodsConstract {
    interface View extends BaseTortaNexView {
        void showUserAddress(List<UserAddressBean> userAddressBeans);

        void exchangeSuccess(ExchangeGoodsResultBean exchangeGoodsResultBean);

        /**
         * Takes no argument, so the view gets no code or message for a failed exchange.
         */
        void exchangeFailed();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void getUserAddress(int userId);

        public abstract void exchangeGoods(int shopId, int operateType);
    }
}
