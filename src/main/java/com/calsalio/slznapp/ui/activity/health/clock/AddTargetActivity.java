/*
 * Lists punch targets the user can join or leave, ten per page, through AddTargetPresenter, which
 * answers through the AddTargetConstract.View callbacks implemented here. currentPage is shared by
 * the refresh, load-more and resume paths and by the result handlers, which replace or append rows
 * depending on it and step it back when a load fails. Join and leave clicks send the row position
 * to the presenter, and the add or delete callbacks then flip that row's joined flag in place.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.PunchBean;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.presenter.health.AddTargetConstract;
import com.calsalio.slznapp.presenter.health.AddTargetPresenter;
import com.calsalio.slznapp.ui.adapter.health.AddTargetAdapter;
import com.calsalio.slznapp.ui.widget.find.TargetProgressDialog;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Component: 添加打卡目标列表
 */
public class AddTargetActivity extends BaseTortaNexActivity<AddTargetPresenter> implements AddTargetConstract.View {

    private XRecyclerView listView;
    private AddTargetAdapter adapter;
    /**
     * Built in initData after the list is set up; updateEmptyState switches it between the empty
     * view and the list.
     */
    private PageStateHolder pageState;

    /**
     * 当前页
     */
    private int currentPage = 1;

    //loading对话框
    private TargetProgressDialog progressDialog;

