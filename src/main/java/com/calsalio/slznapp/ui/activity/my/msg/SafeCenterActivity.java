/*
 * Lists the messages of one category, chosen by the msgType extra, in a pull-to-refresh recycler
 * with paging, opening and deletion. A MsgListPresenter does the loading and deleting. It answers
 * through showResult and Failed with a numeric type code, and those methods decide how the adapter
 * and the refresh or load-more state change. A refresh always restarts from an empty cursor, while
 * load-more passes the id of the last shown message. Deletes come from the adapter's delete
 * callback or from a long-press confirmation dialog, and a row is removed only when the presenter
 * reports the delete.
 */
package com.calsalio.slznapp.ui.activity.my.msg;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgOperateAdapter;
import com.calsalio.message.sdk.ui.adapter.MsgSysAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.BaseLoadingFooter;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.RecommendApi;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全中心/健康助手消息列表页面
 */

public class SafeCenterActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel> implements MsgOperateAdapter.OperateDeleteListener, MsgListContract.View2, XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener, BaseRecyclerViewAdapter.OnItemLongClickListener {

    /**
     * Adapter click callback. The adapter's items are MessageBean, as getData shows, so the cast
     * routes straight to onMessageClick.
     */
    @Override
    public void onItemClick(View view, Object item, int position) {
        onMessageClick(view, (MessageBean) item, position);
    }

    @Override
    public void onItemLongClick(View view, Object item, int position) {
        onMessageLongClick(view, (MessageBean) item, position);
    }

    private LinearLayout emptyLayout;
    private SwipeMenuRecyclerView recyclerView;

    /**
     * Holds the confirmation dialog now on screen, so that a new one can replace it and its
     * callbacks can dismiss it.
     */
    private CommonDialog dialog;
    private MsgSysAdapter adapter;

    /**
     * Page size, sent as a string on every refresh and load-more request.
     */
    private final int pageSize = 10;
    /**
     * Message category read from the intent in initView. Values 13 and 14 get their own titles,
     * and the value is sent with every list request.
     */
    private int msgType;

    /**
     * Opens the list for one category. When fromMsgCenter is true, initView also marks that
     * category as read on the server.
     */
    public static void start(Context context, int msgType, boolean fromMsgCenter) {
        Intent starter = new Intent(context, SafeCenterActivity.class);
        starter.putExtra("fromMsgCenter", fromMsgCenter);
        starter.putExtra("msgType", msgType);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        super.initView();
        emptyLayout = findViewById(R.id.ll_nomsg);
        recyclerView = findViewById(R.id.swipeMenuRecyclerView);
        // A custom header and footer are installed only when RefreshLoadingManager supplies them;
        // otherwise none is set here.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((BaseRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }

        if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((BaseLoadingFooter) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        setUpNavigateMode();
        // The adapter reports clicks, long presses and deletes back to this activity, which turns
        // them into presenter calls.
        adapter = new MsgSysAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setDeleteListener(this);

        // 13: 安全中心, 14: 健康助手
        msgType = getIntent().getIntExtra("msgType", 13);
        // Any other msgType leaves the title untouched.
        if (msgType == 13) {
            setTopTitle(getString(R.string.safe_center));
        } else if (msgType == 14) {
            setTopTitle(getString(R.string.health_helper));
        }
        boolean isFromMsgCenter = getIntent().getBooleanExtra("fromMsgCenter", false);
        // The read mark is sent only when the screen is opened from the message center; the list
        // itself loads in onResume in both cases.
        if (isFromMsgCenter) {
            requestRecommend();
        }
    }

    @Override
    protected void onResume() {
        // Every return to the foreground reloads the first page with an empty cursor.
        // setRefreshing(true) shows the header spinner until refreshComplete runs in showResult or
        // Failed.
        super.onResume();
        //加载数据
        mPresenter.refreshList("", String.valueOf(msgType), String.valueOf(pageSize));
        recyclerView.setRefreshing(true);
    }

    /**
     * One-shot request. The static method references do not capture this activity instance.
     */
    private void requestRecommend() {
        RecommendApi.getInstance().markMessageRead(msgType)
                .subscribe(SafeCenterActivity::markSafeCenterRead, SafeCenterActivity::onRecommendError);
    }

    private static void markSafeCenterRead(ApiResult apiResult) {
        // Only a result code of 0 posts MSG_SAFE_CENTER_READ on RxManage; any other code is
        // dropped without notice.
        if (apiResult.getCode() == 0) {
            RxManage.getInstance().post("MSG_SAFE_CENTER_READ", null);
        }
    }

    private static void onRecommendError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_safe_center;
    }

