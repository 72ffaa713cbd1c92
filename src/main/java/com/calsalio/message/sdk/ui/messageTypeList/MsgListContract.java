/*
 * Defines the contract for a paged message list: the view receives numeric result codes, the model
 * returns RxJava Observables of ApiResult for each server call, and the presenter binds the two
 * through BasePresenter. The presenter calls a Model2 method, then reports success to
 * View2.showResult or failure to View2.Failed using the paired codes declared in View2.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import rx.Observable;

public interface MsgListContract {

    /**
     * Codes come in success and failure pairs numbered 1001 to 1010, one pair per operation, so a
     * view can switch on the code to tell which request finished and whether it worked.
     */
    interface View2 extends BaseView {

        public static final int REFRESH_SUCCESS = 1001;
        public static final int REFRESH_FALURE = 1002;

        public static final int LOAD_SUCCESS = 1003;
        public static final int LOAD_FAILURE = 1004;


        public static final int DELETE_SUCCESS = 1005;
        public static final int DELETE_FALURE = 1006;

        public static final int AGREE_FRIEND_SUCCESS = 1007;
        public static final int AGREE_FRIEND_FALURE = 1008;

        public static final int UPDATE_SUCCESS = 1009;
        public static final int UPDATE_FALURE = 1010;

        /**
         * Receives the success codes; data carries the page for refresh and load, and position
         * identifies the list row for row-level actions such as delete, agree and update.
         */
        void showResult(int code, MessageListByPageBean data, int position);

        /**
         * Receives the failure codes together with the server message or the exception message.
         */
        void Failed(int code, String message);
    }

    interface Model2 extends BaseModel {

        Observable<ApiResult> updateMessage(String messageId);

        Observable<ApiResult> deleteMessage(String progressMessage, String messageIds);

        Observable<ApiResult> markMessageRead(String targetUserId);

        Observable<ApiResult<DeviceDetailBean>> getDeviceDetail(String deviceId);

        Observable<ApiResult<MessageListByPageBean>> getMessageListByPage(String messageId, String messageType, String sourceID);

        Observable<ApiResult> agreeFriend(String friendId);


    }

    abstract class Presenter extends BasePresenter<Model2, MsgListContract.View2> {


       @Override
        public void onStart() {
        }

        public abstract void refreshList(String messageId, String messageType, String sourceId);
        public abstract void loadList(String messageId, String messageType, String sourceId);


        public abstract void deleteMessage(String messageId,int position);
        public abstract void markRead(String targetUserId);

        public abstract void getDeviceDetail(String deviceId);

        public abstract void agreeFriend(String friendId,int position);

        public abstract void updateMsg(String messageId,int position);
    }


}
