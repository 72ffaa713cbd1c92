/*
 * Contract for the paged exchange record list. The presenter fetches one page for a list position
 * and operate type. The view gets that page back with the same position and page number, or
 * onFailed.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.integral.model.ExchangeRecordListBean;

public interface ExchangeIntegralRecordConstract {
    interface View extends BaseTortaNexView {
        /**
         * Carries both position and page number, so the view can place the result without tracking
         * them itself.
         */
        void showUserExchangeRecords(int position, int mPage, ExchangeRecordListBean exchangeRecordListBean);

        void onFailed();

    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void getUserExchangeRecords(int position, int mPage, int mPageSize, int operateType);

    }
}
