/*
 * Shows a paged list of operation messages. Tapping a row opens a web page, and swiping a row can
 * delete it. Each delete is stored in pendingDeletes under its own key from deleteSeq, and that
 * key is sent with the request. The success reply removes the stored item by that key. listLoaded
 * is set by any reply to showResult, and onResume fetches the first page only while it is still
 * false. Pull-to-refresh and load-more both use the type string "5", and their results replace or
 * extend the list as in the other message pages.
 */
package com.calsalio.message.sdk.ui.messageTypeList.operation;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgOperateAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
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

/**
 * 运营信息页面
 */
public class HetOperateMsgActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel>
        implements MsgListContract.View2, XRecyclerView.LoadingListener, MsgOperateAdapter.OperateDeleteListener,
        BaseRecyclerViewAdapter.OnItemClickListener<MessageBean> {

  private SwipeMenuRecyclerView  recyclerView;
  private LinearLayout          emptyView;
  private MsgOperateAdapter adapter;
  /**
   * Page size for every list request.
   */
  private final int pageSize = 10;
  /**
   * 列表数据是否成功加载过
   */
  private boolean listLoaded = false;
  /**
   * A counter rather than the row position keys each delete, so keys stay unique even as positions
   * shift after removals; the first delete uses key 0, the next 1, and so on.
   */
  private int deleteSeq = 0;
  private final SparseArray<MessageBean> pendingDeletes = new SparseArray<>();

  private void updateEmptyView() {
    if (adapter.getItemCount() == 0) {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }

  }

  /**
   * 收到结果后标记列表数据已加载
   */
  @Override
  public void showResult(int code, MessageListByPageBean result, int position) {
    // Any reply, including a delete result, marks the list as loaded, which stops onResume from
    // refetching.
    listLoaded = true;
    List<MessageBean> messageBeanList = new ArrayList<>();
    MessagePageBean pageBean = new MessagePageBean();
    if (null != result) {
      messageBeanList = result.getList();
      pageBean = result.getPage();
    }
    switch (code) {
      case 1001:
        recyclerView.refreshComplete();
        // Code 1001 replaces the list with the refreshed page; code 1003 below appends.
        adapter.setListAll(messageBeanList);
        if (pageBean.isHasNextPage()) {
          recyclerView.setLoadingMoreEnabled(true);
        } else {
          recyclerView.setLoadingMoreEnabled(false);
        }
        updateEmptyView();
        break;
      case 1003:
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
        if (adapter.getItemCount() != 0) {
          // position is the key passed to deleteMessage in onDelete, so the row disappears only
          // after the server confirms.
          MessageBean deleted = pendingDeletes.get(position);
          // The pending entry is cleared only inside this non-empty branch; when the list is
          // already empty, the entry stays in the map.
          pendingDeletes.remove(position);
          if (deleted != null) {
            // The stored item itself is removed from the adapter, so no id lookup is needed.
            adapter.remove(deleted);
          }
          Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
        }
        //当列表数据为0时，重新获取列表信息
        if (adapter.getItemCount() == 0) {
          // When the last row is gone, the first page is fetched again with the same arguments as
          // onRefresh.
          mPresenter.refreshList("", "5", String.valueOf(pageSize));
        }
        updateEmptyView();
        break;
    }

  }

  @Override
  public void Failed(int code, String msg) {
    // Failure codes 1002 and 1004 only stop the indicators, 1006 shows a tip, and others are
    // ignored.
    if (code == 1002) {
      recyclerView.refreshComplete();
    } else if (code == 1004) {
      recyclerView.loadMoreComplete();
    } else if (code == 1006) {
      //删除失败
      tips(getString(R.string.common_msg_delete_fail));
    }

  }



  /**
   * 列表点击事件
   */
  @Override
  public void onItemClick(View view, MessageBean messageBean, int position) {
    // The business parameter is used as the page URL; if it is null or empty, the description is
    // used instead.
    String url = messageBean.getBusinessParam();
    if (TextUtils.isEmpty(url)) {
      url = messageBean.getDescription();
    }
    MsgWebViewActivity.start(this,
                         messageBean.getTitle(), url);
  }

  @Override
  public void onDelete(MessageBean data, int position) {
    // For example, deleting rows at positions 3 and then 3 again gives keys 0 and 1, so both items
    // stay tracked separately.
    int key = deleteSeq++;
    pendingDeletes.put(key, data);
    mPresenter.deleteMessage(String.valueOf(data.getMessageId()), key);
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
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    // Pull-to-refresh is enabled before the optional custom header and footer from the manager are
    // installed.
    recyclerView.setPullRefreshEnabled(true);
    if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
      recyclerView.setRefreshHeader((RefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
    }
    if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
      recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
    }
    recyclerView.setLoadingListener(this);
    recyclerView.setSwipeDirection(1);
    setTopTitle(getString(R.string.common_msg_title_operate));
    setUpNavigateMode();
    adapter = new MsgOperateAdapter(mContext);
    recyclerView.setAdapter(adapter);
    adapter.setDeleteListener(this);
    adapter.setOnItemClickListener(this);
  }

  @Override
  protected void onDestroy(){
    super.onDestroy();
    // Resets the flag when the activity is destroyed.
    if (listLoaded){
      listLoaded = false;
    }
  }

  @Override
  public void onLoadMore() {
    // The last row's message id is the load-more cursor, with type "5" and the same page size.
    mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()),
                        "5", String.valueOf(pageSize));

  }

  @Override
  public void onRefresh() {
    mPresenter.refreshList("", "5", String.valueOf(pageSize));
  }

  @Override
  protected void onResume() {
    super.onResume();
    //如果列表数据没加载过再加载数据，否则不加载
    if (!listLoaded){
      mPresenter.refreshList("", "5", String.valueOf(pageSize));
      recyclerView.setRefreshing(true);
    }

  }


}
