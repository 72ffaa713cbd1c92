/*
 * Punch page for a task not yet done today: it shows the task's banner and description and, for
 * step-count tasks (punchType 2), the current step count. The punch button calls submitPunch,
 * which sends the punch id and, for step tasks, the displayed step text to the presenter. On a
 * result, showPunchResult copies the returned time and points into the bean, marks today as
 * punched and replaces this page with PunchClockRecordFragment, animating from the button.
 * onPunchFinished resets the button. The record link opens the same record page but keeps this
 * page on the back stack.
 */
package com.calsalio.slznapp.ui.fragment.health;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.PunchRecordBean;
import com.calsalio.slznapp.model.health.PunchReturnBean;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.presenter.health.PunchClockConstract;
import com.calsalio.slznapp.presenter.health.PunchClockPresenter;
import com.calsalio.slznapp.ui.activity.health.clock.PunchClockActivity;
import com.calsalio.slznapp.ui.widget.common.LastLineNoSpaceTextView;
import com.calsalio.slznapp.ui.widget.find.PunchButton;
import com.calsalio.slznapp.ui.widget.health.DetailTransition;
import com.today.step.lib.TodayStepManager;

// 打卡页面
public class PunchClockFragment extends BaseTortaNexFragment<PunchClockPresenter> implements PunchClockConstract.View {

    private SimpleDraweeView bannerView;
    private LastLineNoSpaceTextView descriptionView;
    private LinearLayout stepsLayout;
    private TextView stepsText;
    private PunchButton punchButton;
    private TextView recordText;

    private PunchClockActivity.IHandleTitleCallBack titleCallBack;

    private UserPunchBean punchBean;

    public static PunchClockFragment newInstance(UserPunchBean punchBean,
                                                 PunchClockActivity.IHandleTitleCallBack titleCallBack) {
        PunchClockFragment fragment = new PunchClockFragment();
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
        mView = inflater.inflate(R.layout.fragment_punch_clock, null);

        bannerView = (SimpleDraweeView) mView.findViewById(R.id.sdv_punch_detail);
        descriptionView = (LastLineNoSpaceTextView) mView.findViewById(R.id.tv_punch_content);
        stepsLayout = (LinearLayout) mView.findViewById(R.id.ll_current_steps);
        stepsText = (TextView) mView.findViewById(R.id.tv_current_steps);
        punchButton = (PunchButton) mView.findViewById(R.id.btn_punch_clock);
        recordText = (TextView) mView.findViewById(R.id.tv_punch_clock_record);

        // Gives the button a transition name so that showPunchResult can pass it to
        // addSharedElement.
        ViewCompat.setTransitionName(punchButton, "_image");
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        if (titleCallBack != null) {
            // Asks the host for a transparent title, as the record page does.
            titleCallBack.setTitleTransparent(true);
        }
        punchBean = (UserPunchBean) getArguments().getSerializable(Key.IntentKey.USER_PUNCH_BEAN);
        // String concatenation turns a null banner into the text "null", so Uri.parse never
        // receives null.
        bannerView.setImageURI(Uri.parse("" + punchBean.getBanner()));
        descriptionView.setText(punchBean.getDescripe());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        punchButton.setOnPunchListener(() -> submitPunch());
        recordText.setOnClickListener(view -> openPunchRecord(view));
    }

    private void submitPunch() {
        String steps = null;
        if (punchBean.getPunchType() == 2) {
            // Sends the step count as currently shown, last refreshed in onResume; other task
            // types send null for the steps.
            steps = stepsText.getText().toString();
        }
        mPresenter.punchClock(punchBean.getPunchId(), steps);
    }

    private void openPunchRecord(View view) {
        // Unlike the path after a punch, this replace is added to the back stack, so Back returns
        // here.
        PunchClockRecordFragment fragment = PunchClockRecordFragment.newInstance(punchBean, titleCallBack);
        getActivity()
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_content, fragment)
            .addToBackStack(null)
            .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (punchBean.getPunchType() == 2) { // 计步
            stepsLayout.setVisibility(View.VISIBLE);
            int steps = 0;
            try {
                // The same remote read as on the unpunched page; a RemoteException leaves 0 on
                // screen.
                steps = TodayStepManager.iSportStepInterface.getCurrentTimeSportStep();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            stepsText.setText(Integer.toString(steps));
        } else {
            stepsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPunchResult(PunchReturnBean returnBean) {
        if (returnBean != null) {
            // The result's message field carries the punch time and its code field carries the
            // awarded points; the record page formats both.
            punchBean.setPunchTime(returnBean.getMessage());
            punchBean.setAwardPoints(returnBean.getCode());
        }
        // Today is marked as punched even when returnBean is null, so the record page always opens
        // in its success state.
        punchBean.setTodayRecord(1); // 表示今天已打卡
        Logc.info("------------------" + GsonUtil.getInstance().toJson(punchBean));
        PunchClockRecordFragment fragment = PunchClockRecordFragment.newInstance(punchBean, titleCallBack);
        // Transitions are attached only on API 21 and above; below that, the replace runs without
        // them.
        if (Build.VERSION.SDK_INT >= 21) {
            fragment.setSharedElementEnterTransition(new DetailTransition());
            setExitTransition(new Fade());
            fragment.setEnterTransition(new Fade());
            fragment.setSharedElementReturnTransition(new DetailTransition());
        }
        // This replace is not added to the back stack, so Back from the record page does not
        // return to this punch page.
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .addSharedElement(punchButton, "test")
                .replace(R.id.fl_content, fragment)
                .commit();
    }

    @Override
    public void showPunchRecords(PunchRecordBean recordBean) {


    }

    @Override
    public void showDeleteSuccess() {


    }

    @Override
    public void onPunchFinished() {
        // Puts the button back in its idle state once the view is told the punch has finished.
        punchButton.reset();
    }
}