    //点击事件
    private BaseRecyclerViewAdapter.OnItemClickListener itemClickListener;
    /**
     * Both click listeners are kept in fields so setInteractive can detach them and later reattach
     * the same instances.
     */
    private AddTargetAdapter.IAddOrDeleteTargetListener joinListener;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_recyclerview, null);
        listView = (XRecyclerView) mView.findViewById(R.id.list_recyclerview);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.add_target));
        initList();

        pageState = new PageStateHolder((ViewGroup) mView.findViewById(R.id.ll_content_container));
    }

    /**
     * 初始化列表
     */
    private void initList() {
        listView = new RecyclerViewManager().initXRecyclerView(this, listView, true, false);
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.transparent))
                .size(2)
                .showLastDivider()
                .margin(DensityUtils.dp2px(this, 6.0F))
                .build());
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from page 1, so showPunchList replaces the whole list
                // instead of appending.
                currentPage = 1;
                mPresenter.loadPunchList(currentPage, 10);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; showLoadFailed steps it back if this
                // load fails.
                currentPage++;
                mPresenter.loadPunchList(currentPage, 10);
            }
        });
        adapter = new AddTargetAdapter(mContext);
        listView.setAdapter(adapter);

        joinListener = (view, bean, position) -> onJoinToggleClick(view, bean, position);
        itemClickListener = (view, o, position) -> onPunchRecordClick(view, o, position);
        adapter.setListener(joinListener);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * 参加/退出打卡任务点击
     */
    private void onJoinToggleClick(View view, PunchBean bean, int position) {
        // Joining or leaving needs a logged-in user; otherwise the login screen opens and nothing
        // is sent to the presenter.
        if (!TokenManager.getInstance().isLogin()) {
            HetLoginActivity.start(this, null, null, 0);
            return;
        }
        // getJoined() == 1 means the target is already joined, so a confirmation dialog leads to
        // deletion; any other value adds it directly, passing the id as a string.
        if (bean.getJoined() == 1) {
            String content = getString(bean.getChallenging() == 1 ? R.string.delete_target_tips2 : R.string.delete_target_tips1);
            //已参加,显示删除对话
            showComDialog(getString(R.string.delete_target),
                    content,
                    getString(R.string.think_again), getString(R.string.sure),
                    new BaseAbstractDialog.CommonDialogCallBack() {

                        @Override
                        public void onCancelClick() {
                            // The delete request is sent from onCancelClick, with the row position
                            // so onPunchDeleted can update the same row.
                            mPresenter.deletePunch(bean.getPunchId(), position);
                        }

                        @Override
                        public void onConfirmClick(String... value) {

                        }
                    });
        } else {
            //未参加,添加任务
            mPresenter.addPunch(Integer.toString(bean.getPunchId()), position);
        }
    }

    /**
     * 查看打卡记录
     */
    private void onPunchRecordClick(View view, Object item, int position) {
        PunchBean bean = (PunchBean) item;
        // Only targets with a joined record load the user's punch data; the reply arrives in
        // showUserPunch, which opens PunchClockActivity.
        if (bean.hasJoinedRecord()) {
            mPresenter.loadUserPunch(bean.getPunchId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground resets to page 1 and reloads ten items, replacing the
        // list.
        currentPage = 1;
        mPresenter.loadPunchList(currentPage, 10);
    }

    /**
     * 显示进度对话框
     */
    @Override
    public void setSubmitEnabled(boolean enabled) {
        // The dialog is created on first use; stopLoading and the add/delete callbacks check for
        // null because they can run before that.
        if (progressDialog == null) {
            progressDialog = new TargetProgressDialog(mContext);
        }
        if (enabled) {
            progressDialog.showAdding();
        } else {
            progressDialog.showDeleting();
        }
    }

    @Override
    public void stopLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 展示打卡目标列表
     */
    @Override
    public void showPunchList(PagerListBean<PunchBean> pagerBean) {
        // Stops the refresh or load-more indicator first, so it ends even when the response is
        // incomplete and the rows stay unchanged.
        listView.refreshComplete();
        if (pagerBean != null && pagerBean.getList() != null && pagerBean.getPager() != null) {
            // Page 1 replaces the adapter contents; later pages append. For a first page of 10
            // targets the adapter holds 11 rows, with an empty PunchBean at index 0.
            if (currentPage == 1) {
                List<PunchBean> beans = new ArrayList<>();
                // The placeholder is added only when the page has items, so an empty first page
                // leaves the adapter empty and updateEmptyState shows the empty view.
                if (pagerBean.getList().size() > 0) {
                    //首位为空,用于占位符
                    beans.add(new PunchBean());
                }
                beans.addAll(pagerBean.getList());
                adapter.setListAll(beans);
            } else {
                adapter.addItemsToLast(pagerBean.getList());
            }
            // Load-more stays available only while the pager reports another page.
            listView.setLoadingMoreEnabled(pagerBean.getPager().isHasNextPage());
        }
        updateEmptyState();
    }

    @Override
    public void showLoadFailed() {
        // Rolls back the page advanced by onLoadMore: a failed request for page 3 leaves
        // currentPage at 2, so the next load-more asks for page 3 again.
        if (currentPage > 1) {
            currentPage--;
        } else {
            currentPage = 1;
        }
        listView.refreshComplete();
        updateEmptyState();
    }

    /**
     * 更新空视图状态
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            listView.setVisibility(View.GONE);
            pageState.setLoadState(PageStateHolder.LoadState.EMPTY)
                    .setEmptyViewText(R.string.empty_text);
        } else {
            listView.setVisibility(View.VISIBLE);
            pageState.setLoadState(PageStateHolder.LoadState.SUCCESS);
        }
    }

    @Override
    public void onPunchAdded(int position) {
        if (progressDialog != null) {
            progressDialog.playCompleteAnimation();
        }
        updateItemJoinState(position, 1);
        CommonToast.showToast(this, getString(R.string.already_add_tips));
    }

    @Override
    public void onPunchDeleted(int position) {
        if (progressDialog != null) {
            progressDialog.playCompleteAnimation();
        }
        updateItemJoinState(position, 0);
        CommonToast.showToast(this, getString(R.string.already_delete_tips));
    }

    /**
     * 更新目标任务是否已参加的状态
     */
    private void updateItemJoinState(int position, int join) {
        // Positions beyond the adapter list are ignored; otherwise joined is set to the given
        // value, today's record count is reset to 0, and all rows are redrawn.
        if (adapter.getList() != null && adapter.getList().size() > position) {
            adapter.getList().get(position).setJoined(join);
            //将打卡记录置为0
            adapter.getList().get(position).setTodayRecord(0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否可交互
     */
    @Override
    public void setInteractive(boolean enabled) {
        // Disabling removes both row listeners so taps do nothing until it is enabled again;
        // enabling restores the same stored instances.
        if (enabled) {
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setListener(joinListener);
        } else {
            //置空视图点击事件
            adapter.setOnItemClickListener(null);
            adapter.setListener(null);
        }
    }

    /**
     * 展示用户打卡信息,跳转打卡界面
     */
    @Override
    public void showUserPunch(UserPunchBean punchBean) {
        PunchClockActivity.start(mContext, punchBean);
    }
}
