/*
 * Contract for the paged point record list. The presenter fetches a page for a list position. The
 * view gets that position back with the page data, or onFailed.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.integral.model.IntegralRecordListBean;

public interface IntegralDetailConstract {
    interface View extends BaseTortaNexView {
        /**
         * The page number is not returned, unlike in the exchange record contract.
         */
        void showUserPointRecord(int position, IntegralRecordListBean integralRecordListBean);

        void onFailed();

    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void getUserPointRecord(int position, int mPage, int mPageSize);

    }
}
