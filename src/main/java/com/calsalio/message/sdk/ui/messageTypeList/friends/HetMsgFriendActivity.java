/*
 * Shows a paged list of friend messages and handles every server reply in showResult (success) or
 * Failed (failure), both keyed by a numeric result code. A pull or a return to the screen calls
 * refreshList, whose result replaces the whole adapter list. Load-more calls loadList with the
 * last row's message id, and its result is appended. Both results turn load-more on or off from
 * the page's next-page flag. A delete keeps the row in pendingDeletes until the server confirms,
 * and an accepted invitation is followed by a status update for the same row position.
 */
package com.calsalio.message.sdk.ui.messageTypeList.friends;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgFriendAdapter;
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
 * 好友消息页面
 */
public class  HetMsgFriendActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel>
        implements MsgListContract.View2, XRecyclerView.LoadingListener, MsgFriendAdapter.FriendDeleteListener,
        MsgFriendAdapter.FriendAcceptListener {
    private SwipeMenuRecyclerView  recyclerView;
    private LinearLayout          emptyView;
    private       MsgFriendAdapter adapter;
    /**
     * Sent as the page-size argument of every refreshList and loadList call, so each request asks
     * for up to 10 messages.
     */
    private final int pageSize = 10;
    /**
     * Items whose delete request is pending, keyed by the position passed to deleteMessage.
     */
    private final Map<Integer, MessageBean> pendingDeletes = new HashMap<>();

  /**
   * Shows either the list or the empty placeholder, never both; it is called after each change to
   * the adapter's contents.
   */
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
    // These defaults stand in when result is null, so the branches below always have a list and a
    // page bean to read.
    List<MessageBean> messageBeanList = new ArrayList<>();
    MessagePageBean pageBean = new MessagePageBean();
    if (null != result) {
      messageBeanList = result.getList();
      pageBean = result.getPage();
    }
    switch (code) {
      case 1001:
        // Code 1001 is the refreshList reply: it ends the pull indicator and replaces the whole
        // list with this page.
        recyclerView.refreshComplete();
        adapter.setListAll(messageBeanList);
        if (pageBean.isHasNextPage()) {
          recyclerView.setLoadingMoreEnabled(true);
        } else {
          recyclerView.setLoadingMoreEnabled(false);
        }
        updateEmptyView();
        break;
      case 1003:
        // Code 1003 is the loadList reply: the page is appended after the rows already shown.
        recyclerView.loadMoreComplete();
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
        MessageBean deleted = pendingDeletes.remove(position);
        if (adapter.getItemCount() != 0 && deleted != null) {
          // position maps to the item saved in onDelete, which is looked up by messageId in the
          // current list, so the row disappears only after the server confirms.
          for (int i = 0; i < adapter.getItemCount(); i++) {
            MessageBean item = adapter.getData(i);
            if (String.valueOf(item.getMessageId()).equals(String.valueOf(deleted.getMessageId()))) {
              adapter.remove(item);
              break;
            }
          }
          // The toast appears only when a pending item was found; a success for an unknown
          // position just falls through to the empty check.
          Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
        }
        //当列表数据为0时，重新获取列表信息
        if (adapter.getItemCount() == 0) {
          // Same request as onRefresh: an empty id, type "1", and the first page.
          mPresenter.refreshList("", "1", String.valueOf(pageSize));
        }
        updateEmptyView();
        break;
      case 1009:
        //更新消息状态成功
        adapter.getData(position).setStatus(2);
        adapter.notifyDataSetChanged();
        break;
      case 1007:
        //同意好友成功，再更新消息状态
        mPresenter.updateMsg(String.valueOf(adapter.getData(position).getMessageId()), position);
        break;
    }

  }

  @Override
  public void Failed(int code, String msg) {
    // 1002 and 1004 only stop the refresh or load-more indicator. 1006, 1008 and 1010 show a tip,
    // and any other code is ignored.
    if (code == 1002) {
      recyclerView.refreshComplete();
    } else if (code == 1004) {
      recyclerView.loadMoreComplete();
    } else if (code == 1006) {
      //删除失败
      tips(getString(R.string.common_msg_delete_fail));
    } else if (code == 1008) {
      //同意好友失败
      tips(getString(R.string.common_msg_agree_friend_fail));
    } else if (code == 1010) {
      //更新消息状态失败
      tips(getString(R.string.common_msg_update_fail));
    }

  }

  @Override
  public void onDelete(MessageBean data, int position) {
    // The item is stored before the request is sent, so the 1005 reply carrying the same position
    // can find it.
    pendingDeletes.put(position, data);
    mPresenter.deleteMessage(String.valueOf(data.getMessageId()), position);
  }

  @Override
  public int getLayoutId() {
    return R.layout.het_message_activity_message_list;
  }

  /**
   * 接受好友邀请
   */
  @Override
  public void onAccept(MessageBean data, int position) {
    // The business parameter is sent instead of the message id; the position travels with the
    // request and comes back in the 1007 reply.
    mPresenter.agreeFriend(data.getBusinessParam(), position);
  }

  @Override
  public void initView() {
    super.initView();
    mContext = this;
    emptyView = (LinearLayout) findViewById(R.id.ll_nomsg);
    recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
    // The custom header and footer are used only when the manager supplies one; otherwise the list
    // keeps its own.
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
    setTopTitle(getString(R.string.common_msg_title_friend));
    setUpNavigateMode();
    adapter = new MsgFriendAdapter(mContext);
    recyclerView.setAdapter(adapter);
    adapter.setDeleteListener(this);
    adapter.setAcceptListener(this);
  }

  @Override
  public void onLoadMore() {
    // The last row's message id is the cursor for the next page, where refresh sends an empty
    // string to start from the beginning.
    mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()),
                        "1", String.valueOf(pageSize));

  }

  @Override
  public void onRefresh() {
    mPresenter.refreshList("", "1", String.valueOf(pageSize));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The list refreshes each time the screen resumes, and setRefreshing shows the indicator until
    // the 1001 or 1002 reply arrives.
    mPresenter.refreshList("", "1", String.valueOf(pageSize));
    recyclerView.setRefreshing(true);

  }
}
