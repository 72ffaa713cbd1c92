/*
 * Hosts two tabs in one container. A RadioGroup check swaps the container's fragment between the
 * running and the finished challenges. Both fragments are created once in initData and reused on
 * every switch.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.fragment.health.ChallengingFragment;
import com.calsalio.slznapp.ui.fragment.health.CompletedFragment;

/**
 * 我的挑战: the user's challenges, in two tabs: those still running (ChallengingFragment) and
 * those finished (CompletedFragment). Opened from the challenge list's history button.
 */
public class MyChallengeActivity extends BaseTortaNexActivity {

    private Fragment challengingFragment;
    private Fragment completedFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyChallengeActivity.class));
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.activity_my_challenge, null);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.challenge_history));
        challengingFragment = ChallengingFragment.newInstance();
        completedFragment = CompletedFragment.newInstance();
        RadioGroup tabs = mView.findViewById(R.id.rg_my_challenge);
        // Any checked id other than rb_completed shows the running tab.
        tabs.setOnCheckedChangeListener((group, checkedId) ->
                showTab(checkedId == R.id.rb_completed ? completedFragment : challengingFragment));
        // The listener is set before this call, so checking the first tab fires it and fills the
        // container at start; in the other order the page would start empty.
        tabs.check(R.id.rb_challenging);
    }

    private void showTab(Fragment fragment) {
        // replace removes whichever fragment was in the container, and commit applies the change
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_challenge, fragment).commit();
    }
}
