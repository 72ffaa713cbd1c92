/*
 * Shows one challenge's details and, depending on its status and the user's join state, a sign-up
 * area with countdown, a join-status label, or a punch history with today's tip. The challenge id
 * comes from the intent in initData. The detail is requested on every onResume, so returning from
 * login or the punch screen redraws with fresh data. showChallengeDetail stores the bean that
 * onJoinChallenge needs. Joining goes through a coin dialog whose pay callback calls requestJoin,
 * and success arrives in showFinished, which closes the dialog and reloads.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.NewChallengeDetailBean;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.presenter.health.NewChallengeDetailConstract;
import com.calsalio.slznapp.presenter.health.NewChallengeDetailPresenter;
import com.calsalio.slznapp.ui.activity.health.clock.PunchClockActivity;
import com.calsalio.slznapp.ui.widget.health.CenteredImageSpan;
import com.calsalio.slznapp.ui.widget.health.ChallengeDetailToolbar;
import com.calsalio.slznapp.ui.widget.health.JoinChallengeCoinDialog;
import com.calsalio.slznapp.ui.widget.health.punchrecord.PunchRecordView;
import com.calsalio.slznapp.utils.TimeUtil;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 新的挑战详情界面
 */
public class NewChallengeDetailActivity extends
		BaseTortaNexActivity<NewChallengeDetailPresenter> implements NewChallengeDetailConstract.View
{

	private ChallengeDetailToolbar toolbar;
	private SimpleDraweeView       bannerView;
	private TextView               pointText;
	private TextView               challengeNameText;
	private TextView               phaseText;
	private PunchRecordView        punchRecordView;

	private TextView signLastTimeText;
	private TextView activityTimeText;
	private TextView contentText;
	private TextView payPointTipText;

	private TextView joinPeopleText;
	private LinearLayout joinLayout;
	private TextView joinStatusText;
	private TextView countDownText;

	private LinearLayout historyLayout;
	private TextView progressText;
	private TextView tipText;

	/**
	 * 0 if the intent lacked the extra; used for both the detail and the join requests.
	 */
	private int                      challengeId;
	/**
	 * Latest detail from the presenter. It stays null until the first response, and
	 * onJoinChallenge returns early while it is null.
	 */
	private NewChallengeDetailBean   detailBean;
	/**
	 * Built on the first join tap with that moment's name and ensure point, then reused.
	 * showFinished calls dismiss on it, so it must have been created by then.
	 */
	private JoinChallengeCoinDialog  joinDialog;

	/**
	 * 启动当前界面
	 *
	 * @param context     当前环境的上下文
	 * @param challengeId 挑战的id
	 */
	public static void start(Context context, int challengeId)
	{
		Intent intent = new Intent(context, NewChallengeDetailActivity.class);
		intent.putExtra(Key.IntentKey.CHALLENGE_ID, challengeId);
		context.startActivity(intent);
	}

	@Override
	protected View initView(LayoutInflater inflater)
	{
		// 布局的初始化
		mView = View.inflate(this, R.layout.activity_new_challenge_detail, null);
		toolbar = (ChallengeDetailToolbar) mView.findViewById(R.id.toolbar_challenge);
		// The toolbar is installed as the support action bar before the other views are looked up.
		setSupportActionBar(toolbar);
		bannerView = (SimpleDraweeView) mView.findViewById(R.id.sdv_challenge_detail);
		pointText = (TextView) mView.findViewById(R.id.tv_point);
		challengeNameText = (TextView) mView.findViewById(R.id.tv_challenge_name);
		phaseText = (TextView) mView.findViewById(R.id.tv_phase);
		punchRecordView = (PunchRecordView) mView.findViewById(R.id.view_record);

		signLastTimeText = (TextView) mView.findViewById(R.id.tv_sign_last_time);
		activityTimeText = (TextView) mView.findViewById(R.id.tv_activity_time);
		contentText = (TextView) mView.findViewById(R.id.tv_content);
		payPointTipText = (TextView) mView.findViewById(R.id.tv_pay_point_tip);

		joinPeopleText = (TextView) mView.findViewById(R.id.tv_join_people);
		countDownText = (TextView) mView.findViewById(R.id.tv_count_down);
		joinLayout = (LinearLayout) mView.findViewById(R.id.ll_join);
		historyLayout = (LinearLayout) mView.findViewById(R.id.linear_history);
		joinStatusText = (TextView) mView.findViewById(R.id.tv_join_status);
		progressText = (TextView) mView.findViewById(R.id.tv_progress);
		tipText = (TextView) mView.findViewById(R.id.tv_tip);
		return mView;
	}

	@Override
	protected void initData()
	{
		super.initData();
		setupTitleBar();
		challengeId = getIntent().getIntExtra(Key.IntentKey.CHALLENGE_ID, 0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Requested here rather than in initData so the detail reloads each time the screen comes
		// back to the front.
		requestDetail();
	}

	/**
	 * 初始化标题栏
	 */
	private void setupTitleBar()
	{
		mTitleView.setVisibility(View.GONE);
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();
		toolbar.setBackClickListener(this::onBackClick);
	}

	/**
	 * 点击返回
	 *
	 * @param view 被点击的View
	 */
	private void onBackClick(View view)
	{
		// Uses the superclass back handling, the same path as the system back key.
		super.onBackPressed();
	}

	/**
	 * 请求当前挑战详情的数据
	 */
	private void requestDetail()
	{
		mPresenter.loadChallengeDetail(challengeId);
	}

	@Override
	public void showChallengeDetail(NewChallengeDetailBean result)
	{
		// Kept so onJoinChallenge can build the join dialog from it.
		detailBean = result;
		// 填充界面标题
		toolbar.setMainTitle(result.getChallengeName());
		// 填充挑战期数的展示
		String phaseString = result.getPhase() == 0 ? "首期" :
						String.format(Locale.getDefault(), "%d期", result.getPhase() + 1);
		phaseText.setText(phaseString);
		// 填充界面展示的内容
		bannerView.setImageURI(result.getBanner());
		pointText.setText(String.valueOf(result.getPointPool()));
		challengeNameText.setText(result.getChallengeName());
		joinPeopleText.setText(String.format(getString(R.string.challenge_join_count),
						result.getJoinCount()));
		// The sign-up end time is converted from UTC to local time, keeping the same pattern.
		signLastTimeText.setText(DateUtil
						.utc2Local(result.getSignUpEndTime(), "yyyy-MM-dd HH:mm:ss",
						           "yyyy-MM-dd HH:mm:ss"));
		activityTimeText.setText(
						formatActivityPeriod(result.getActivityStartTime(), result.getActivityEndTime()));
		contentText.setText(result.getPunchName());
		payPointTipText.setText(
						String.format(getString(R.string.challenge_pay_point_tip), result.getEnsurePoint()));
		// Reset before the status switch so the colour and click handler from an earlier no-punch
		// bind do not carry over.
		tipText.setTextColor(getResources().getColor(R.color.color_30));
		tipText.setOnClickListener(null);

		// 填充参与的内容
		switch (result.getChallengeStatus()) {
			case 1://挑战报名中
				switch (result.getJoinStatus()) {
					case 0://未报名
						joinLayout.setVisibility(View.VISIBLE);
						joinStatusText.setVisibility(View.GONE);
						// Countdown is the difference between the parsed sign-up end time and the
						// current UTC date. It is computed once per bind and not updated
						// afterwards.
						countDownText.setText(DateUtil.diffDate(DateUtil.parse(result.getSignUpEndTime(), "yyyy-MM-dd HH:mm:ss"), DateUtil.getUtcDate()));
						break;
					case 1://报名成功
						joinLayout.setVisibility(View.GONE);
						joinStatusText.setVisibility(View.VISIBLE);
						joinStatusText.setText(R.string.challenge_has_join);
						break;
				}
				break;
			case 2:
				switch (result.getJoinStatus()) {
					case 0:
						joinLayout.setVisibility(View.GONE);
						joinStatusText.setVisibility(View.VISIBLE);
						joinStatusText.setText(R.string.challenge_join_finish);
						break;
					case 1://成功参与
						joinLayout.setVisibility(View.GONE);
						joinStatusText.setVisibility(View.VISIBLE);
						joinStatusText.setText(R.string.challenge_has_join);
						break;
				}
				break;
			case 3://挑战进行中
				joinLayout.setVisibility(View.GONE);
				switch (result.getJoinStatus()) {
					case 0:
						joinStatusText.setVisibility(View.VISIBLE);
						joinStatusText.setText(R.string.challenge_join_finish);
						break;
					case 1://成功参与
						joinStatusText.setVisibility(View.GONE);
						historyLayout.setVisibility(View.VISIBLE);
						// Shows consecutive days done over the cycle length, e.g. 5 and 21 give
						// "挑战第5/21天".
						progressText.setText(String.format("挑战第%d/%d天", result.getContinuity(),
						                                   result.getCycle()));
						punchRecordView
								.setTimeRange(result.getPunchStartTime(), result.getPunchEndTime());
						// Records are drawn up to today, with the day count measured against
						// today's date string; false marks the run as not failed.
						punchRecordView.setRecordsByDate(result.getRecordTime(),
						                                 result.getChallengedDays(DateUtil.getDayStr(0)),
						                                 TimeUtil.getDateBeforeToday(0), false);
						// A zero todayRecord means no punch yet today. The tip then gets an arrow
						// image, white text and a click that opens the punch screen. Otherwise it
						// shows the punched label with no click.
						if (result.getTodayRecord() == 0) {
							tipText.setText(R.string.no_punch_in_today);
							tipText.setText(createNoPunchHint());
							tipText.setTextColor(getResources().getColor(R.color.white));
							tipText.setBackgroundResource(R.drawable.bg_no_punch);
							tipText.setOnClickListener(view -> openPunchClock(result, view));
							// Leaves the inner switch so the punched-in text and background below
							// are not applied.
							break;
						}
						tipText.setText(R.string.has_punch_in_today);
						tipText.setBackgroundResource(R.drawable.bg_has_punch);
						break;
					case 3://挑战失败
						joinStatusText.setVisibility(View.GONE);
						historyLayout.setVisibility(View.VISIBLE);
						punchRecordView.setTimeRange(result.getPunchStartTime(),
						                             result.getPunchEndTime());
						if (result.getRecordTime() != null) {
							// The fail date is inserted at the front of the bean's own record
							// list, so it is drawn among the records. The day count is measured
							// against the list's last entry.
							result.getRecordTime().add(0, result.getFailDate());
							punchRecordView.setRecordsByDate(result.getRecordTime(), result.getChallengedDays(
											result.getRecordTime().get(result.getRecordTime().size() - 1)),
							                                 result.getFailDate(), true);
						} else {
							// With no records, a one-entry list holding only the fail date is
							// drawn, counted as 1 day.
							List<String> timeList = new ArrayList<>();
							timeList.add(result.getFailDate());
							punchRecordView.setRecordsByDate(timeList,
							                                 1, result.getFailDate(), true);
						}
						progressText.setText(R.string.challenge_failure);
						tipText.setText(result.getFailMsg());
						break;
				}
				break;
			case 4://挑战已结束
				joinLayout.setVisibility(View.GONE);
				joinStatusText.setVisibility(View.GONE);
				switch (result.getJoinStatus()) {
					case 0:
						historyLayout.setVisibility(View.GONE);
						break;
					case 2://挑战成功
						historyLayout.setVisibility(View.VISIBLE);
						punchRecordView.setTimeRange(result.getPunchStartTime(),
						                             result.getPunchEndTime());
						// Success history is drawn up to the activity end time, and the day count
						// is measured against that same date.
						punchRecordView.setRecordsByDate(result.getRecordTime(),
						                                 result.getChallengedDays(result.getActivityEndTime()),
						                                 result.getActivityEndTime(), false);
						progressText.setText(R.string.challenge_success);
						// Zero acquired points shows when the reward will arrive, one day after
						// the activity end. A non-zero value shows the points with enlarged
						// digits.
						if (result.getAcquirePoint() == 0) {
							tipText.setText(String.format(getString(R.string.challenge_reward_time),
									TimeUtil.addDaysChinese(result.getActivityEndTime(), 1)));
						} else {
							tipText.setText(buildRewardText(result.getAcquirePoint()));
						}
						break;
					case 3://挑战失败
						historyLayout.setVisibility(View.VISIBLE);
						punchRecordView.setTimeRange(result.getPunchStartTime(),
						                             result.getPunchEndTime());
						if (result.getRecordTime() != null) {
							result.getRecordTime().add(0, result.getFailDate());
							punchRecordView.setRecordsByDate(result.getRecordTime(),
							                                 result.getChallengedDays(
											                                 result.getRecordTime().get(result.getRecordTime().size() - 1)),
							                                 result.getFailDate(), true);
						} else {
							List<String> timeList = new ArrayList<>();
							timeList.add(result.getFailDate());
							punchRecordView.setRecordsByDate(timeList,
							                                 1, result.getFailDate(), true);
						}
						progressText.setText(R.string.challenge_failure);
						tipText.setText(result.getFailMsg());
						break;
				}
				break;
		}
	}

	/**
	 * 打开打卡的页面，进行打卡操作
	 */
	private void openPunchClock(NewChallengeDetailBean result, View view)
	{
		// This local shadows the detailBean field, so the field still holds the challenge detail.
		UserPunchBean detailBean = new UserPunchBean();
		// Copies the fields the punch screen needs. The join status goes in as the challenging
		// flag and continuity as finished days.
		detailBean.setAwardPoints(result.getAwardPoints());
		detailBean.setBanner(result.getBanner());
		detailBean.setChallenging(result.getJoinStatus());
		detailBean.setDescripe(result.getDescripe());
		detailBean.setFinishDays(result.getContinuity());
		detailBean.setMinStep(result.getMinStep());
		detailBean.setPunchEndTime(result.getPunchEndTime());
		detailBean.setPunchId(result.getPunchId());
		detailBean.setPunchStartTime(result.getPunchStartTime());
		detailBean.setPunchName(result.getPunchName());
		detailBean.setPunchType(result.getPunchType());
		detailBean.setTodayRecord(result.getTodayRecord());
		PunchClockActivity.start(mContext, detailBean);
	}

	@Override
	public void showFinished()
	{
		CommonToast.showToast(mContext, getString(R.string.toast_challenge_has_join));
		joinDialog.dismiss();
		// 实时刷新挑战详情
		requestDetail();
	}

	@Override
	public void showErrorMessage(String msg)
	{
		CommonToast.showToast(mContext, msg);
	}

	/**
	 * 参与挑战的点击
	 *
	 * @param view 点击的View
	 */
	public void onJoinChallenge(View view)
	{
		// 未登录时先跳转登录
		if (!LoginApi.isLogin()) {
			HetLoginActivity.start(mContext, (String) null);
			return;
		}
		if (detailBean == null) {
			return;
		}
		if (joinDialog == null) {
			joinDialog = new JoinChallengeCoinDialog(mContext,
			                                         detailBean.getChallengeName(), detailBean.getEnsurePoint());
			joinDialog.setOnPayListener(this::requestJoin);
		}
		joinDialog.show();
	}

	/**
	 * 请求参与挑战的数据操作
	 */
	private void requestJoin()
	{
		// The join request is the presenter's finishChallenge call for this challenge id, and
		// success comes back through showFinished.
		mPresenter.finishChallenge(challengeId);
	}

	@Override
	public void showMessage(int mode, String msg)
	{
		super.showMessage(mode, msg);
	}

	/**
	 * 活动时间的格式化
	 *
	 * @param activityStartTime 活动开始时间
	 * @param activityEndTime   活动结束时间
	 */
	private String formatActivityPeriod(String activityStartTime, String activityEndTime)
	{
		// Both ends are parsed from UTC with this pattern and formatted in local time.
		String utcFormat = "yyyy-MM-dd HH:mm:ss";
		String yearFormat = "yyyy";
		String startYear = DateUtil.utc2Local(activityStartTime, utcFormat, yearFormat);
		String endYear = DateUtil.utc2Local(activityEndTime, utcFormat, yearFormat);
		String fullFormat = "yyyy年MM月dd日";
		String startTime = DateUtil.utc2Local(activityStartTime, utcFormat, fullFormat);
		String endTime = DateUtil.utc2Local(activityEndTime, utcFormat, fullFormat);

		// When both ends fall in the same local year, the end date drops its year: a full start
		// date, a dash, then month and day. Across years both dates keep the year.
		return startTime + "-" + ((startYear.equals(endYear))
						? DateUtil.utc2Local(activityEndTime, utcFormat, "MM月dd日")
						: endTime);
	}

	/**
	 * 获得具有格式的奖励文字
	 *
	 * @param point 奖励的积分
	 * @return 奖励文字
	 */
	private SpannableString buildRewardText(int point)
	{
		String originData = mContext.getString(R.string.reward_integral);
		String resultStr = originData + "  " + point;
		SpannableString spannableString = new SpannableString(resultStr);
		// A 24 dip size goes on as many characters as the point has digits, starting at index 6,
		// e.g. point 150 covers indices 6 to 8 of the combined string.
		int start = 6;
		int textSize = 24;
		AbsoluteSizeSpan bulletSpan = new AbsoluteSizeSpan(textSize, true);
		spannableString.setSpan(bulletSpan, start, start + String.valueOf(point).length(),
		                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 生成无打卡的样式
	 */
	private SpannableString createNoPunchHint()
	{
		CenteredImageSpan imageSpan =
						new CenteredImageSpan(this, R.mipmap.punch_arrow);
		String originData = mContext.getString(R.string.no_punch_in_today);
		// One character is appended, and the image span covers the character at index 5.
		String resultStr = originData + "1";
		SpannableString result = new SpannableString(resultStr);
		result.setSpan(imageSpan, 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return result;
	}
}
