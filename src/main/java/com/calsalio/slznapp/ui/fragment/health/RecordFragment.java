/*
 * Health record page with a header showing the user's avatar, name, sex icon and signature, an arc
 * for the health score, a two-cell grid for cumulative punch count and punch days, and an action
 * text. The header is first filled from the locally logged-in user. loadRecordInfo then fetches
 * the record summary from UserApi, and refreshViews writes it into the views and into recordInfo,
 * which decides where the score and action taps lead. The page reloads when it is shown again
 * after being hidden and when an "updateSuccess" event arrives on the RxBus. That subscription is
 * opened in initData and closed in onDestroyView.
 */
package com.calsalio.slznapp.ui.fragment.health;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.UserApi;
import com.calsalio.slznapp.model.health.CustomBean;
import com.calsalio.slznapp.model.my.user.UserRecordInfoBean;
import com.calsalio.slznapp.ui.activity.health.HealthMainActivity;
import com.calsalio.slznapp.ui.activity.health.clock.ClockTaskActivity;
import com.calsalio.slznapp.ui.activity.health.record.ClockTotalActivity;
import com.calsalio.slznapp.ui.activity.health.record.HealthReportActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.slznapp.ui.adapter.health.StatisticsInfoAdapter;
import com.calsalio.slznapp.ui.widget.health.ArcProgressView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class RecordFragment extends BaseTortaNexFragment implements View.OnClickListener {

    private LinearLayout recordContainer;
    private LinearLayout userInfoLayout;
    private SimpleDraweeView userIcon;
    private TextView userNameText;
    private TextView userSignText;
    private LinearLayout healthScoreLayout;
    private ArcProgressView scoreView;
    private LinearLayout clockTotalLayout;
    private RecyclerView totalInfoList;
    private TextView addTaskText;

    private StatisticsInfoAdapter statisticsAdapter;
    /**
     * Last successful summary; it stays null until a load succeeds, and the action tap treats null
     * like zero records.
     */
    private UserRecordInfoBean recordInfo;
    /**
     * RxBus subscription opened in initData and closed in onDestroyView.
     */
    private Subscription updateSubscription;

    /**
     * Holds exactly two entries, count first and days second, which refreshViews updates in place
     * by index.
     */
    private List<CustomBean> statistics = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_health_record, null);
        recordContainer = (LinearLayout) mView.findViewById(R.id.ll_record_container);
        userInfoLayout = (LinearLayout) mView.findViewById(R.id.ll_user_info);
        userIcon = (SimpleDraweeView) mView.findViewById(R.id.sdv_user_icon);
        userNameText = (TextView) mView.findViewById(R.id.tv_user_name);
        userSignText = (TextView) mView.findViewById(R.id.tv_user_sign);
        healthScoreLayout = (LinearLayout) mView.findViewById(R.id.ll_health_score);
        scoreView = (ArcProgressView) mView.findViewById(R.id.arc_progess_view);
        clockTotalLayout = (LinearLayout) mView.findViewById(R.id.ll_clock_total);
        totalInfoList = (RecyclerView) mView.findViewById(R.id.list_total_info);
        addTaskText = (TextView) mView.findViewById(R.id.tv_add_task);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        registerUpdateListener();
        // Fills the header from cached user data only when a login token exists.
        if (TokenManager.getInstance().isLogin()) {
            HetUserInfoBean userInfo = HetUserManager.getInstance().getCurrentUser();
            showUserInfo(userInfo);
        }
        // Two columns, one for each statistic.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        totalInfoList.setLayoutManager(layoutManager);
        // Both cells show "0" until the summary arrives.
        statistics.add(new CustomBean(getString(R.string.cumulative_number), "0", getString(R.string.number_of_times)));
        statistics.add(new CustomBean(getString(R.string.cumulative_days), "0", getString(R.string.number_of_days)));
        statisticsAdapter = new StatisticsInfoAdapter(mActivity, ContextCompat.getColor(mActivity, R.color.color_30));
        totalInfoList.setAdapter(statisticsAdapter);
        statisticsAdapter.setListAll(statistics);
        totalInfoList.setOnTouchListener((view, event) -> onListTouch(view, event));

        addTaskText.setText(getString(R.string.create_clock_task));
    }

    /**
     * Forwards every touch on the grid to the enclosing total layout so that it sees presses made
     * on the list; returning false still leaves the event to the list.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        clockTotalLayout.onTouchEvent(event);
        return false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        userInfoLayout.setOnClickListener(this);
        healthScoreLayout.setOnClickListener(this);
        clockTotalLayout.setOnClickListener(this);
        addTaskText.setOnClickListener(this);
        loadRecordInfo();
    }

    public void showUserInfo(HetUserInfoBean userInfo) {
        // Returns early when the fragment is detached, because getResources below needs an
        // attached fragment, or when there is no user.
        if (!isAdded() || userInfo == null) {
            return;
        }
        userIcon.setImageURI(Uri.parse("" + userInfo.getAvatar()));
        String sex = userInfo.getSex();
        Drawable drawable;
        // Only the value "1" selects the male icon; an empty, null or any other value shows the
        // female icon.
        if (!TextUtils.isEmpty(sex) && "1".equals(sex)) {
            drawable = getResources().getDrawable(R.mipmap.ic_sex_male);
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_sex_female);
        }
        // setCompoundDrawables draws nothing without bounds, so the icon's minimum size is set
        // first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        userNameText.setCompoundDrawables(null, null, drawable, null);
        userNameText.setText(userInfo.getUserName());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_user_info: // 用户信息编辑
                HetUserInfoActivity.launch(mActivity);
                break;
            case R.id.ll_health_score: // 查看健康报告
                // Passes the current summary, which is still null before the first successful
                // load.
                HealthReportActivity.start(mActivity, recordInfo);
                break;
            case R.id.ll_clock_total: // 打卡累计
                Intent total = new Intent(mActivity, ClockTotalActivity.class);
                mActivity.startActivity(total);
                break;
            case R.id.tv_add_task:
                // With at least one recorded punch, the text switches the host to its challenge
                // tab, which casts the host to HealthMainActivity; with no punches or no summary
                // yet, it opens task creation.
                if (recordInfo != null && recordInfo.getRecordNums() > 0) {
                    ((HealthMainActivity) mActivity).selectTab(R.id.rdo_challenge);
                } else {
                    Intent intent = new Intent(mActivity, ClockTaskActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
        }
    }

    private void loadRecordInfo() {
        // The progress dialog is closed in both the result handler and the error handler.
        showDialog();
        UserApi.getInstance()
                .getUserInfo()
                .subscribe(result -> handleRecordResult(result), e -> handleRecordError(e));
    }

    private void handleRecordResult(ApiResult result) {
        Logc.info("-----------" + result.getData());
        hideDialog();
        // A result that is not ok keeps the previous recordInfo and passes the server message to
        // handleException.
        if (result.isOk()) {
            recordInfo = (UserRecordInfoBean) result.getData();
            refreshViews();
        } else {
            handleException(result.getMsg(), null);
        }
    }

    private void handleRecordError(Throwable e) {
        hideDialog();
        e.printStackTrace();
        handleException(null, e);
    }

    private void refreshViews() {
        // Returns when the fragment is detached or there is no summary; an ok result with null
        // data therefore changes nothing on screen.
        if (!isAdded() || recordInfo == null) {
            return;
        }
        userIcon.setImageURI(Uri.parse("" + recordInfo.getAvatar()));
        userNameText.setText(recordInfo.getUserName());
        userSignText.setText(recordInfo.getUserSign());
        scoreView.setCurrentVal(recordInfo.getHealthScore());
        // Writes the new numbers into the two beans by index, then redraws the grid.
        if (statistics != null && statistics.size() == 2) {
            statistics.get(0).setValue("" + recordInfo.getRecordNums());
            statistics.get(1).setValue("" + recordInfo.getRecordDayNums());
            statisticsAdapter.notifyDataSetChanged();
        }
        // Follows the same rule as the tap in onClick: with punches the text offers a challenge
        // task, without them a punch task.
        if (recordInfo.getRecordNums() > 0) {
            addTaskText.setText(getString(R.string.create_challenge_task));
        } else {
            addTaskText.setText(getString(R.string.create_clock_task));
        }
    }

    private void registerUpdateListener() { // 用户信息数据修改，重新加载展示
        // Each "updateSuccess" event refreshes the header and reloads the summary.
        updateSubscription = RxBus.getInstance().register("updateSuccess", result -> onUserInfoUpdated(result));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the subscription made in initData so events no longer reach the destroyed
        // views.
        updateSubscription.unsubscribe();
    }

    private void onUserInfoUpdated(Object result) {
        // The event payload is cast to HetUserInfoBean; the header updates at once, then the
        // reload overwrites the avatar and name with the server's values.
        HetUserInfoBean userInfo = (HetUserInfoBean) result;
        showUserInfo(userInfo);
        loadRecordInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads the summary every time the page becomes visible again.
        if (!hidden) {
            loadRecordInfo();
        }
    }
}
