/*
 * Shows one challenge's detail page and drives joining, daily check-in, leaving, sharing and
 * reminders for it. initData reads the challenge id, and loadUserInfo fetches the user's coin
 * balance; only when that succeeds is the presenter asked for the detail, which returns through
 * showChallengeDetail. showChallengeDetail fills the header, picks the time labels and sets the
 * single status button by phase: sign-up, in progress or over. For a joined, in-progress challenge
 * it also adds a step-count view or a ruler input view, and each sets recordValue, the value later
 * sent with checkIn. refreshDetail and showLeft rerun the same balance-then-detail chain, while
 * showCheckInSuccess updates the progress in place.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.UserApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.health.ChallengeCheckInSuccessBean;
import com.calsalio.slznapp.model.health.ChallengeDetailBean;
import com.calsalio.slznapp.model.my.user.UserRecordInfoBean;
import com.calsalio.slznapp.presenter.health.ChallengeDetailConstract;
import com.calsalio.slznapp.presenter.health.ChallengeDetailPresenter;
import com.calsalio.slznapp.ui.activity.health.clock.RemindSettingActivity;
import com.calsalio.slznapp.ui.activity.health.clock.ShareActivity;
import com.calsalio.slznapp.ui.widget.common.CommonPopupWindow2;
import com.calsalio.slznapp.ui.widget.health.ChallengeCheckInSuccessDialog;
import com.calsalio.slznapp.ui.widget.health.PayChallengeCoinDialog;
import com.calsalio.slznapp.ui.widget.health.RulerView;
import com.calsalio.ui.sdk.callback.CommonDialogCallback;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;
import com.today.step.lib.TodayStepManager;

/**
 * 功能描述:挑战详情
 **/
@Deprecated
public class ChallengeDetailActivity extends BaseTortaNexActivity<ChallengeDetailPresenter> implements ChallengeDetailConstract.View {

    private TextView contentText;
    private SimpleDraweeView detailImage;
    private TextView peopleText;
    private TextView coinText;
    private TextView timeText;
    private TextView timeLeftText;
    private TextView timeLabelText;
    private ProgressBar progressBar;
    private LinearLayout progressContainer;
    private TextView progressText;
    private Button statusButton;
    private X5WebView webView;

    /**
     * Stays 0 until a detail loads and is then refreshed from each detail; the exit confirmation
     * passes it to the presenter, and the exit item stays hidden until a detail has set
     * hasOngoingTask.
     */
    private int userChallengeId;
    /**
     * Read from the intent, and 0 when the extra is missing; it is used for the detail request,
     * the H5 page query, sharing, reminders, joining and the success list.
     */
    private Integer challengeId;
    /**
     * The user's coin amount from getUserInfo; showChallengeDetail refuses sign-up below 1, and
     * the pay dialog is given it.
     */
    private double coinBalance;
    private boolean joined;
    private boolean checkedIn;
    private  LinearLayout containerLayout;
    /**
     * Value passed with checkIn. The step view sets it to the step count only when that count
     * beats the minimum. The ruler view sets it to its left end and then to each ruler change.
     * Button way 0 sets it to an empty string. Otherwise it keeps a value from an earlier render
     * or stays null.
     */
    private String recordValue;
    /**
     * Set from each detail: true while the user has joined and the challenge is not over.
     */
    private boolean hasOngoingTask;
    private boolean ongoingFlag;
    /**
     * Loaded in initData and indexed by the detail's unit id, so a unit id outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] unitNames;
    /**
     * minValue is set by createStepView, and leftValue and rightValue by createManualView, from
     * each detail's own values.
     */
    private int minValue = 0;
    private double leftValue = 0;
    private double rightValue = 0;

