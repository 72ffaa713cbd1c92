/*
 * Shows today's punch status for one task and a scrollable history of punches, loaded in seven-day
 * windows going back from today. initData fills the status header from the UserPunchBean in the
 * arguments, then requests the newest window. Each showPunchRecords result moves startDate and
 * endDate one window further back, and the record view's load-more callback requests that next
 * window. Loading stops after the window whose start was clamped to the task's creation time.
 */
package com.calsalio.slznapp.ui.fragment.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.PunchRecordBean;
import com.calsalio.slznapp.model.health.PunchReturnBean;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.presenter.health.PunchClockConstract;
import com.calsalio.slznapp.presenter.health.PunchClockPresenter;
import com.calsalio.slznapp.ui.activity.health.clock.PunchClockActivity;
import com.calsalio.slznapp.ui.widget.health.punchrecord.LoadMoreListener;
import com.calsalio.slznapp.ui.widget.health.punchrecord.PunchRecordView;

import java.util.Calendar;
import java.util.Date;

// 打卡记录页面
public class PunchClockRecordFragment extends BaseTortaNexFragment<PunchClockPresenter> implements PunchClockConstract.View {

    private ImageView statusIcon;
    private TextView tipsText;
    private TextView punchTimeText;
    private TextView rewardText;
    private PunchRecordView recordView;
    private TextView totalDaysText;
    private TextView totalIntegralText;

    private PunchClockActivity.IHandleTitleCallBack titleCallBack;

    private UserPunchBean punchBean;
    /**
     * startDate and endDate bound the next window to request; both only ever move backwards.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Parsed creation time of the task, or null when the bean has none; then windows are never
     * clamped and loading never stops on its own.
     */
    private Date createDate;
    /**
     * Set once a window's start has been clamped to createDate; after that, loadRecords sends
     * nothing.
     */
    private boolean startAdjusted;

    public static PunchClockRecordFragment newInstance(UserPunchBean punchBean,
                                                       PunchClockActivity.IHandleTitleCallBack titleCallBack) {
        PunchClockRecordFragment fragment = new PunchClockRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Key.IntentKey.USER_PUNCH_BEAN, punchBean);
        fragment.setArguments(bundle);
        fragment.setTitleCallBack(titleCallBack);
        return fragment;
    }

    public void setTitleCallBack(PunchClockActivity.IHandleTitleCallBack titleCallBack) {
        this.titleCallBack = titleCallBack;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_punch_clock_record, null);
        statusIcon = (ImageView) mView.findViewById(R.id.iv_guide_icon);
        tipsText = (TextView) mView.findViewById(R.id.tv_guide_tips);
        punchTimeText = (TextView) mView.findViewById(R.id.tv_punch_time);
        rewardText = (TextView) mView.findViewById(R.id.tv_reward_integral);
        recordView = (PunchRecordView) mView.findViewById(R.id.punch_record_view);
        totalDaysText = (TextView) mView.findViewById(R.id.tv_total_days);
        totalIntegralText = (TextView) mView.findViewById(R.id.tv_total_integral);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        if (titleCallBack != null) {
            titleCallBack.setTitleTransparent(true);
        }
        punchBean = (UserPunchBean) getArguments().getSerializable(Key.IntentKey.USER_PUNCH_BEAN);
        if (!TextUtils.isEmpty(punchBean.getCreateTime())) {
            // The creation time (UTC) is read as wall time, matching the UTC end date used for the windows.
            createDate = DateUtil.parse(punchBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        }
        if (punchBean.getTodayRecord() == 1) {
            statusIcon.setImageResource(R.mipmap.ic_punch_success);
            tipsText.setText(getString(R.string.punch_success));
            if (!TextUtils.isEmpty(punchBean.getPunchTime())) {
                // Converts the UTC punch time to local time and keeps only hours and minutes.
                String time = DateUtil.utc2Local(punchBean.getPunchTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                punchTimeText.setText(time);
            } else {
                punchTimeText.setText("--");
            }
            rewardText.setText(Integer.toString(punchBean.getAwardPoints()));
        } else {
            statusIcon.setImageResource(R.mipmap.ic_no_punch);
            tipsText.setText(getString(R.string.no_punch_in_today));
            punchTimeText.setText("--");
            rewardText.setText("--");
        }
        // Passes the task's daily punch time range to the record view.
        recordView.setTimeRange(punchBean.getPunchStartTime(), punchBean.getPunchEndTime());
        endDate = DateUtil.getUtcDate();
        // Going back 6 days gives a seven-day window that includes today: end at day 0 and start
        // at day −6.
        startDate = minusDays(endDate, 6);
        loadRecords();
        recordView.addScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore(int lastVisible) {
                Logc.info("---------------" + lastVisible);
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        // Once the clamped window has been requested, later load-more calls stop here.
        if (startAdjusted) {
            return;
        }
        // If the task was created inside the window, e.g. two days after startDate, the start
        // moves to the creation time and this becomes the last request.
        if (createDate != null && createDate.after(startDate)) {
            startDate = createDate;
            startAdjusted = true;
        }
        mPresenter.queryPunchRecords(punchBean.getPunchId(), startDate, endDate);
    }

    @Override
    public void showPunchRecords(PunchRecordBean recordBean) {
        if (recordBean == null) {
            return;
        }
        // Moves the window back: a start at day −6 gives an end of −7 and a start of −13, ready
        // for the next load-more.
        endDate = minusDays(startDate, 1);
        startDate = minusDays(endDate, 6);
        // Hands this window's punch times to the record view.
        recordView.setDatas(recordBean.getRecordTime());
        // The total days text is filled from the result's punchId field, and the total points text
        // from its todayRecord field.
        totalDaysText.setText(String.format(getString(R.string.punch_total_days), recordBean.getPunchId()));
        totalIntegralText.setText(String.format(getString(R.string.total_reward_integral), recordBean.getTodayRecord()));
    }

    @Override
    public void showDeleteSuccess() {


    }

    @Override
    public void showPunchResult(PunchReturnBean returnBean) {


    }

    @Override
    public void onPunchFinished() {


    }

    /**
     * Subtracts whole calendar days in the device's default time zone and keeps the clock time,
     * e.g. 6 moves a date back six days.
     */
    public Date minusDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1 * days);
        return calendar.getTime();
    }
}
