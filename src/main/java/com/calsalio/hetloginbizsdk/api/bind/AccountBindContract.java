package com.calsalio.hetloginbizsdk.api.bind;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * Bind a phone number or e-mail address to the signed-in account with a verification code: model
 * (AccountBindApi), view (BindAccountActivity) and presenter (AccountBindPresenter).
 */
public interface AccountBindContract {

    interface AccountBindModel extends BaseModel {

        Observable<ApiResult<String>> getBindVeriCode(String clientId, String account);

        Observable<ApiResult<String>> setBindAccount(String clientId, String account, String code, String veriCode);
    }

    interface IAccountBindView extends BaseView {

        void getVeryCodeSuccess(String data);

        void setAccountSuccess(String data);

        void onFailed(int code, String msg);
    }

    abstract class Presenter extends BasePresenter<AccountBindModel, IAccountBindView> {

        public abstract void getBindVeriCode(String account, String type);

        public abstract void setBindAccount(String account, String veryCode, String password, String type);
    }
}