    /**
     * The id goes under Key.IntentKey.CHALLENGE_ID, and initData reads it back with 0 as the default.
     */
    public static void launch(Context context, int challengeId) {
        Intent intent = new Intent(context, ChallengeDetailActivity.class);
        intent.putExtra(Key.IntentKey.CHALLENGE_ID, challengeId);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_challenge_detail, null);
        contentText = mView.findViewById(R.id.tv_challenge_content);
        detailImage = mView.findViewById(R.id.sdv_challenge_detail);
        peopleText = mView.findViewById(R.id.tv_challenge_people);
        coinText = mView.findViewById(R.id.tv_challenge_coin);
        timeText = mView.findViewById(R.id.tv_challenge_time);
        timeLeftText = mView.findViewById(R.id.tv_time_left);
        timeLabelText = mView.findViewById(R.id.tv_time_label);
        progressBar = mView.findViewById(R.id.progress_challenge);
        progressContainer = mView.findViewById(R.id.linear_progress);
        progressText = mView.findViewById(R.id.tv_challenge_progress);
        statusButton = mView.findViewById(R.id.btn_task_status);
        webView = mView.findViewById(R.id.webView);
        containerLayout = mView.findViewById(R.id.ll_container);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitleMenu();
        // Read before loadUserInfo starts the chain that ends in loadChallengeDetail, which sends
        // this id.
        challengeId = getIntent().getIntExtra(Key.IntentKey.CHALLENGE_ID, 0);
        // Loaded before any detail arrives, because both record views index this array by unit id.
        unitNames=mContext.getResources().getStringArray(R.array.unit_string_array  );
        // The balance comes first; the detail request is sent only after the user info call
        // succeeds.
        loadUserInfo();
    }

    private void initTitleMenu() {
        mTitleView.setRightVisible(View.VISIBLE);
        mTitleView.setRightResId(R.mipmap.ic_more_gray);
        bindTitleClick();
    }

    private void bindTitleClick() {
        // Setting the listener again replaces the previous one, and showChallengeDetail calls this
        // after each render. The menu reads hasOngoingTask only when it opens, so it reflects the
        // latest detail.
        mTitleView.setRightOnClickListener(v->{
            showMenu(v);
        });
    }

    private void showMenu(View view) {
        // Popup 110 dp wide with wrap-content height; initViews wires the items of the inflated
        // menu_challenge layout.
        CommonPopupWindow2 createParams = new CommonPopupWindow2(this, R.layout.menu_challenge, DensityUtil.dip2px(mContext, 110), FrameLayout.LayoutParams.WRAP_CONTENT) {
            @Override
            public void initViews(View view) {
                // Exit is offered only while the user has joined and the challenge is not over.
                if (hasOngoingTask) {
                    view.findViewById(R.id.tv_exit_task).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.tv_exit_task).setVisibility(View.GONE);
                }

                view.findViewById(R.id.tv_exit_task).setOnClickListener(v -> {
                    onExitClick(v);
                });

                view.findViewById(R.id.tv_share_friends).setOnClickListener(v -> {
                    onShareClick(v);
                });

                view.findViewById(R.id.tv_alarm_setting).setOnClickListener(v -> {
                    onAlarmClick(v);
                });

            }

            private void onExitClick(View v) {
                // Leaving goes through a confirm dialog, and cancel only closes it.
                showMesDialog(getString(R.string.label_exit_task_tip), getString(R.string.btn_confirm), getString(R.string.btn_cancel), new CommonDialogCallback() {
                    @Override
                    public void onCancelClick() {
                        dismissDialog();
                    }

                    @Override
                    public void onConfirmClick(String... contents) {
                        dismissDialog();
                        // Confirming exit sends userChallengeId, not challengeId, to
                        // cancelChallenge.
                        mPresenter.confirmInChallenge(userChallengeId);
                    }
                });
                // The popup closes at once, before the user answers the dialog.
                dismissPopup();
            }

            private void onShareClick(View v) {
                // Sharing needs a network; without one, only a toast appears.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    ShareActivity.startChallengeShare(mContext,challengeId);
                } else {
                    ToastUtil.toast(mContext, mContext.getString(R.string.network_error));
                }
                dismissPopup();
            }

            private void onAlarmClick(View v) {
                RemindSettingActivity.start(ChallengeDetailActivity.this,challengeId,2);
                dismissPopup();
            }


        };
        CommonPopupWindow2.LayoutGravity layoutGravity = new CommonPopupWindow2.LayoutGravity(132);
        createParams.showAtGravity(mTitleView.getRightImageView(), layoutGravity, -50, 10);
    }

    private void loadChallengeDetail() {
        // The presenter answers through showChallengeDetail.
        mPresenter.loadChallengeDetail(challengeId);
    }


    /**
     * 功能描述:自动刷步数
     *
     */
    private View createStepView(ChallengeDetailBean detailBean) {
        // Inflated with no parent; showChallengeDetail adds it to containerLayout at match-parent
        // width.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_challenge_type_1, null);
        TextView textInfo1 = view.findViewById(R.id.tv_info_1);
        TextView textInfo2 = view.findViewById(R.id.tv_info_2);
        // The unit name is joined straight after the number with no space, so minValue 5000 with
        // unit name U gives 5000U inside the formatted text.
        minValue = detailBean.getChallengeMinValue();
        //最小值
        textInfo2.setText(String.format(mContext.getString(R.string.task_min_value),minValue+unitNames[detailBean.getUnitId()]));
        try {
            // Reads today's step count from the step service's remote interface. A RemoteException
            // is only printed, which leaves the count text empty and the button state as it was.
            int count = TodayStepManager.iSportStepInterface.getCurrentTimeSportStep();
            textInfo1.setText(String.format(mContext.getString(R.string.label_run_value), count));
            // The comparison is strict. With minValue 5000, a count of 5000 keeps the button
            // disabled, while 5001 enables it and records "5001".
            if (count > minValue) {
                statusButton.setEnabled(true);
                statusButton.setClickable(true);
                recordValue = String.valueOf(count);
            } else {
                statusButton.setEnabled(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }


        return view;
    }


    /**
     * 功能描述:手工录入
     *
     */
    private View createManualView(ChallengeDetailBean detailBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_challenge_type_2, null);
        TextView textInfoCount = view.findViewById(R.id.tv_info_count);
        TextView textInfoUnit = view.findViewById(R.id.tv_info_unit);
        TextView tvInfo1 = view.findViewById(R.id.tv_info_1);
        RulerView rulerView=view.findViewById(R.id.ruler_view);

        // The ruler spans leftValue to rightValue and starts at leftValue.
        leftValue=Double.valueOf(detailBean.getOriginalClassLeftValue());
        rightValue=Double.valueOf(detailBean.getOriginalClassRightValue());
        // A check-in without moving the ruler sends the left end; for example, 30 becomes "30.0"
        // through String.valueOf(double).
        recordValue= String.valueOf(leftValue);
        rulerView.setRange(leftValue,leftValue,rightValue,detailBean.getOriginalClassScale(),10);
        textInfoCount.setText(recordValue);
        textInfoUnit.setText(unitNames[detailBean.getUnitId()]);
        rulerView.setOnValueChangeListener(this::onValueChanged);

        return view;
    }

    private void onValueChanged(String s) {
        // Parses the ruler text as a float and formats it back, so "12.50" is stored as "12.5";
        // text that is not a number throws NumberFormatException.
        recordValue=String.valueOf(Float.parseFloat(s));
    }


    private void loadUserInfo() {
        // Errors go to onUserInfoError. Both failure paths end the chain, so the detail is not
        // requested.
        UserApi.getInstance().getUserInfo().subscribe(apiResult -> onUserInfoResult(apiResult), throwable -> onUserInfoError(throwable));
    }

    private void onUserInfoError(Throwable throwable) {
        Logc.info("queryChallengeUserInfo e =" + throwable.getMessage());
        CommonToast.showErrorToast(mContext, handleException(throwable));
    }

    private void onUserInfoResult(ApiResult<UserRecordInfoBean> apiResult) {
        if (apiResult.isOk()) {
            UserRecordInfoBean userRecordInfoBean = apiResult.getData();
            // Stored before the detail request, so that showChallengeDetail can compare it against
            // 1.
            coinBalance = userRecordInfoBean.getcMoney();
            loadChallengeDetail();
        } else {
            Logc.info("queryChallengeUserInfo e =" + apiResult.getMsg());
            CommonToast.showErrorToast(mContext, apiResult.getMsg());
        }
    }

    @Override
    public void showChallengeDetail(ChallengeDetailBean detailBean) {
        // State read by other handlers is refreshed first: the exit dialog uses userChallengeId,
        // and the status branches below use joined and checkedIn.
        userChallengeId = detailBean.getUserChallengeId();
        joined=detailBean.hasJoin();
        checkedIn=detailBean.hasCheckIn();
        mTitleView.setTitleText(detailBean.getChallengeName());
        contentText.setText(detailBean.getChallengeDescription());
        detailImage.setImageURI(detailBean.getChallengeDetailPicture());
        peopleText.setText(String.format(mContext.getString(R.string.label_challenge_people), detailBean.getPoolJoinPerson()));
        coinText.setText(String.valueOf(detailBean.getPoolValue()));
        // The H5 page gets the challenge id as a challengeId query parameter, appended to the URL
        // built by HostManager.
        webView.loadUrl(HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/cFamily/page/challenge.html")+"?challengeId="+challengeId);

        // The bar's max is the challenge length in days and its progress is the recorded days. The
        // time row then takes exactly one case: sign-up, in progress, or otherwise. Only the last
        // case hides the countdown.
        progressBar.setMax(detailBean.getChallengeDays());
        progressBar.setProgress(detailBean.getChallengeRecord());
        //设置时间信息
        if(detailBean.isSignTime()){
            timeLabelText.setText(R.string.label_sign_time);
            timeLeftText.setText(detailBean.getSignLeftTime());
            timeText.setText(detailBean.getSignTime());
        }else if(detailBean.isChallenging()){
            timeLabelText.setText(R.string.label_challenge_time);
            timeLeftText.setText(detailBean.getChallengeLeftTime());
            timeText.setText(detailBean.getChallengeTime());
            // Shows progress as (record/days); for example, 3 of 21 days gives (3/21). The sign-up
            // case leaves this text unset.
            progressText.setText("(".concat(String.valueOf(detailBean.getChallengeRecord())).concat("/").concat(String.valueOf(detailBean.getChallengeDays())).concat(")"));
        }else{
            timeLabelText.setText(R.string.label_challenge_time);
            timeLeftText.setVisibility(View.GONE);
            timeText.setText(detailBean.getChallengeTime());
            progressText.setText("(".concat(String.valueOf(detailBean.getChallengeRecord())).concat("/").concat(String.valueOf(detailBean.getChallengeDays())).concat(")"));
        }
        //设置挑战信息
        if(detailBean.isSignTime()){
            if (joined) {
                statusButton.setText(R.string.label_wait_challenge_start);
                statusButton.setEnabled(false);

            } else {
                // Joining needs at least one coin, so a balance of 0.5 shows the shortage text
                // with the button disabled.
                if (coinBalance < 1) {
                    statusButton.setText(R.string.label_c_coin_shortage);
                    statusButton.setEnabled(false);
                } else {
                    statusButton.setText(mContext.getString(R.string.i_want_enrol));
                    // after leaving a join, whose state disabled the button
                    statusButton.setEnabled(true);
                    // Tapping opens the pay dialog rather than joining straight away.
                    statusButton.setOnClickListener(v -> {
                        showPayDialog(v);
                    });
                }
            }
        }
        // Checked on its own, apart from the sign-up block above and the over block below; the
        // blocks run in that order, each setting the button for its phase.
        if(detailBean.isChallenging()){
            if (joined) {
                //显示进度
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                //根据记录方式，显示步数或者手动录入界面
                if(detailBean.isAutoRecord()){
                    containerLayout.addView(createStepView(detailBean),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // Button way 0 clears recordValue, so the check-in sends an empty string. Way 1
                // adds the ruler input. Any other value leaves recordValue unchanged.
                if(detailBean.isManualRecord()){
                    switch (detailBean.getOriginalClassButtonWay()){
                        case 0:
                            recordValue="";
                            break;
                        case 1:
                            containerLayout.addView(createManualView(detailBean),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            break;
                    }
                }

                // Already checked in: the button stays disabled, and on the last day it shows the
                // reward text.
                if (checkedIn) {
                    statusButton.setEnabled(false);
                    if(detailBean.isLastChallengeDay()){
                        statusButton.setText(R.string.label_challenge_success_to_reward);
                    } else {
                        statusButton.setText(R.string.label_challenge_check_success);
                    }

                } else {
                    statusButton.setText(mContext.getString(R.string.clock));
                    // The listener captures this detailBean, so the check-in uses the detail from
                    // this render.
                    statusButton.setOnClickListener(v -> {
                        checkIn(detailBean, v);
                    });

                }
            }else{
                // A user who has not joined cannot take part once the challenge is running.
                statusButton.setText(R.string.label_challenge_time_over);
                statusButton.setEnabled(false);
            }
        }

        if(detailBean.isChallengeOver()){
            // Progress stays hidden for users who never joined, but every user gets the
            // success-list button.
            if(detailBean.hasJoin()){
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
            statusButton.setClickable(true);
            statusButton.setText(R.string.label_challenge_success_has_reward);
            statusButton.setOnClickListener(v -> {
                openSuccessList(detailBean, v);
            });
        }

        // This decides whether the exit item appears in the menu.
        ongoingFlag=hasOngoingTask=detailBean.hasJoin()&&!detailBean.isChallengeOver();
        bindTitleClick();

    }

    /**
     * 功能描述:支付挑战币
     *
     */
    private void showPayDialog(View v) {
        // The dialog gets the current balance. onPay passes the chosen coin amount with
        // challengeId to changeInSetting, and onExplain opens the coin explanation screen.
        PayChallengeCoinDialog dialog = new PayChallengeCoinDialog(mContext, coinBalance);
        dialog.setOnPayListener(new PayChallengeCoinDialog.OnClickListener() {
            @Override
            public void onExplain() {
                CoinExplainActivity.start(mContext);
            }

            @Override
            public void onPay(int coin) {
                mPresenter.changeInSetting(challengeId, coin);
            }
        });
        dialog.show();
    }


    /**
     * 功能描述:用户打卡
     *
     */
    private void checkIn(ChallengeDetailBean detailBean, View v) {
            // recordValue is whatever the record view last set; it may be empty, or null when no
            // view set it.
            mPresenter.checkIn(detailBean,recordValue);
    }

    /**
     * 功能描述:打开成功挑战的列表
     *
     */
    private void openSuccessList(ChallengeDetailBean detailBean, View v) {
        ChallengeSuccessListActivity.start(mContext, detailBean.getChallengeName(), challengeId);
    }

    /**
     * Posts JOIN_CHALLENGE_SUCCESS with challengeId for other listeners, then reloads the balance
     * and the detail so the page shows the joined state.
     */
    @Override
    public void refreshDetail() {
        RxManage.getInstance().post("JOIN_CHALLENGE_SUCCESS",challengeId);
        CommonToast.showToast(mContext,getString(R.string.toast_challenge_has_join));
        // The button changes at once to the waiting text. loadUserInfo then reloads the balance
        // and the detail, and showChallengeDetail sets the final state.
        statusButton.setClickable(false);
        statusButton.setText(getString(R.string.label_wait_challenge_start));
        loadUserInfo();
    }

    @Override
    public void showLeft() {
        // Reloads the balance and then the detail, through the same chain that initData starts.
        loadUserInfo();
    }

    @Override
    public void showCheckInSuccess(ChallengeDetailBean detailBean,ChallengeCheckInSuccessBean successBean) {
        //最后一天且无奖励时跳转挑战成功页，否则弹出打卡成功对话框
        CommonToast.showErrorToast(mContext, mContext.getString(R.string.toast_challenge_check_success));
        statusButton.setClickable(false);
        // Progress advances locally by one from the detail's record without reloading; for
        // example, 4 of 7 days becomes (5/7).
        progressBar.setProgress(detailBean.getChallengeRecord()+1);
        progressText.setText("(".concat(String.valueOf(detailBean.getChallengeRecord()+1)).concat("/").concat(String.valueOf(detailBean.getChallengeDays())).concat(")"));
        // Only a last-day check-in with zero reward coins goes to the success page. Every other
        // case shows the check-in dialog with the streak days and the reward.
        if(successBean.getRewardCoin()==0&&detailBean.isLastChallengeDay()){
            statusButton.setText(R.string.label_challenge_success_to_reward);
            statusButton.setEnabled(false);
            ChallengeSuccessActivity.launch(mContext,successBean.getCheckInTime(),successBean.getChallengeId(),detailBean.getUserChallengeId());
        }else{
            statusButton.setText(R.string.label_challenge_check_success);
            new ChallengeCheckInSuccessDialog(mContext,successBean.getCheckInTime(),successBean.getChallengeName(),successBean.getContinuousDays(),successBean.getRewardCoin()).show();
        }

    }
}
