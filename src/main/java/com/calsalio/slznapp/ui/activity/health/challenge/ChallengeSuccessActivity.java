/*
 * Shows the outcome of a finished challenge. launch puts the name, the challenge id and the user
 * challenge id into the intent. initData reads them back, hides the standard title bar in favour
 * of the screen's own title text, and asks the presenter for the result by user challenge id. The
 * result returns through showChallengeResult, which fills in the success count and the coin
 * amount. The buttons open the success list or sharing for the challenge id, or go back to
 * MainActivity.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.ChallengeResultBean;
import com.calsalio.slznapp.presenter.health.ChallengeResultConstract;
import com.calsalio.slznapp.presenter.health.ChallengeResultPresenter;
import com.calsalio.slznapp.activity.MainActivity;
import com.calsalio.slznapp.ui.activity.health.clock.ShareActivity;

/**
 * 功能描述:挑战成功结果显示
 **/
public class ChallengeSuccessActivity extends BaseTortaNexActivity<ChallengeResultPresenter> implements ChallengeResultConstract.View {

    private Button shareButton;
    private Button challengeButton;
    private TextView titleText;
    private TextView peopleText;
    private TextView coinText;
    private String challengeName;

    /**
     * Both default to 0 when their extras are missing. challengeId drives sharing and the success
     * list, and resultId drives only the result request.
     */
    private int challengeId;
    private int resultId;

    /**
     * The three values are passed under Key.IntentKey.CHALLENGE_NAME, n and o. Only resultId is used to load
     * the result.
     */
    public static void launch(Context context,String challengeName, int challengeId,int resultId) {
        Intent intent = new Intent(context, ChallengeSuccessActivity.class);
        intent.putExtra(Key.IntentKey.CHALLENGE_NAME,challengeName);
        intent.putExtra(Key.IntentKey.CHALLENGE_ID, challengeId);
        intent.putExtra(Key.IntentKey.USER_CHALLENGE_ID, resultId);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_challenge_success, null);
        titleText = mView.findViewById(R.id.tv_title);
        peopleText = mView.findViewById(R.id.tv_success_people_number);
        coinText = mView.findViewById(R.id.tv_coin);
        shareButton = mView.findViewById(R.id.btn_share);
        challengeButton = mView.findViewById(R.id.btn_go_challenge);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        challengeId = getIntent().getIntExtra(Key.IntentKey.CHALLENGE_ID, 0);
        resultId = getIntent().getIntExtra(Key.IntentKey.USER_CHALLENGE_ID, 0);
        // Null when the extra is missing, which leaves the title text empty.
        challengeName= getIntent().getStringExtra(Key.IntentKey.CHALLENGE_NAME);
        showTitle();
        loadResult(resultId);
    }

    private void showTitle() {
        titleText.setText(challengeName);
        // The generic title bar is hidden, and the name appears in this screen's own title text
        // instead.
        mTitleView.setVisibility(View.GONE);
    }


    private void loadResult(int resultId) {
        mPresenter.loadChallengeResult(resultId);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        // Tapping the success count opens ChallengeSuccessListActivity with the name and
        // challengeId.
        peopleText.setOnClickListener(view -> {
            openSuccessList(view);
        });
        challengeButton.setOnClickListener(view -> {
            goHealthMain(view);
        });
        shareButton.setOnClickListener(view -> {
            onShareClick(view);
        });
    }

    private void openSuccessList(View view) {
        ChallengeSuccessListActivity.start(mContext,challengeName,challengeId);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in the task,
     * this one included, instead of stacking another copy on top.
     */
    private void goHealthMain(View view) {
        // back to the main screen, whose health tab is A's HealthFragment
        startActivity(new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void onShareClick(View view) {
        ShareActivity.startChallengeShare(mContext,challengeId);
    }

    @Override
    public void showChallengeResult(ChallengeResultBean resultBean) {
        // The success count goes into a formatted label, and the coin win is shown as plain text.
        peopleText.setText(String.format(getString(R.string.label_challenge_success_people),resultBean.getChallengeSuccessPerson()));
        coinText.setText(String.valueOf(resultBean.getChallengeWin()));
    }
}
