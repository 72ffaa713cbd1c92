/*
 * Contract for saving an address. The view adds no callbacks beyond the base view, and the
 * presenter saves one address from its text fields and an int default flag.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;

public interface AddOrEditAddressConstract {
    interface View extends BaseTortaNexView {

    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        /**
         * The isDefault int is passed through as it is. This contract gives it no range.
         */
        public abstract void saveUserAddress(String receiverName, String phoneNum, String city, String detailsAddress, int isDefault);
    }
}