    @Override
    public void showResult(int type, MessageListByPageBean msgListData, int index) {
        // These defaults mean a null response gives an empty list and a fresh MessagePageBean
        // instead of a null dereference in the switch.
        List<MessageBean> list = new ArrayList<>();//消息实体集合
        MessagePageBean pageMsg = new MessagePageBean();

        if (msgListData != null) {
            list = msgListData.getList();//列表数据
            pageMsg = msgListData.getPage();//页面相关信息
        }
        switch (type) {
            // Refresh replaces the whole list and ends the header spinner. Load-more stays enabled
            // only while the page info says another page exists.
            case 1001://刷新
                adapter.setListAll(list);
                recyclerView.refreshComplete();

                if (pageMsg.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);

                }
                updateEmptyView();
                break;
            // Load-more appends after the current last item, whose id was the cursor for this
            // request.
            case 1003://加载更多
                adapter.addItemsToLast(list);
                recyclerView.loadMoreComplete();
                if (pageMsg.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            // Here index is the position that was passed to deleteMessage; for example, deleting
            // position 2 of 5 leaves 4 rows. If that removes the last row, a refresh is sent to
            // fetch what remains on the server, and the empty view shows until it answers.
            case 1005://删除
                if (adapter.getItemCount() != 0) {
                    adapter.remove(adapter.getData(index));
                    Toast.makeText(this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                }
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshList("", String.valueOf(msgType), String.valueOf(pageSize));
                }
                updateEmptyView();
                break;
        }
    }

    @Override
    public void Failed(int type, String msg) {
        // Only refresh and load-more failures are handled, each by stopping its own spinner; other
        // codes change nothing.
        switch (type) {
            //失败回调
            case 1002:// 刷新失败
                recyclerView.refreshComplete();
                break;
            case 1004:// 加载更多失败
                recyclerView.loadMoreComplete();
                break;
        }
    }

    /**
     * Pull-to-refresh always starts over from an empty cursor.
     */
    @Override
    public void onRefresh() {
        mPresenter.refreshList("", String.valueOf(msgType), String.valueOf(pageSize));
    }

    @Override
    public void onLoadMore() {

        // The last adapter item supplies the cursor. With 10 rows loaded, the messageId of the row
        // at index 9 is sent to fetch the next 10.
        MessageBean msgBean = adapter.getData(adapter.getItemCount() - 1);
        mPresenter.loadList(String.valueOf(msgBean.getMessageId()), String.valueOf(msgType), String.valueOf(pageSize));
    }

    /**
     * Shows exactly one of the list and the empty layout, based on the adapter's current item
     * count.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any dialog already showing is dismissed first, so only the newest one stays on screen and in
     * the dialog field.
     */
    private void showDeleteDialog(Context mContext, final String idMsg, final int position) {

        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new CommonDialog(mContext);
        dialog.setTitle(getString(R.string.common_msg_is_delete_msg));
        dialog.setConfirmText(getString(R.string.common_msg_sure));
        dialog.setCancleText(getString(R.string.common_msg_cancel));

        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                dismissDialog();
            }

            @Override
            public void onConfirmClick(String... strings) {
                // Confirm only sends the request. The row is removed later, in showResult, when
                // the presenter reports the delete.
                mPresenter.deleteMessage(idMsg, position);
                dismissDialog();
            }
        });
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // 设置点击事件
    public void onMessageClick(View view, MessageBean msgBean, final int position) {
        // 只读类型
        if (msgBean.getReadonly() == 1 && !StringUtils.isBlank(msgBean.getBusinessParam())) {
            // Only messages with readonly equal to 1 and a non-blank businessParam open on tap;
            // any other message ignores it. The web page loads that parameter, and any msgType
            // other than 14 gets the safe-center title.
            MsgWebViewActivity.start(this, getString(msgType == 14 ? R.string.health_helper : R.string.safe_center), msgBean.getBusinessParam());
        }
    }

    // 消息长按事件
    public void onMessageLongClick(View view, MessageBean messageBean, final int position) {
        // A long press asks for confirmation before deleting. It passes the id as a string and the
        // row position for the later removal.
        showDeleteDialog(SafeCenterActivity.this, String.valueOf(messageBean.getMessageId()), position);
    }

    @Override
    public void onDelete(MessageBean messageBean, int position) {
        // A delete requested through the adapter's own control skips the confirmation dialog and
        // calls the presenter directly.
        mPresenter.deleteMessage(String.valueOf(messageBean.getMessageId()), position);
    }


}
