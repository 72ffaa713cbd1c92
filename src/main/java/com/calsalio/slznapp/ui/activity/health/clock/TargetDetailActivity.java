/*
 * Shows one check-in target: its cover, description, a horizontal strip of step nodes and a list
 * of daily task cards, plus join, quit and share actions. The target id comes from either a
 * TargetBean or a TaskBean extra. onResume asks the presenter for the detail, and the presenter
 * answers through showTargetDetail, which rebuilds every view through renderDetail. renderDetail
 * flattens each step's groups into stepDetails and records each step's slice in clockIndexMap;
 * node changes, day changes and the start date all map back to steps through that map. The canJoin
 * flag blocks a second join or quit until the presenter calls finishLoading.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.ObservableScrollView;
import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.model.common.ShareWebPageBean;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.common.utils.ImageUtils;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.health.StepDetailListBean;
import com.calsalio.slznapp.model.health.StepListBean;
import com.calsalio.slznapp.model.health.TargetBean;
import com.calsalio.slznapp.model.health.TargetDetailBean;
import com.calsalio.slznapp.model.health.TaskBean;
import com.calsalio.slznapp.presenter.health.TargetDetailConstract;
import com.calsalio.slznapp.presenter.health.TargetDetailPresenter;
import com.calsalio.slznapp.ui.adapter.health.TaskDetailAdapter;
import com.calsalio.slznapp.ui.widget.common.CommonPopupWindow;
import com.calsalio.slznapp.ui.widget.common.LastLineNoSpaceTextView;
import com.calsalio.slznapp.ui.widget.health.CenterHorizontalScrollView;
import com.calsalio.slznapp.ui.widget.health.HealthClockDialog;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 打卡目标详情
 */
