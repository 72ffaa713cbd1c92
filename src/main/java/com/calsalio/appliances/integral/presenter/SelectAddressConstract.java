/*
 * Contract for picking an address. The presenter loads one user's address list, and the view
 * receives it or a failure signal.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.integral.model.UserAddressBean;

import java.util.List;

public interface SelectAddressConstract {
    interface View extends BaseTortaNexView {
        void showUserAddress(List<UserAddressBean> userAddressBeans);

        /**
         * Called on both a server refusal and a thrown error, after the message.
         */
        void getUserAddressFailed();

    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void getUserAddress(int userId);

    }
}
