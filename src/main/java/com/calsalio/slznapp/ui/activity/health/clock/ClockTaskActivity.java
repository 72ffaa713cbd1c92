/*
 * Shows the user's big targets in a horizontal list inside the header and the day's tasks in a
 * vertical refreshable list below it, both fetched through ClockTaskPresenter. loadData runs on
 * every resume and pull-to-refresh, calling showDialog and firing both requests; each result
 * callback then unhides the list and stops its refresh. A "clock_update" event registered in
 * initData reloads only the tasks. Tapping a big target opens its detail, while tapping a task
 * opens its record or a punch dialog, depending on its status.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.basic.base.RxManage;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.TargetBean;
import com.calsalio.slznapp.model.health.TaskBean;
import com.calsalio.slznapp.presenter.health.ClockTaskConstract;
import com.calsalio.slznapp.presenter.health.ClockTaskPresenter;
import com.calsalio.slznapp.ui.adapter.health.BigTargetAdapter;
import com.calsalio.slznapp.ui.adapter.health.SmallTargetAdapter;
import com.calsalio.slznapp.ui.widget.health.HealthClockDialog;

import java.util.List;

/**
 * Component: 打卡任务
 */
public class ClockTaskActivity extends BaseTortaNexActivity<ClockTaskPresenter> implements ClockTaskConstract.View {

    private XRecyclerView taskList;

    /**
     * 大目标
     */
    private RecyclerView bigTargetList;

    /**
     * 大目标adapter
     */
    private BigTargetAdapter bigTargetAdapter;

    /**
     * 小目标adapter
     */
    private SmallTargetAdapter smallTargetAdapter;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_recyclerview, null);
        // The list starts hidden and finishLoading shows it on the first result, so the bare
        // layout is not seen before data arrives.
        taskList = (XRecyclerView) mView.findViewById(R.id.list_recyclerview);
        //默认先隐藏
        taskList.setVisibility(View.GONE);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        // Registered in initData; each "clock_update" event reloads the task list.
        registerUpdateListener();

        mTitleView.setTitleText(getString(R.string.clock_task));

        View view = View.inflate(this, R.layout.view_clock_task_header, null);

        bigTargetList = (RecyclerView) view.findViewById(R.id.list_big_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bigTargetList.setLayoutManager(layoutManager);
        // The horizontal list sits in the vertical list's header, so its own nested scrolling is
        // turned off and it is kept from taking focus in touch mode.
        bigTargetList.setNestedScrollingEnabled(false);
        bigTargetList.setFocusableInTouchMode(false);
        bigTargetList.requestFocus();
        bigTargetAdapter = new BigTargetAdapter(this);
        bigTargetList.setAdapter(bigTargetAdapter);
        bigTargetAdapter.setOnItemClickListener((view1, o, position) -> {
            onBigTargetClick(view1, o, position);
        });

        taskList = new RecyclerViewManager().initXRecyclerView(this, taskList, true, false);
        // The header holding the big-target list becomes the first row of the task list and
        // scrolls with it.
        taskList.addHeaderView(view);
        taskList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.color_d4))
                .size(2)
                .showLastDivider()
                .margin(1)
                .build());

        taskList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads both targets and tasks.
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        smallTargetAdapter = new SmallTargetAdapter(this);
        taskList.setAdapter(smallTargetAdapter);
        smallTargetAdapter.setOnItemClickListener((view12, o, position) -> {
            onSmallTargetClick(view12, o, position);
        });
    }

    /**
     * 大目标点击
     */
    private void onBigTargetClick(View view, Object item, int position) {
        TargetDetailActivity.startWithTarget(ClockTaskActivity.this, (TargetBean) item);
    }

    /**
     * 小目标点击事件
     */
    private void onSmallTargetClick(View view, Object item, int position) {
        TaskBean tasksBean = (TaskBean) item;
        //状态为2或4时跳转打卡记录，其他状态显示打卡对话框
        if (tasksBean.getTaskRecordStatus() == 2 || tasksBean.getTaskRecordStatus() == 4) {
            // Status 2 or 4 opens the record screen with the challenge flag false; any other
            // status gets a punch dialog built with this task.
            TaskRecordActivity.startRecord(ClockTaskActivity.this, false, tasksBean.getTaskId(), tasksBean.getOriginalClassId(), tasksBean.getUnitId());
        } else {
            new HealthClockDialog(ClockTaskActivity.this)
                    .setTask(tasksBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        showDialog();
        //加载大目标列表
        loadTargets();
        //加载每日任务列表
        loadTasks();
    }

    /**
     * 加载大目标列表
     */
    private void loadTargets() {
        mPresenter.loadTargets();
    }

    /**
     * 加载任务列表
     */
    private void loadTasks() {
        mPresenter.loadTasks();
    }

    /**
     * 显示大目标列表
     */
    @Override
    public void showTargets(List<TargetBean> list) {
        // Each result, and hideRefresh, ends loading through finishLoading, so whichever of the
        // two requests answers first makes the list visible.
        finishLoading();

        // With more than 3 targets the adapter gets spacing 24 and 12, otherwise 24 and 21; a null
        // list takes the second branch.
        if (list != null && list.size() > 3) {
            bigTargetAdapter.setSpacing(24, 12);
        } else {
            bigTargetAdapter.setSpacing(24, 21);
        }

        bigTargetAdapter.setListAll(list);
    }

    /**
     * 展示每日任务列表
     */
    @Override
    public void showTasks(List<TaskBean> list) {
        finishLoading();
        smallTargetAdapter.setListAll(list);
    }

    /**
     * 列表刷新完成后，直接结束刷新图标
     */
    @Override
    public void hideRefresh() {
        finishLoading();
    }

    /**
     * 结束加载
     */
    private void finishLoading() {
        if (taskList.getVisibility() == View.GONE) {
            taskList.setVisibility(View.VISIBLE);
        }
        // refreshComplete can run twice per loadData, once for each result.
        taskList.refreshComplete();
    }

    /**
     * 打卡更新监听
     */
    private void registerUpdateListener() {
        RxManage.getInstance().register("clock_update", o -> {
            onClockUpdate(o);
        });
    }

    /**
     * 打卡更新监听响应
     */
    private void onClockUpdate(Object object) {
        // Only tasks reload on a clock update; the big-target list keeps its current contents.
        loadTasks();
    }
}