public class TargetDetailActivity extends BaseTortaNexActivity<TargetDetailPresenter> implements
        TargetDetailConstract.View {

    private ObservableScrollView scrollContainer;
    private TitleView titleView;
    private SimpleDraweeView taskImage;
    private LinearLayout descContainer;
    private LastLineNoSpaceTextView descText;
    private View lineView;
    private CenterHorizontalScrollView progressScrollView;
    private RecyclerView taskList;
    private TextView noTaskTips;
    private Button joinButton;
    private TaskDetailAdapter taskAdapter;
    private CommonPopupWindow.Builder morePopupBuilder;
    private TextView operateOneText;
    private View operateLine;

    /**
     * Day groups of all steps joined into one list in step order. A position here is a day index,
     * and clockIndexMap tells which step owns it.
     */
    private List<List<StepDetailListBean>> stepDetails = new ArrayList<>();
    /**
     * Maps a step position to a half-open range "start-end" of indexes into stepDetails; only
     * steps that have groups get an entry. The LinkedHashMap keeps insertion order, and
     * findStepIndex relies on that to test steps from first to last.
     */
    private HashMap<Integer, String> clockIndexMap = new LinkedHashMap<>();//保存卡片的位置索引
    /**
     * Step found for the current day by refreshStep and handed to the node strip.
     */
    private int curStep = 0;//当前步骤
    private TaskBean task;
    private TargetDetailBean detailBean;
    private int targetId;//打卡队列id
    private String targetName;//打卡队列名称
    /**
     * Cleared when a join or quit request is sent and set again in finishLoading, so taps made
     * while a request is pending are ignored.
     */
    private boolean canJoin = true;
    private List<TaskBean> clockTasks = new ArrayList<>();
    private TargetBean target;

    /**
     * Opens the page for a target; initData takes its id and name ahead of any task extra.
     */
    public static void startWithTarget(Context context, TargetBean params) {
        Intent intent = new Intent(context, TargetDetailActivity.class);
        intent.putExtra(Key.IntentKey.TARGET_BEAN, params);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a task; its task id is used as the target id when no TargetBean extra is
     * present.
     */
    public static void startWithTask(Context context, TaskBean params) {
        Intent intent = new Intent(context, TargetDetailActivity.class);
        intent.putExtra(Key.IntentKey.TASK_BEAN, params);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        mView = View.inflate(this, R.layout.activity_task_detail, null);
        scrollContainer = (ObservableScrollView) mView.findViewById(R.id.scroll_container);
        titleView = (TitleView) mView.findViewById(R.id.title_task_detail);
        taskImage = (SimpleDraweeView) mView.findViewById(R.id.sdv_task_detail);
        descContainer = (LinearLayout) mView.findViewById(R.id.ll_desc_container);
        descText = (LastLineNoSpaceTextView) mView.findViewById(R.id.tv_task_desc);
        lineView = mView.findViewById(R.id.view_line);
        progressScrollView = (CenterHorizontalScrollView) mView.findViewById(R.id.scrollView_node_progress);
        taskList = (RecyclerView) mView.findViewById(R.id.list_task_detail);
        noTaskTips = (TextView) mView.findViewById(R.id.tv_no_task_tips);
        joinButton = (Button) mView.findViewById(R.id.btn_join);
        ImageUtils.setShape(mContext, noTaskTips, R.color.color_d4, R.color.white, 0);
        return mView;
    }

    /**
     * 读取传入的目标或任务，初始化标题与列表
     */
    @Override
    protected void initData() {
        super.initData();
        // Both extras are read and the TargetBean wins. Otherwise the TaskBean must be present,
        // because its id and name are read without a check.
        target = (TargetBean) getIntent().getSerializableExtra(Key.IntentKey.TARGET_BEAN);
        task = (TaskBean) getIntent().getSerializableExtra(Key.IntentKey.TASK_BEAN);
        if (target != null) {
            targetId = target.getTargetId();
            targetName = target.getTargetName();
        } else {
            targetId = task.getTaskId();
            targetName = task.getTaskName();
        }
        initTitleBar();
        BuildManager.setStatusBarColorLayout(this, mBaseContent, titleView, R.color.translate);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new TaskDetailAdapter(this);
        taskList.setAdapter(taskAdapter);
        // The adapter reports card taps and the day a list position belongs to; a day change is
        // mapped back to its step so the node strip follows the list.
        taskAdapter.setClockListener(new TaskDetailAdapter.IClockListener() {
            @Override
            public void onContentClicked(int groupPosition, int childPosition, StepDetailListBean clockDetailBean) {
                HealthClockDialog clockDialog = new HealthClockDialog(TargetDetailActivity.this);
                // Cards exist only after renderDetail has filled the list, so detailBean is set by
                // the time a card is tapped.
                clockDialog.setStepDetail(detailBean.getTargetId(), clockDetailBean);
            }

            @Override
            public void onDayChanged(int day) {
                int curStepIndex = findStepIndex(day);
                selectStep(curStepIndex);
            }
        });
    }

    private void initTitleBar() {
        // The base title bar is hidden; this layout's own TitleView floats over the cover image
        // and is restyled in onScrollChanged.
        mTitleView.setVisibility(View.GONE);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        titleView.setTitleText(targetName);
        titleView.setRightIconWithListener(this::onMoreClick, R.mipmap.ic_more_white);
    }

    private void onMoreClick(View view) {
        showMorePopup(view);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        joinButton.setOnClickListener(this);
        scrollContainer.setOnScollChangedListener(this::onScrollChanged);
        progressScrollView.setItemChangeListener(this::onNodeChanged);
    }

    private void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // The threshold is 105dp less the status bar height: past it the bar turns solid white
        // with a gray icon and a black status bar, and above it the bar returns to transparent
        // with a white icon. For example, at 315px for 105dp and a 75px status bar, the switch
        // happens at scroll offset 240px.
        if (t >= DensityUtils.dp2px(this, 105) - ScreenUtils.getStatusBarHeight(this)) {
            titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            titleView.setRightResId(R.mipmap.ic_more_gray);
            BuildManager.setStatusBarColorLayout(this, mBaseContent, titleView, R.color.black);
        } else {
            titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            titleView.setRightResId(R.mipmap.ic_more_white);
            BuildManager.setStatusBarColorLayout(this, mBaseContent, titleView, R.color.translate);
        }
    }

    /**
     * 切换节点
     * 0为第一个节点
     */
    private void onNodeChanged(int position) {
        // An empty or absent entry means the step has no groups, so the list is cleared and the
        // no-task hint is shown. With ranges 0:"0-3" and 1:"3-5", choosing node 1 parses start 3,
        // and the adapter displays from day index 3.
        if (!TextUtils.isEmpty(clockIndexMap.get(position))) {
            noTaskTips.setVisibility(View.GONE);
            int start = Integer.valueOf(clockIndexMap.get(position).split("-")[0]);
            //从该节点的起始下标显示
            taskAdapter.setDayIndex(start);
            taskAdapter.setListAll(stepDetails);
        } else {
            taskAdapter.clear();
            noTaskTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_join:
                if (canJoin) {
                    canJoin = false;
                    joinTarget();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched again each time the page returns to the foreground, not only on
        // first start.
        loadDetail();
    }

    /**
     * 显示更多操作
     */
    private void showMorePopup(View view) {
        // The popup is built once and reused. The quit row's visibility is set here from whatever
        // detail has loaded so far, and updateOperateVisibility keeps it in step afterwards; if no
        // detail has arrived yet, the row starts visible.
        if (morePopupBuilder == null) {
            morePopupBuilder = new CommonPopupWindow.Builder(this).setBackgroundAlpha(0.4f);
            View contentView = View.inflate(this, R.layout.popup_task_detail_more, null);
            ImageUtils.setShape(this, contentView.findViewById(R.id.ll_content_container), R.color.white, R.color.white, 4);
            operateOneText = (TextView) contentView.findViewById(R.id.tv_operate_1);
            operateLine = contentView.findViewById(R.id.view_line);
            // A blank start date is the state in which the join button is shown, so the quit row
            // and its divider are hidden.
            if (detailBean != null && TextUtils.isEmpty(detailBean.getTargetCover())) {
                operateOneText.setVisibility(View.GONE);
                operateLine.setVisibility(View.GONE);
            } else {
                operateOneText.setVisibility(View.VISIBLE);
                operateLine.setVisibility(View.VISIBLE);
            }
            operateOneText.setOnClickListener(this::onQuitClick);
            contentView.findViewById(R.id.tv_operate_2).setOnClickListener(this::onShareClick);
            morePopupBuilder.setContentView(contentView).setYOffset(-DensityUtils.dip2px(this, 9));
        }
        morePopupBuilder.show(view);
    }

    private void onQuitClick(View view) {
        // Quitting is offered only when no request is pending. Confirming clears canJoin and sends
        // quit type 0, and the popup closes whether or not the dialog was shown.
        if (canJoin) {
            showMesDialog(getString(R.string.task_quit_tip), getString(R.string.btn_confirm), getString(R.string.btn_cancel), new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    dismissDialog();
                }

                @Override
                public void onConfirmClick(String... args) {
                    canJoin = false;
                    quitTarget(0);
                    dismissDialog();
                }
            });
        }
        morePopupBuilder.dismiss();
    }

    private void onShareClick(View view) {
        if (detailBean != null) {
            shareTarget();
        } else {
            CommonToast.showToast(this, getString(R.string.share_fail));
        }
        morePopupBuilder.dismiss();
    }

    /**
     * 分享目标详情网页
     */
    private void shareTarget() {
        if (detailBean == null) {
            CommonToast.showToast(this, getString(R.string.share_fail));
            return;
        }
        String url = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/targetDetail/page/index.html");
        // The shared link is the H5 detail page with the target id as its query, so target 12
        // gives url?targetId=12. The same path fills both link fields of the share bean.
        String path = url + "?targetId=" + detailBean.getTargetId();
        ShareWebPageBean shareBean = new ShareWebPageBean(detailBean.getTargetName(), detailBean.getTargetDetailPicture(), getString(R.string.app_name), path, path, detailBean.getTargetDescription());
        mShareManager.shareWebPage(shareBean);
    }

    /**
     * 获取打卡详情
     */
    private void loadDetail() {
        mPresenter.loadTargetDetail(targetId);
    }

    /**
     * 渲染打卡详情
     */
    private void renderDetail() {
        if (detailBean != null) {
            titleView.setTitleText(detailBean.getTargetName());
            // Concatenating with an empty string turns a null picture URL into the text "null"
            // instead of passing null to Uri.parse.
            taskImage.setImageURI(Uri.parse("" + detailBean.getTargetDetailPicture()));
            descContainer.setVisibility(View.VISIBLE);
            descText.setText(detailBean.getTargetDescription());
            // All derived state is cleared first, because renderDetail runs on every reload
            // triggered from onResume.
            stepDetails.clear();
            clockIndexMap.clear();
            progressScrollView.clearItems();
            if (detailBean.getStepLists() != null) {
                int size = detailBean.getStepLists().size();
                if (size > 0) {
                    // The connector line spans the gaps between nodes at 106dp each, so four steps
                    // give 3 × 106 = 318dp.
                    lineView.getLayoutParams().width = (size - 1) * DensityUtils.dip2px(this, 106);
                    for (int i = 0, index = 0; i < size; i++) {
                        StepListBean step = detailBean.getStepLists().get(i);
                        View nodeView = View.inflate(this, R.layout.item_node_progress, null);
                        TextView nodeText = (TextView) nodeView.findViewById(R.id.tv_node_progress);
                        TextView nameText = (TextView) nodeView.findViewById(R.id.tv_progress_name);
                        // Nodes are labelled from 1, while their positions stay zero-based.
                        nodeText.setText(i + 1 + "");
                        nameText.setText(step.getTitle());
                        progressScrollView.addItem(nodeView, i);
                        // index moves on only for steps that have groups, so the ranges are
                        // contiguous. Steps with 3, 0 and 2 groups give 0:"0-3" and 2:"3-5", and
                        // step 1 gets no entry.
                        if (step.getGroups() != null && step.getGroups().size() > 0) {
                            stepDetails.addAll(step.getGroups());
                            clockIndexMap.put(i, index + "-" + (index + step.getGroups().size()));
                            Logc.debug(index + "-----------" + (index + step.getGroups().size()));
                            index = index + step.getGroups().size();//累加到下一步的起始下标
                        }
                    }
                    // A non-empty cover value is parsed as a yyyy-MM-dd start date. The day count
                    // between today and that date, minus one, is used as the zero-based day index
                    // into stepDetails. Without a start date, the first node is selected.
                    if (!TextUtils.isEmpty(detailBean.getTargetCover())) {
                        int days = DateUtil.getDaysBetween(Calendar.getInstance().getTime(), DateUtil.parse(detailBean.getTargetCover(), "yyyy-MM-dd"));
                        refreshStep(days - 1);
                    } else {
                        selectStep(0);
                    }
                }
                // Runs even when the step list is empty, so the adapter always receives the
                // rebuilt, possibly empty, list.
                taskAdapter.setListAll(stepDetails);
            }
            updateOperateVisibility(detailBean.getTargetCover());
        }
    }

    /**
     * 选中相应的节点
     */
    private void selectStep(int curStep) {
        // Highlights the node. If the step has an entry, the whole flattened list is shown;
        // otherwise the list is cleared and the hint is shown.
        progressScrollView.selectItem(curStep, false);
        if (!TextUtils.isEmpty(clockIndexMap.get(curStep))) {
            noTaskTips.setVisibility(View.GONE);
            taskAdapter.setListAll(stepDetails);
        } else {
            taskAdapter.clear();
            noTaskTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据打卡下标查找所在的步骤
     */
    private int findStepIndex(int days) {
        // Returns the first step whose half-open range contains the day: with 0:"0-3" and 2:"3-5",
        // day 3 gives 2 and day 2 gives 0. A day outside every range, including a negative one,
        // falls back to step 0.
        for (Map.Entry<Integer, String> index : clockIndexMap.entrySet()) {
            Logc.debug("------" + index.getKey() + "----" + index.getValue());
            String[] indexs = index.getValue().split("-");
            if (days >= Integer.valueOf(indexs[0]) && days < Integer.valueOf(indexs[1])) {
                return index.getKey();
            }
        }
        return 0;
    }

    /**
     * 加入队列
     */
    private void joinTarget() {
        mPresenter.refreshTarget(targetId);
    }

    /**
     * 退出队列(quitType：0=退出 1=完成)
     */
    private void quitTarget(int quitType) {
        //打卡队列ID
        mPresenter.updateTarget(targetId, quitType);
    }

    /**
     * 设置步骤
     */
    private void refreshStep(int days) {
        // stepDetails is never reassigned from its initial list; the detail check covers calls
        // made before the first load.
        if (detailBean == null || stepDetails == null) {
            return;
        }
        // A day inside the list sets the current node and passes the start date and day to the
        // adapter. A day past the last group finishes the target with quit type 1: with 5 groups
        // in total, day 4 is the last card and day 5 completes.
        if (days < stepDetails.size()) {
            curStep = findStepIndex(days);
            progressScrollView.setCurStep(curStep);
            taskAdapter.updateDate(detailBean.getTargetCover(), days);
        } else {
            quitTarget(1);
        }
    }

    /**
     * A non-empty start date shows the quit row and hides the join button, and an empty one does
     * the reverse. The popup views stay null until the popup is first opened, hence the check.
     */
    private void updateOperateVisibility(String startTime) {
        if (operateOneText != null) {
            operateOneText.setVisibility(!TextUtils.isEmpty(startTime) ? View.VISIBLE : View.GONE);
            operateLine.setVisibility(!TextUtils.isEmpty(startTime) ? View.VISIBLE : View.GONE);
        }
        joinButton.setVisibility(TextUtils.isEmpty(startTime) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTargetDetail(TargetDetailBean detailBean) {
        // Presenter callback for loadTargetDetail; every reload redraws the whole page.
        this.detailBean = detailBean;
        renderDetail();
    }

    @Override
    public void showSaveSuccess() {
        // Clears the start date locally, so the page switches at once to the state with the join
        // button visible and the quit row hidden.
        detailBean.setTargetCover(null);
        refreshStep(0);
        updateOperateVisibility(detailBean.getTargetCover());
    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    public void finishLoading() {
        // The presenter calls this when a request ends, which re-enables join and quit.
        canJoin = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded so the share manager can complete share flows started from
        // shareTarget.
        if (mShareManager != null) {
            mShareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released and nulled, so the null check in onActivityResult skips the manager afterwards.
        if (mShareManager != null) {
            mShareManager.release();
            mShareManager = null;
        }
    }
}
