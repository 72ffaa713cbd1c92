/*
 * Shows the message centre: a vertical list of message types that the presenter loads again on
 * every resume. Tapping a type opens the list screen found at that type's index, and types past
 * the end of the list go to the security centre. After each load, whether it succeeds or fails,
 * the page switches between its list and an empty state.
 */
package com.calsalio.slznapp.ui.activity.my.msg;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.ui.adapter.MsgMainAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageMain.MsgMainContract;
import com.calsalio.message.sdk.ui.messageMain.MsgMainModel;
import com.calsalio.message.sdk.ui.messageMain.MsgMainPresenter;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceActivity;
import com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity;
import com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity;
import com.calsalio.message.sdk.ui.messageTypeList.system.HetMsgSysActivity;
import com.calsalio.slznapp.R;

import java.util.Arrays;
import java.util.List;

public class MyMsgActivity extends BaseHetMessageActivity<MsgMainPresenter, MsgMainModel> implements MsgMainContract.View {

    public static void start(Context context) {
        Intent intent = new Intent(context, MyMsgActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView rv_message_main;
    private MsgMainAdapter adapter;
    private PageStateHolder pageState;

    @Override
    public void initView() {
        super.initView();
        rv_message_main = (RecyclerView) findViewById(R.id.rv_message_main);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_message_main.setLayoutManager(layoutManager);

        //title
        setTopTitle(getString(R.string.msg_center));
        setUpNavigateMode();

        //adapter
        adapter = new MsgMainAdapter(this);
        rv_message_main.setAdapter(adapter);
        // Indexed by message type: 0 to 3 open the system, friend, device and invitation lists,
        // and both 4 and 5 open OperateMsgActivity.
        List<Class<?>> activities = Arrays.asList(HetMsgSysActivity.class, HetMsgFriendActivity.class, HetMsgDeviceActivity.class
                , HetMsgInvitationActivity.class, OperateMsgActivity.class, OperateMsgActivity.class);
        adapter.setOnItemClickListener((view, o, position) -> onMessageItemClick(activities, view, o, position));
        pageState = new PageStateHolder((ViewGroup) findViewById(R.id.ll_container));
    }

    private void onMessageItemClick(List<Class<?>> activities, View view, Object o, int i) {
        MessageTypeBean messageTypeBean = (MessageTypeBean) o;
        int messageType = messageTypeBean.getMessageType();
        // Types from 0 up to 5 open the mapped activity; any higher type, for example 7, opens
        // SafeCenterActivity with that type.
        if (messageType < activities.size()) {
            jumpToTarget(activities.get(messageType), null);
        } else {
            // 其他消息类型进入安防中心
            SafeCenterActivity.start(this, messageType, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the types each time the screen returns to the foreground, so the list is fetched
        // again after coming back from a message list.
        mPresenter.loadMessageTypes();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mymsg;
    }

    @Override
    public void showResult(List<MessageTypeBean> typeBeans) {
        adapter.setListAll(typeBeans);
        refreshState();
    }

    @Override
    public void showFailed(String msg) {
        refreshState();
    }

    private void refreshState() {
        // The empty state depends only on the adapter's row count, so after a failed load any rows
        // from an earlier load are still shown.
        boolean hasMsg = adapter.getItemCount() != 0;
        if (hasMsg) {
            pageState.setLoadState(PageStateHolder.LoadState.SUCCESS);
        } else {
            pageState.setLoadState(PageStateHolder.LoadState.EMPTY).setEmptyViewText(getString(R.string.no_record));
        }
    }

}
