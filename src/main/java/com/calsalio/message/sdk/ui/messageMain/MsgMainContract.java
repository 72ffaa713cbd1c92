package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

import rx.Observable;

/**
 * The message centre's front page: the message types with their unread counts.
 */
public interface MsgMainContract {

    interface Model extends BaseModel {
        Observable<ApiResult<List<MessageTypeBean>>> getMessageTypeList();
    }

    interface View extends BaseView {
        /** The message types arrived. */
        void showResult(List<MessageTypeBean> typeBeans);

        /** Loading them failed, with the reason. */
        void showFailed(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /** Loads the message types. */
        public abstract void loadMessageTypes();
    }
}
