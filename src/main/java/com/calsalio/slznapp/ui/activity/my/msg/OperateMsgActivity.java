/*
 * Shows the operation messages, category 5, fetched ten at a time, in a swipe-menu list with
 * pull-to-refresh and load more. The presenter reports every outcome through showResult or Failed
 * with a numeric type code, and showResult switches on that code to replace, append, delete or
 * mark rows. Load more is keyed by the id of the last row shown, and the pager from the latest
 * response decides whether more can be loaded. Tapping a row opens it through MsgPushHelper, and
 * swiping exposes a delete that is sent by message id and position.
 */
package com.calsalio.slznapp.ui.activity.my.msg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.appliances.common.callback.ISwipeMenuClickListener;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.Divider;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.helper.MsgPushHelper;
import com.calsalio.slznapp.ui.adapter.my.OperateMsgAdapter;

import java.util.List;

public class OperateMsgActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel> implements MsgListContract.View2, XRecyclerView.LoadingListener {

    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private OperateMsgAdapter adapter;
    /**
     * Pager from the most recent refresh or load-more response; null until the first one arrives.
     */
    private MessagePageBean page;

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyLayout = (LinearLayout) findViewById(R.id.ll_nomsg);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        Divider divider = new Divider(new ColorDrawable(Color.parseColor("#ffffff")), 1);
        divider.setMargin(20, 5, 20, 5);
        recyclerView.addItemDecoration(divider);
        recyclerView = new RecyclerViewManager().initSwipeMenuRecyclerView(this, recyclerView, true, true);
        recyclerView.setSwipeDirection(1);
        recyclerView.setLoadingListener(this);
        //title
        setTopTitle(getString(R.string.yunying));
        setUpNavigateMode();

        //adapter
        adapter = new OperateMsgAdapter(mContext);
        recyclerView.setAdapter(adapter);


        adapter.setOnSwipeMenuClickListener(new ISwipeMenuClickListener() {

            @Override
            public void onItemClick(View v, Object o, int position) {
                MsgPushHelper.getInstance().openMessage(OperateMsgActivity.this, (MessageBean) o);
            }

            @Override
            public void onDeleteBtnCilck(Object o, int position) {
                // The position is passed along so the delete result can remove the same row.
                mPresenter.deleteMessage(((MessageBean) o).getMessageId() + "", position);
            }
        });
        int pageSize = 10;
        int messageCategory = 5;
        // Initial request with an empty first argument, where load more passes the last message id
        // instead.
        mPresenter.refreshList("", messageCategory + "", pageSize + "");


    }

    @Override
    public void showResult(int type, MessageListByPageBean result, int position) {
        List<MessageBean> messageBeanList;
        switch (type) {
            case 1001://收件箱
                messageBeanList = result.getList();
                page = result.getPage();
                // Load more is enabled only when the response has a pager that reports a next
                // page.
                recyclerView.setLoadingMoreEnabled(page != null && page.isHasNextPage());
                recyclerView.refreshComplete();
                adapter.setListAll(messageBeanList);
                updateEmptyState();
                break;
            case 1005://删除收件箱
                // Removes the row at the deleted position; the guard leaves an already empty
                // adapter alone.
                if (adapter.getItemCount() != 0) {
                    adapter.remove(adapter.getData(position));
                    Toast.makeText(mContext, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                }
                // When the last row is deleted, the first page is requested again, so rows further
                // down the server list can appear.
                if (adapter.getItemCount() == 0) {
                    //重新获取列表数据
                    int pageSize = 10;
                    int messageCategory = 5;
                    mPresenter.refreshList("", messageCategory + "", pageSize + "");
                }
                updateEmptyState();
                break;
            case 1007://读取收件箱
                // Sends the id of the message at this position to be updated.
                mPresenter.updateMsg(adapter.getData(position).getMessageId() + "", position);
                break;
            case 1009://修改收件箱 状态为已读
                // Marks the row as read by setting status 2, then redraws the whole list.
                adapter.getData(position).setStatus(2);
                adapter.notifyDataSetChanged();
                break;
            case 1003://加载更多成功
                final List<MessageBean> moreMessages = result.getList();
                page = result.getPage();
                recyclerView.loadMoreComplete();
                // The batch is held in a final local so the delayed callback appends exactly this
                // response after 1.5 seconds; page is updated at once and read again when the
                // callback runs.
                new Handler().postDelayed(() -> appendMessages(moreMessages), 1500);
                break;
            default:
                break;
        }
    }

    private void appendMessages(List<MessageBean> messageBeanList) {
        recyclerView.setLoadingMoreEnabled(page != null && page.isHasNextPage());
        adapter.addItemsToLast(messageBeanList);
        updateEmptyState();
    }

    @Override
    public void Failed(int type, String msg) {
        // 1002 ends a refresh and 1004 ends a load more; other failures leave the indicators as
        // they are.
        if (type == 1002) {
            recyclerView.refreshComplete();
        } else if (type == 1004) {
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_operatemsg;
    }

    private void reloadMessages() {
        mPresenter.refreshList("", "5", String.valueOf(10));
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> reloadMessages(), 1500);
    }

    @Override
    public void onLoadMore() {
        // Skips the request when the last pager reports no next page.
        if (page != null && page.isHasNextPage()) {
            new Handler().postDelayed(() -> loadNextPage(), 1500);
        }
    }

    private void loadNextPage() {
        // Uses the last row's message id as the cursor for the next ten messages, so it relies on
        // at least one row being loaded.
        mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()), "5", String.valueOf(10));
    }

    /**
     * Swaps the list for the no-message layout whenever the adapter is empty; it is called after
     * every change to the rows.
     */
    private void updateEmptyState() {
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

}
