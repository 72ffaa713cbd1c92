/*
 * Lists the user's targets thirty per page from AllTargetPresenter. It reloads page 1 on every
 * resume and pull-to-refresh and appends pages on load-more. currentPage decides whether
 * showTargetList replaces or appends rows, and onLoadFailed steps it back. When the adapter is
 * empty, a footer with an add button is shown; that button and the title's right-hand text both
 * open AddTargetActivity, and tapping a row opens PunchClockActivity.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.presenter.health.AllTargetConstract;
import com.calsalio.slznapp.presenter.health.AllTargetPresenter;
import com.calsalio.slznapp.ui.adapter.health.AllTargetAdapter;

/**
 * Component: 所有目标列表界面
 */
public class AllTargetActivity extends BaseTortaNexActivity<AllTargetPresenter> implements AllTargetConstract.View {

    private XRecyclerView targetList;
    private AllTargetAdapter targetAdapter;

    private static final int PAGE_SIZE = 30;
    /**
     * 当前页
     */
    private int currentPage = 1;

    /**
     * 是否已经显示空视图
     */
    private boolean emptyViewShown = false;

    /**
     * 空视图
     */
    private View emptyView;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_recyclerview, null);
        targetList = (XRecyclerView) mView.findViewById(R.id.list_recyclerview);
        // The cast requires the list's parent layout to supply LinearLayout params; 12dp side
        // margins are then applied.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetList.getLayoutParams();
        params.setMargins(DensityUtils.dip2px(mContext, 12), 0, DensityUtils.dip2px(mContext, 12), 0);
        targetList.setLayoutParams(params);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.all_target));
        mTitleView.setRightTextWithListener(getString(R.string.add_target), view -> onAddTargetClick(view));

        targetList = new RecyclerViewManager().initXRecyclerView(this, targetList, true, false);
        targetList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.transparent))
                .showLastDivider()
                .size(1)
                .margin(DensityUtils.dip2px(this, 10))
                .build());

        // A blank 15dp-high header view acts as top spacing above the first row.
        View view = new View(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mContext, 15)));
        targetList.addHeaderView(view);

        // Inflated once and reused; updateEmptyView attaches and detaches it as a footer.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_target_empty, null);
        emptyView.findViewById(R.id.tv_add_target).setOnClickListener(v -> {
            onEmptyAddClick(v);
        });
        targetList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                mPresenter.loadTargetList(currentPage, PAGE_SIZE);
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request; onLoadFailed undoes this if the load fails.
                currentPage++;
                mPresenter.loadTargetList(currentPage, PAGE_SIZE);
            }
        });
        targetAdapter = new AllTargetAdapter(mContext);
        targetList.setAdapter(targetAdapter);

        targetAdapter.setOnItemClickListener((view1, o, position) -> {
            onTargetItemClick(view1, o, position);
        });

    }

    /**
     * 点击顶部添加按钮
     */
    private void onAddTargetClick(View v) {
        toActivity(AddTargetActivity.class);
    }

    /**
     * 点击空视图添加按钮
     */
    private void onEmptyAddClick(View v) {
        toActivity(AddTargetActivity.class);
    }

    /**
     * 点击目标项item事件
     */
    private void onTargetItemClick(View view, Object object, int position) {
        // Rows are UserPunchBean, so the item is passed straight to the punch screen.
        PunchClockActivity.start(mContext, (UserPunchBean) object);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads page 1, replacing whatever pages were loaded.
        currentPage = 1;
        mPresenter.loadTargetList(currentPage, PAGE_SIZE);
    }

    /**
     * 列表数据更新
     */
    @Override
    public void showTargetList(PagerListBean<UserPunchBean> listBean) {
        // The indicator is stopped even when the response lacks list or pager data, in which case
        // the rows stay as they were.
        targetList.refreshComplete();
        if (listBean != null && listBean.getList() != null && listBean.getPager() != null) {
            // Page 1 replaces the rows and later pages append; load-more stays on only while the
            // pager reports a next page.
            if (currentPage == 1) {
                targetAdapter.setListAll(listBean.getList());
            } else {
                targetAdapter.addItemsToLast(listBean.getList());
            }
            targetList.setLoadingMoreEnabled(listBean.getPager().isHasNextPage());
        }
        updateEmptyView();
    }

    /**
     * 加载数据失败
     */
    @Override
    public void onLoadFailed() {
        // A failed load-more of page 4 leaves currentPage at 3, so the next attempt asks for page
        // 4 again; page 1 stays 1.
        if (currentPage > 1) {
            currentPage--;
        } else {
            currentPage = 1;
        }
        targetList.refreshComplete();
        updateEmptyView();
    }

    /**
     * 更新空视图
     */
    private void updateEmptyView() {
        // emptyViewShown keeps the footer from being added twice or removed when absent; the
        // footer changes only when the item count crosses zero.
        if (targetAdapter.getItemCount() == 0 && !emptyViewShown) {
            targetList.addFooterView(emptyView);
            emptyViewShown = true;
        } else if (targetAdapter.getItemCount() != 0 && emptyViewShown) {
            targetList.removeFooterView(emptyView);
            emptyViewShown = false;
        }
    }
}
