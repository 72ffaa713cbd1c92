/*
 * Shows the page for a punch task the user has not done today, built from a UserPunchBean passed
 * in the arguments. For step-count tasks (punchType 2), onResume shows the live step count and how
 * many steps remain to reach the task minimum; other task types get a fixed tip. The record link
 * replaces this page with PunchClockRecordFragment in the same container and keeps this page on
 * the back stack.
 */
package com.calsalio.slznapp.ui.fragment.health;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.ui.activity.health.clock.PunchClockActivity;
import com.today.step.lib.TodayStepManager;

public class NoPunchInFragment extends BaseTortaNexFragment {

    private LinearLayout stepsLayout;
    private TextView currentStepsText;
    private TextView tipsText;
    private TextView punchRecordText;

    /**
     * Host callback, held only in this field and not in the arguments, so it is set only when the
     * fragment is built through newInstance.
     */
    private PunchClockActivity.IHandleTitleCallBack titleCallBack;

    private UserPunchBean punchBean;

    public static NoPunchInFragment newInstance(UserPunchBean punchBean,
                                                PunchClockActivity.IHandleTitleCallBack titleCallBack) {
        NoPunchInFragment fragment = new NoPunchInFragment();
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
        mView = inflater.inflate(R.layout.fragment_no_punch_in, null);
        stepsLayout = (LinearLayout) mView.findViewById(R.id.ll_current_steps);
        currentStepsText = (TextView) mView.findViewById(R.id.tv_current_steps);
        tipsText = (TextView) mView.findViewById(R.id.tv_tips);
        punchRecordText = (TextView) mView.findViewById(R.id.tv_punch_clock_record);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        if (titleCallBack != null) {
            // Asks for an opaque title, while the punch page and the record page ask for a
            // transparent one.
            titleCallBack.setTitleTransparent(false);
        }
        // Reads back the bean stored by newInstance; onResume and the record link both use it.
        punchBean = (UserPunchBean) getArguments().getSerializable(Key.IntentKey.USER_PUNCH_BEAN);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        punchRecordText.setOnClickListener(view -> openPunchRecord(view));
    }

    private void openPunchRecord(View view) {
        // Passes the same bean and callback on, so the record page shows the same task.
        PunchClockRecordFragment fragment = PunchClockRecordFragment.newInstance(punchBean, titleCallBack);
        // addToBackStack lets Back return to this page from the record page.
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
                // Reads today's step count through the step library's remote interface; on a
                // RemoteException the count stays 0.
                steps = TodayStepManager.iSportStepInterface.getCurrentTimeSportStep();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            currentStepsText.setText(Integer.toString(steps));
            // Remaining steps are the task minimum minus the current count, e.g. a minimum of 8000
            // with 5000 walked puts 3000 in the tip.
            tipsText.setText(String.format(getString(R.string.punch_surplus_steps), punchBean.getMinStep() - steps));
        } else {
            stepsLayout.setVisibility(View.GONE);
            tipsText.setText(getString(R.string.no_punch_time_tips));
        }
    }
}
