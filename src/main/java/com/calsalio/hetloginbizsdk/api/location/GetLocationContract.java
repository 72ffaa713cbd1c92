/*
 * Declares the MVP contract for the location screen. GetLocationApi implements Model, which
 * returns request observables. View receives success or failure results for the location and for
 * the province list. Presenter binds a Model and a View through BasePresenter.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.bean.ProvincesBean;

import java.util.List;

import rx.Observable;

public interface GetLocationContract {

    interface View extends BaseView {

        void Failed(int errorCode, String msg);

        void Success(LocationBean locationBean);

        void getCountryCityFailed(int errorCode, String msg);

        void getCountryCitySuccess(List<ProvincesBean> list);
    }

    interface Model extends BaseModel {
        Observable<ApiResult<LocationBean>> getLocation(String message, String city);

        Observable<ApiResult<List<AppJsonFileBean>>> appJsonFile();
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void getLocation(String message, String city);

        public abstract void appJsonFile();
        /**
         * The body is empty, so presenters start no request on start; requests begin only when
         * getLocation or appJsonFile is called.
         */
        @Override
        public void onStart() {

        }
    }
}
