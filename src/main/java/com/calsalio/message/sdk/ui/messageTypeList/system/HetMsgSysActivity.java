/*
 * Shows the system-message list: pulling down or coming back to the screen reloads the first page
 * through the presenter, and scrolling to the end asks for the next page after the last shown
 * message id. The presenter answers through showResult or Failed with a method code that picks the
 * branch. A delete, from the swipe menu or a confirmed long press, stores the message id under a
 * fresh integer key in pendingDeletes and sends that key with the request, so the result finds its
 * row by id and not by a position that may have shifted. After each successful result,
 * updateEmptyState swaps the list for the empty view when no rows remain.
 */
package com.calsalio.message.sdk.ui.messageTypeList.system;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.message.sdk.R;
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
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseCommonDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class HetMsgSysActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel> implements MsgListContract.View2, XRecyclerView.LoadingListener,
        BaseRecyclerViewAdapter.OnItemClickListener<MessageBean>, BaseRecyclerViewAdapter.OnItemLongClickListener<MessageBean>, MsgOperateAdapter.OperateDeleteListener {


    private SwipeMenuRecyclerView recyclerView;

    private LinearLayout emptyView;

    private MsgSysAdapter adapter;

    /**
     * Number of messages asked for on both first-page and next-page loads, sent as a string.
     */
    private final int pageSize = 10;

    private CommonDialog dialog;

    /**
     * Next key for a delete request; it only grows, so each request in flight has its own key.
     */
    private int deleteSeq = 0;
    /**
     * Maps a delete request's key to the message id it was sent for; the entry is taken out when
     * that delete's result comes back.
     */
    private final SparseArray<String> pendingDeletes = new SparseArray<>();

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_sys;
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;

        emptyView = findViewById(R.id.ll_nomsg);

        recyclerView = findViewById(R.id.swipeMenuRecyclerView);
        // A header or footer from RefreshLoadingManager replaces the list's own only when the
        // manager returns one.
        if (null != RefreshLoadingManager.getInstance().getRefreshHeader(this)) {
            recyclerView.setRefreshHeader((RefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }
        if (null != RefreshLoadingManager.getInstance().getLoadingMoreFooter(this)) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(true);
        // Pull-down and scroll-to-end gestures call back into onRefresh and onLoadMore here.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);

        setTopTitle(getString(R.string.common_msg_title_sys));
        setUpNavigateMode();

        adapter = new MsgSysAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // The adapter calls onDelete when a row's swipe-menu delete is used.
        adapter.setDeleteListener(this);
    }

    @Override
    public void onLoadMore() {
        // The last row's message id tells the presenter where the next page starts, so this reads
        // the row at getItemCount() - 1.
        mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()), "0",
                String.valueOf(pageSize));
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("", "0",
                String.valueOf(pageSize));
    }

    @Override
    public void showResult(int methodName, MessageListByPageBean bean, int type) {
        // A null bean leaves this empty list and the new MessagePageBean in place, so each branch
        // still runs with no rows.
        List<MessageBean> list = new ArrayList<>();
        MessagePageBean page = new MessagePageBean();

        if (bean != null) {
            list = bean.getList();
            page = bean.getPage();
        }

        switch (methodName) {
            // first page loaded
            case 1001:
                // Replaces every row with the first page, so rows from earlier loads do not
                // linger.
                adapter.setListAll(list);
                recyclerView.refreshComplete();
                // Loading more stays on only while the page reports another one; after the last
                // page the scroll-to-end trigger is off.
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
                break;
            // next page loaded
            case 1003:
                adapter.addItemsToLast(list);
                recyclerView.loadMoreComplete();
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
                break;
            // message deleted
            case 1005:
                // Here type is the key given to the delete request; the row is found by its id.
                String deletedId = pendingDeletes.get(type);
                pendingDeletes.remove(type);
                // Rows are matched by message id as a string, the form deleteMessage stored, and
                // only the first match is removed. If the key is unknown, get returns null, no id
                // equals it and no row goes. The toast shows whenever the list had rows.
                if (adapter.getItemCount() != 0) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (String.valueOf(adapter.getData(i).getMessageId()).equals(deletedId)) {
                            adapter.remove(adapter.getData(i));
                            break;
                        }
                    }
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                // Once the last row is gone, the first page is asked for again so messages past
                // the loaded pages can appear.
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshList("", "0", String.valueOf(pageSize));
                }
                updateEmptyState();
                break;
        }
    }

    @Override
    public void Failed(int methodName, String err) {
        // Only the two load failures are handled, each ending its spinner so the gesture can be
        // tried again; any other code is ignored.
        switch (methodName) {
            // loading the first page failed
            case 1002:
                recyclerView.refreshComplete();
                break;
            // loading the next page failed
            case 1004:
                recyclerView.loadMoreComplete();
                break;
        }
    }


    @Override
    public void onItemClick(View view, MessageBean msgbean, int position) {
        // Only a message with readonly equal to 1 and a non-blank business parameter opens a web
        // view, titled like this screen and given that parameter; any other tap does nothing.
        if (msgbean.getReadonly() == 1) {
            if (!StringUtils.isBlank(msgbean.getBusinessParam())) {
                MsgWebViewActivity.startWebViewActivity(mContext, getString(R.string.common_msg_title_sys), msgbean.getBusinessParam());
            }
        }
    }

    @Override
    public void onItemLongClick(View view, final MessageBean msgbean, int position) {
        showDeleteConfirm(mContext, String.valueOf(msgbean.getMessageId()), position);
    }

    @Override
    public void onDelete(MessageBean bean, int position) {
        // The swipe-menu delete sends at once, with no confirmation dialog.
        deleteMessage(String.valueOf(bean.getMessageId()));
    }

    private void deleteMessage(String msgId) {
        // The id is stored before the request goes out, so even an immediate result finds it; the
        // post-increment gives the next request a new key.
        pendingDeletes.put(deleteSeq, msgId);
        mPresenter.deleteMessage(msgId, deleteSeq++);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from the top each time the screen returns, with the refresh header
        // shown while it loads.
        mPresenter.refreshList("", "0", String.valueOf(pageSize));
        recyclerView.setRefreshing(true);
    }

    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showDeleteConfirm(Context mContext, final String msgId, final int position) {
        // An open dialog is closed first, so at most one confirmation is on screen and the field
        // holds the latest.
        if (null != dialog) {
            dialog.dismiss();
        }
        dialog = new CommonDialog(mContext);
        dialog.setTitle(getString(R.string.common_msg_is_delete_msg));
        dialog.setConfirmText(getString(R.string.common_msg_sure));
        dialog.setCancleText(getString(R.string.common_msg_cancel));
        dialog.setCommonDialogCallBack(new BaseCommonDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                dismissDialog();
            }

            @Override
            public void onConfirmClick(String... str) {
                // Sends the id captured at the time of the long press.
                deleteMessage(msgId);
                dismissDialog();
            }
        });
        dialog.show();
    }

    private void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity is torn down so its window does not outlive the
        // activity.
        dismissDialog();
        super.onDestroy();
    }

}
