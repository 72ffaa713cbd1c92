/*
 * Front screen of the message centre, built on the layout and presenter pattern of
 * BaseHetMessageActivity. initView sets the title and the type list. onResume asks the presenter
 * to load the types each time the screen resumes, and the presenter answers through showResult or
 * showFailed. Tapping a row maps its type to a list screen with screenOf and opens that screen
 * without extras.
 */
package com.calsalio.message.sdk.ui.messageMain;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.ui.adapter.MsgMainAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceActivity;
import com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity;
import com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity;
import com.calsalio.message.sdk.ui.messageTypeList.operation.HetOperateMsgActivity;
import com.calsalio.message.sdk.ui.messageTypeList.system.HetMsgSysActivity;
import com.calsalio.message.sdk.utils.MessageUtils;

import java.util.List;

/**
 * The message centre: one row per message type with its newest message and unread count (refreshed whenever
 * the screen comes back); a row opens that type's list.
 */
public class HetMsgMainActivity extends BaseHetMessageActivity<MsgMainPresenter, MsgMainModel> implements MsgMainContract.View {

    private MsgMainAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for a non-activity context, which Android needs to start an
     * activity from one.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, HetMsgMainActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The list screen of a message type, or null for a type the centre does not know. */
    public static Class<?> screenOf(int messageType) {
        // Switches on the MessageUtils type codes; for example, type 2 gives HetMsgDeviceActivity,
        // while type 7 gives null, so tapping that row does nothing.
        switch (messageType) {
            case MessageUtils.TYPE_SYSTEM:
                return HetMsgSysActivity.class;
            case MessageUtils.TYPE_FRIEND:
                return HetMsgFriendActivity.class;
            case MessageUtils.TYPE_DEVICE:
                return HetMsgDeviceActivity.class;
            case MessageUtils.TYPE_INVITATION:
                return HetMsgInvitationActivity.class;
            case MessageUtils.TYPE_OPERATION:
                return HetOperateMsgActivity.class;
            default:
                return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_main;
    }

    @Override
    public void initView() {
        // super.initView runs first so that tophead is found before setTopTitle uses it; otherwise
        // the title would be skipped without any error.
        super.initView();
        setTopTitle(getString(R.string.common_msg_center));
        emptyView = (LinearLayout) findViewById(R.id.ll_nomsg);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_msg_types);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgMainAdapter(this);
        adapter.setOnItemClickListener((view, item, position) -> {
            Class<?> screen = screenOf(item.getMessageType());
            if (screen != null) {
                jumpToTarget(screen, null);
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initView reloads the rows and unread counts each time the
        // screen comes back to the front.
        mPresenter.loadMessageTypes();
    }

    @Override
    public void showResult(List<MessageTypeBean> typeBeans) {
        // The list goes straight to the adapter, and the empty view shows for null or an empty
        // list and is hidden otherwise.
        adapter.setListAll(typeBeans);
        emptyView.setVisibility(typeBeans == null || typeBeans.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFailed(String msg) {
        // A failure only shows a tip, and the rows already on screen stay as they were.
        tips(msg);
    }

    /** The rows shown now. */
    public int getTypeCount() {
        // getTypeCount and getType both read the adapter, so they reflect the last list passed to
        // showResult.
        return adapter.getItemCount();
    }

    public MessageTypeBean getType(int position) {
        return adapter.getData(position);
    }
}
