/*
 * Shows the device message list with pull-to-refresh, load-more paging, swipe-to-delete and a tap
 * that opens the invite screen. Requests go out through the presenter, and their results come back
 * into showResult or Failed tagged with an int code: 1001/1002 for refresh, 1003/1004 for
 * load-more and 1005/1006 for delete. Paging works by cursor: a refresh sends an empty cursor, and
 * load-more sends the message id of the last row shown. Each list request passes "2" and the page
 * size. Each delete carries a sequence key, which pendingDeletes maps back to the message id, so
 * the result removes the right row even if rows have moved since.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgDeviceAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HetMsgDeviceActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel> implements MsgListContract.View2, XRecyclerView.LoadingListener, MsgDeviceAdapter.DeviceDeleteListener, BaseRecyclerViewAdapter.OnItemClickListener<MessageBean> {

    private MsgDeviceAdapter adapter;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Sent as a string with each list request; load-more is enabled or disabled by the page's
     * hasNextPage flag, not by comparing this count.
     */
    private final int pageSize = 10;
    private LinearLayout emptyView;
    /**
     * Key for the next delete request; it starts at 0 and grows by one per delete, so concurrent
     * deletes never share a key.
     */
    private int deleteSeq = 0;
    /**
     * Maps delete key to message id (as a string); an entry is taken out when its 1005 result
     * arrives.
     */
    private final SparseArray<String> pendingDeletes = new SparseArray<>();

    /**
     * Swaps the list and the empty placeholder by adapter count; called after each change to the
     * rows.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showResult(int msgType, MessageListByPageBean o, int position) {

        // Defaults stand in when the result is null, so the switch below still has a list and a
        // page object to read.
        List<MessageBean> messageBeanList = new ArrayList<MessageBean>();
        MessagePageBean messagePageBean = new MessagePageBean();
        if (o != null) {
            messageBeanList = o.getList();
            messagePageBean = o.getPage();
        }

        switch (msgType) {
            // Refresh result: rows are replaced, not merged, and the pull-to-refresh header is
            // closed first.
            case 1001:
                recyclerView.refreshComplete();
                adapter.setListAll(messageBeanList);
                if (messagePageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
                break;
            // Load-more result: the new page is appended after the current last row, which was the
            // cursor for this request.
            case 1003:
                recyclerView.loadMoreComplete();
                adapter.addItemsToLast(messageBeanList);

                if (messagePageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
                break;
            case 1005:
                // position is the key given to the delete request; the row is found by its id.
                String deletedId = pendingDeletes.get(position);
                pendingDeletes.remove(position);
                // An empty adapter skips both the search and the toast; if no row matches, nothing
                // is removed but the toast still shows.
                if (adapter.getItemCount() != 0) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (String.valueOf(adapter.getData(i).getMessageId()).equals(deletedId)) {
                            adapter.remove(adapter.getData(i));
                            break;
                        }
                    }
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                // Once the last row is gone, a fresh first page is requested so any messages still
                // on the server fill the screen.
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshList("", "2", String.valueOf(pageSize));
                }
                updateEmptyState();
                break;
            default:
                break;
        }
    }

    /**
     * Failures only stop the matching spinner or show a toast; rows and pendingDeletes stay
     * unchanged.
     */
    @Override
    public void Failed(int msgType, String data) {
        if (msgType == 1002) {
            recyclerView.refreshComplete();
        } else if (msgType == 1004) {
            recyclerView.loadMoreComplete();
        } else if (msgType == 1006) {
            Toast.makeText(mContext, getString(R.string.common_msg_delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, MessageBean data, int posotion) {
        // The whole message is passed as a Serializable under "deviceMsg", which the invite screen
        // reads in its initView.
        Bundle b = new Bundle();
        b.putSerializable("deviceMsg", data);
        jumpToTarget(HetMsgDeviceInviteActivity.class, b);
    }

    @Override
    public void onDelete(MessageBean data, int pos) {
        // A key is passed through so that the 1005 result removes the same row, wherever it is now.
        pendingDeletes.put(deleteSeq, String.valueOf(data.getMessageId()));
        // Post-increment sends the same key just stored in pendingDeletes, then advances it; the
        // row stays visible until the 1005 result.
        mPresenter.deleteMessage(String.valueOf(data.getMessageId()), deleteSeq++);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyView = findViewById(R.id.ll_nomsg);

        recyclerView = findViewById(R.id.swipeMenuRecyclerView);
        // The custom header and footer are applied only when the manager supplies them; otherwise
        // the view keeps its own.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((RefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }
        if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);

        setTopTitle(getString(R.string.common_msg_title_device));
        setUpNavigateMode();

        // The adapter reports deletes and taps back to this activity, which turns them into
        // presenter calls.
        adapter = new MsgDeviceAdapter(mContext);
        adapter.setDeleteListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        //loadMore here
        mPresenter.loadList(String.valueOf(adapter.getData((adapter.getItemCount() - 1)).getMessageId()), "2", String.valueOf(pageSize));
    }

    @Override
    public void onRefresh() {
        // An empty cursor asks for the first page; the 1001 result replaces all rows.
        mPresenter.refreshList("", "2", String.valueOf(pageSize));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen shows the refresh header and reloads the first page, so
        // changes made elsewhere, such as on the invite screen, appear.
        recyclerView.setRefreshing(true);//自动刷新数据
        mPresenter.refreshList("", "2", String.valueOf(pageSize));
    }
}
