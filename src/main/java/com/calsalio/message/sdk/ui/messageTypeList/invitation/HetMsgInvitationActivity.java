/*
 * Shows a paged list of invitation messages and routes every server reply through showResult or
 * Failed by numeric code. Refresh on resume or pull replaces the list, and load-more appends the
 * page after the last row's id. Both use the type string "3". Deleting a row records its message
 * id in a per-position queue in pendingDeletes before the request is sent. The success reply takes
 * the oldest id queued for that position and removes the row with that id, then refetches the
 * first page if the list became empty.
 */
package com.calsalio.message.sdk.ui.messageTypeList.invitation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgInvitationAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请消息页面
 */
public class HetMsgInvitationActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel>
        implements MsgListContract.View2, MsgInvitationAdapter.InvitationActionListener, XRecyclerView.LoadingListener {
  private SwipeMenuRecyclerView  recyclerView;
  private LinearLayout          emptyView;
  private MsgInvitationAdapter adapter;
  /**
   * Page size sent with every refreshList and loadList call.
   */
  private final int pageSize = 10;
  /**
   * Message ids sent for deletion, queued by the position passed with each delete request.
   */
  private final Map<Integer, List<String>> pendingDeletes = new HashMap<>();

  private void updateEmptyView() {
    if (adapter.getItemCount() == 0) {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showResult(int code, MessageListByPageBean result, int position) {
    List<MessageBean> messageBeanList = new ArrayList<>();
    MessagePageBean pageBean = new MessagePageBean();
    if (null != result) {
      messageBeanList = result.getList();
      pageBean = result.getPage();
    }
    switch (code) {
      case 1001:
        // Code 1001 replaces all rows with the refreshed page, and the next-page flag decides
        // whether load-more stays enabled.
        adapter.setListAll(messageBeanList);
        recyclerView.refreshComplete();
        if (pageBean.isHasNextPage()) {
          recyclerView.setLoadingMoreEnabled(true);
        } else {
          recyclerView.setLoadingMoreEnabled(false);
        }
        updateEmptyView();
        break;
      case 1003:
        recyclerView.loadMoreComplete();
        // Code 1003 appends the next page to the end of the list.
        adapter.addItemsToLast(messageBeanList);
        if (pageBean.isHasNextPage()) {
          recyclerView.setLoadingMoreEnabled(true);
        } else {
          recyclerView.setLoadingMoreEnabled(false);
        }
        updateEmptyView();
        break;
      case 1005:
        //删除成功
        List<String> ids = pendingDeletes.get(position);
        // The oldest id queued for this position is taken first, matching send order. If nothing
        // is queued, deletedId is null and no row's id string equals it.
        String deletedId = (ids == null || ids.isEmpty()) ? null : ids.remove(0);
        if (adapter.getItemCount() != 0) {
          // The row is found by the message id recorded in onItemAction for this position.
          for (int i = 0; i < adapter.getItemCount(); i++) {
            MessageBean bean = adapter.getData(i);
            // Matching is on the id's string form, the same form stored in onItemAction. At most
            // one row, the first match, is removed.
            if (String.valueOf(bean.getMessageId()).equals(deletedId)) {
              adapter.remove(bean);
              break;
            }
          }
          // The success toast is shown whenever the list was non-empty, whether or not a row
          // matched.
          Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
        }
        //当列表数据为0时，重新获取列表信息
        if (adapter.getItemCount() == 0) {
          // An empty list triggers a first-page refresh with the same arguments as onRefresh.
          mPresenter.refreshList("", "3", String.valueOf(pageSize));
        }
        updateEmptyView();
        break;
    }

  }

  @Override
  public void Failed(int code, String msg) {
    // 1002 and 1004 end the pull or load-more indicator, 1006 shows a delete-failed toast, and any
    // other code is ignored.
    if (code == 1002) {
      recyclerView.refreshComplete();
    } else if (code == 1004) {
      recyclerView.loadMoreComplete();
    } else if (code == 1006) {
      Toast.makeText(mContext, getString(R.string.common_msg_delete_fail), Toast.LENGTH_SHORT).show();
    }

  }

  @Override
  public int getLayoutId() {
    return R.layout.het_message_activity_message_list;
  }

  @Override
  public void initView() {
    super.initView();
    mContext = this;
    emptyView = (LinearLayout) findViewById(R.id.ll_nomsg);
    recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
    if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
      recyclerView.setRefreshHeader((RefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
    }
    if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
      recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
    }
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setPullRefreshEnabled(true);
    recyclerView.setLoadingListener(this);
    recyclerView.setSwipeDirection(1);
    setTopTitle(getString(R.string.common_msg_title_invitation));
    setUpNavigateMode();
    adapter = new MsgInvitationAdapter(mContext);
    recyclerView.setAdapter(adapter);
    adapter.setActionListener(this);
  }




  @Override
  public void onLoadMore() {
    // The last row's message id is the cursor that asks the server for the page after it.
    mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()),
                        "3", String.valueOf(pageSize));

  }

  @Override
  public void onRefresh() {
    mPresenter.refreshList("", "3", String.valueOf(pageSize));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Every resume reloads the first page and shows the refresh indicator until the reply arrives.
    mPresenter.refreshList("", "3", String.valueOf(pageSize));
    recyclerView.setRefreshing(true);
  }

  /**
   * 删除对应位置的消息
   */
  @Override
  public void onItemAction(View view, int position) {
    // The id is read now, while position still refers to this row, because rows may shift before
    // the reply comes back.
    String messageId = String.valueOf(adapter.getData(position).getMessageId());
    List<String> ids = pendingDeletes.get(position);
    if (ids == null) {
      ids = new ArrayList<>();
      pendingDeletes.put(position, ids);
    }
    // For example, two deletes from position 2 queue ids A and then B; the first 1005 reply for
    // position 2 removes A, and the second removes B.
    ids.add(messageId);
    mPresenter.deleteMessage(messageId, position);
  }
}
