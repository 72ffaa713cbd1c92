/*
 * Shows the result of a completed punch. launch packs a ClockReturnBean and a challenge flag into
 * the intent, and initData reads them back to fill the description, icon, name, a task-statistics
 * list and a reward list. All filling depends on the bean being present; without it the views keep
 * their layout defaults. The complete button opens the task record screen for the same target when
 * the bean exists, then closes this screen.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.ImageUtils;
import com.calsalio.appliances.common.utils.NumberUtil;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.ClockReturnBean;
import com.calsalio.slznapp.model.health.CustomBean;
import com.calsalio.slznapp.ui.adapter.health.SuccessRewardAdapter;
import com.calsalio.slznapp.ui.adapter.health.TaskInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Component: 打卡成功
 */
public class ClockSuccessActivity extends BaseTortaNexActivity {

    /**
     * 任务描述
     */
    private TextView taskDescView;
    /**
     * 任务图标
     */
    private SimpleDraweeView taskIconView;
    private TextView taskNameView;
    /**
     * 任务信息
     */
    private RecyclerView taskInfoList;
    /**
     * 完成打卡
     */
    private Button completeButton;
    private TaskInfoAdapter taskInfoAdapter;
    /**
     * 打卡成功信息
     */
    private ClockReturnBean clockReturn;
    private String[] unitStrings;
    private RecyclerView rewardList;
    private SuccessRewardAdapter successRewardAdapter;
    /**
     * 根布局
     */
    private RelativeLayout rootContainer;
    /**
     * 标示是否来自大挑战
     */
    private Boolean fromChallenge;

    /**
     * Starts this screen; the bean is read back in initData with getSerializableExtra, and
     * fromChallenge is later forwarded to TaskRecordActivity.
     */
    public static void launch(Context context, boolean fromChallenge, ClockReturnBean returnBean) {
        Intent successIntent = new Intent(context, ClockSuccessActivity.class);
        successIntent.putExtra(Key.IntentKey.CLOCK_RETURN_BEAN, returnBean);
        successIntent.putExtra(Key.IntentKey.FROM_CHALLENGE, fromChallenge);
        context.startActivity(successIntent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_clock_success, null);
        rootContainer = (RelativeLayout) mView.findViewById(R.id.rel_success_container);
        taskDescView = (TextView) mView.findViewById(R.id.tv_task_desc);
        taskIconView = (SimpleDraweeView) mView.findViewById(R.id.sdv_task_icon);
        taskNameView = (TextView) mView.findViewById(R.id.tv_task_name);
        taskInfoList = (RecyclerView) mView.findViewById(R.id.list_task_info);
        rewardList = (RecyclerView) mView.findViewById(R.id.list_success_reward);
        completeButton = (Button) mView.findViewById(R.id.btn_complete);
        ImageUtils.setShape(mContext,rootContainer,R.color.transparent,R.color.white,8);
        return mView;
    }

    @Override
    protected void initData() {

        super.initData();

        mTitleView.setVisibility(View.GONE);
        // A missing flag defaults to false; a missing bean leaves clockReturn null and skips all
        // the filling below.
        fromChallenge = getIntent().getBooleanExtra(Key.IntentKey.FROM_CHALLENGE, false);
        clockReturn = (ClockReturnBean) getIntent().getSerializableExtra(Key.IntentKey.CLOCK_RETURN_BEAN);

        unitStrings = mContext.getResources().getStringArray(R.array.unit_string_array);

        if (clockReturn != null) {

            taskDescView.setText(clockReturn.getWriting());

            //任务icon
            taskIconView.setImageURI(Uri.parse("" + clockReturn.getTargetIcon()));
            //任务title
            taskNameView.setText(clockReturn.getName());

            /*
             * 任务信息
             */
            taskInfoList.setLayoutManager(new LinearLayoutManager(mContext));
            taskInfoList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                    .color(ContextCompat.getColor(mContext, R.color.transparent))
                    .margin(DensityUtils.dip2px(mContext, 8))
                    .build());

            /*
             * 奖励信息
             */
            rewardList.setLayoutManager(new LinearLayoutManager(mContext));
            rewardList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                    .color(ContextCompat.getColor(mContext, R.color.transparent))
                    .showLastDivider()
                    .margin(DensityUtils.dip2px(mContext, 8))
                    .build());

            // The statistics list always has the total count and total days, formatted into their
            // string templates; a third line showing the history value change is added only when
            // both last and current values are non-null.
            List<String> infoList = new ArrayList<>();
            infoList.add(String.format(mContext.getResources().getString(R.string.clock_total_number), clockReturn.getTargetTotalNum()));
            infoList.add(String.format(mContext.getResources().getString(R.string.clock_total_days), clockReturn.getTargetTotalDay()));
            if (clockReturn.getLastValue() != null && clockReturn.getCurValue() != null) {
                // Both values go through NumberUtil.handleNum and are joined with " --> ", last
                // value first, so a change from 60 to 58 reads as the formatted 60, the arrow,
                // then the formatted 58.
                infoList.add(getString(R.string.clock_history_number) + NumberUtil.handleNum(this, clockReturn.getLastValue().doubleValue()) + " --> " + NumberUtil.handleNum(this, clockReturn.getCurValue().doubleValue()));
            }
            taskInfoAdapter = new TaskInfoAdapter(mContext);
            taskInfoList.setAdapter(taskInfoAdapter);
            taskInfoAdapter.setListAll(infoList);

            /*
             * 设置奖励信息
             */
            List<CustomBean> mList2 = new ArrayList<>();
            // A reward row is added only for a non-zero amount: coin 5, score 0 and experience 10
            // give two rows, "+ 5" followed by the coin label and "+ 10". With all three at zero
            // the reward list is empty.
            if (clockReturn.getTargetCoin() != 0) {
                mList2.add(new CustomBean(mContext.getString(R.string.reward_c), "+ " + clockReturn.getTargetCoin() + " " + mContext.getString(R.string.c_coin)));
            }
            if (clockReturn.getTargetScore() != 0) {
                mList2.add(new CustomBean(mContext.getString(R.string.integral_reward), "+ " + clockReturn.getTargetScore()));
            }
            if (clockReturn.getTargetExperience() != 0) {
                mList2.add(new CustomBean(mContext.getString(R.string.reward_experience), "+ " + clockReturn.getTargetExperience()));
            }

            // The list is filled before being attached, while the statistics adapter is attached
            // first; both end up showing their full lists.
            successRewardAdapter = new SuccessRewardAdapter(mContext);
            successRewardAdapter.setListAll(mList2);
            rewardList.setAdapter(successRewardAdapter);
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Passing this works because the base activity is a View.OnClickListener; the click lands
        // in onClick below.
        completeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The record screen gets the target, class and unit ids from the returned bean plus the
        // challenge flag; this screen finishes either way, so it leaves the back stack.
        if (id == R.id.btn_complete) {
            if (clockReturn != null) {
                TaskRecordActivity.startRecord(this, fromChallenge, clockReturn.getTargetId(), clockReturn.getOriginalClassId(), clockReturn.getUnitId());
            }
            finish();
        }
    }

}
