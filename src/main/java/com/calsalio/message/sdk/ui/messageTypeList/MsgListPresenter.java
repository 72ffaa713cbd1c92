/*
 * Drives the message list screen by subscribing to the MsgListModel observables and turning each
 * ApiResult into a view callback. A result code of 0 counts as success; any other code, and any
 * thrown error, is reported through Failed with the operation's failure code, and errors are also
 * logged. Each subscription is added to mRxManage, inherited from BasePresenter along with mModel,
 * mView and mContext. Device details do not go to the view but are posted on the
 * het_event_msg_get_device_detail event.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract.View2;

import rx.functions.Action1;

public class MsgListPresenter
        extends MsgListContract.Presenter {

    public MsgListPresenter() {
    }

    /**
     * The position is captured as final so the callback can tell the view which row was accepted;
     * no data comes back, so showResult gets null.
     */
    @Override
    public void agreeFriend(String friendId, final int position) {
        mRxManage.add(mModel.agreeFriend(friendId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                // A nonzero code is a refusal reported by the server through onNext, separate from
                // network or parse errors that reach the Throwable action.
                if (result.getCode() != 0) {
                    mView.Failed(View2.AGREE_FRIEND_FALURE, result.getMsg());
                } else {
                    mView.showResult(View2.AGREE_FRIEND_SUCCESS, null, position);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.error("agreeFriend e =" + e.getMessage());
                mView.Failed(View2.AGREE_FRIEND_FALURE, e.getMessage());
            }
        }));
    }

    /**
     * Follows the same flow as agreeFriend with the delete codes; the row position is echoed back
     * to the view on success.
     */
    @Override
    public void deleteMessage(String messageId, final int position) {
        // The progress text is read from resources through the presenter's context.
        mRxManage.add(mModel.deleteMessage(mContext.getResources().getString(R.string.commin_msg_deleting), messageId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result.getCode() != 0) {
                    mView.Failed(View2.DELETE_FALURE, result.getMsg());
                } else {
                    mView.showResult(View2.DELETE_SUCCESS, null, position);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.error("deleteMessage e =" + e.getMessage());
                mView.Failed(View2.DELETE_FALURE, e.getMessage());
            }
        }));
    }

    /**
     * The same event carries a DeviceDetailBean on success but a String message on a server
     * failure or an error, so subscribers must check the payload type.
     */
    @Override
    public void getDeviceDetail(String deviceId) {

        mRxManage.add(mModel.getDeviceDetail(deviceId).subscribe(new Action1<ApiResult<DeviceDetailBean>>() {
            @Override
            public void call(ApiResult<DeviceDetailBean> result) {
                if (result.getCode() == 0) {
                    final DeviceDetailBean data = result.getData();
                    mRxManage.post("het_event_msg_get_device_detail", data);
                } else {
                    mRxManage.post("het_event_msg_get_device_detail", result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.error("getBydeviceId e =" + e.getMessage());
                mRxManage.post("het_event_msg_get_device_detail", e.getMessage());

            }
        }));

    }

    /**
     * Shares getMessageListByPage with refreshList and differs in the codes sent, LOAD_SUCCESS or
     * LOAD_FAILURE; position is fixed at 0 since a page is not tied to a row.
     */
    @Override
    public void loadList(String messageId, String messageType, String sourceId) {

        mRxManage.add(mModel.getMessageListByPage(messageId, messageType, sourceId).subscribe(new Action1<ApiResult<MessageListByPageBean>>() {
            @Override
            public void call(ApiResult<MessageListByPageBean> result) {
                if (result.getCode() == 0) {
                    final MessageListByPageBean data = result.getData();
                    mView.showResult(View2.LOAD_SUCCESS, data, 0);
                } else {
                    mView.Failed(View2.LOAD_FAILURE, result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.error("loadList e =" + e.getMessage());
                mView.Failed(View2.LOAD_FAILURE, e.getMessage());
            }
        }));
    }

    @Override
    public void markRead(String messageId) {
        mRxManage.add(mModel.markMessageRead(messageId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result.getCode() != 0) {

                } else {

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
            }
        }));
    }

    /**
     * Unlike loadList, a server failure code is logged here before Failed is called; the view
     * tells a refresh from a load only by REFRESH_SUCCESS versus LOAD_SUCCESS.
     */
    @Override
    public void refreshList(String messageId, String messageType, String sourceId) {

        mRxManage.add(mModel.getMessageListByPage(messageId, messageType, sourceId).subscribe(new Action1<ApiResult<MessageListByPageBean>>() {
            @Override
            public void call(ApiResult<MessageListByPageBean> result) {
                if (result.getCode() == 0) {
                    final MessageListByPageBean data = result.getData();

                    mView.showResult(View2.REFRESH_SUCCESS, data, 0);
                } else {
                    Logc.error("refreshList e =" + result.getMsg());

                    mView.Failed(View2.REFRESH_FALURE, result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.error("refreshList e =" + e.getMessage());

                mView.Failed(View2.REFRESH_FALURE, e.getMessage());
            }
        }));

    }

    /**
     * Reports UPDATE_SUCCESS with the captured position and no data, or UPDATE_FALURE with the
     * server or exception message.
     */
    @Override
    public void updateMsg(String messageId, final int position) {

        mRxManage.add(mModel.updateMessage(messageId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result.getCode() != 0) {
                    mView.Failed(View2.UPDATE_FALURE, result.getMsg());
                } else {
                    mView.showResult(View2.UPDATE_SUCCESS, null, position);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.error("updateMsg e =" + e.getMessage());
                mView.Failed(View2.UPDATE_FALURE, e.getMessage());
            }
        }));
    }
}
