/*
 * Shows a home-screen card with two tabs, recommended health check-ins and the user's own
 * check-ins. Both tabs share one horizontal RecyclerView, and switchTab swaps which adapter it
 * holds. updateRecommendList fills the recommend adapter and picks the tab stored under
 * "defaultClock" in shared preferences, which initView and the tab clicks write. loadUserClocks
 * fetches the user's list and hands it to refreshUserView. Joining a recommendation calls
 * HealthApi, removes it from the recommend list on success and counts it in mJoinSuccessSize, so
 * the next tap on the user tab reloads from the server instead of only switching.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.PunchBean;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.ui.activity.health.clock.AddTargetActivity;
import com.calsalio.slznapp.ui.activity.health.clock.AllTargetActivity;
import com.calsalio.slznapp.ui.activity.health.clock.PunchClockActivity;
import com.calsalio.slznapp.ui.adapter.myhome.HealthClockAdapter;
import com.calsalio.slznapp.ui.adapter.myhome.RecommendHealthClockAdapter;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康打卡视图
 */
public class HealthClockView extends BaseView {
    /**
     * Tab ids are also the values written under "defaultClock" and compared with the stored
     * preference in updateRecommendList.
     */
    private static final int TAB_RECOMMEND = 1;
    private static final int TAB_HEALTH_CLOCK = 2;
    /**
     * Upper bound on the fetched user list, applied before refreshUserView appends its trailing
     * blank entry.
     */
    private static final int MAX_DISPLAY_COUNT = 9;
    private TextView mTvRecommendHealthClock;
    private TextView mTvHealthClock;
    private TextView mTvAddTarget;
    private RecyclerView mRecTarget;
    private RelativeLayout mCardNoTargetContainer;
    private RecommendHealthClockAdapter mRecommendAdapter;
    private HealthClockAdapter mAdapter;
    private List<UserPunchBean> mUserPunchList = new ArrayList<>();
    private List<PunchBean> mRecommendList = new ArrayList<>();
    /**
     * Punch ids of the last recommend list seen while the user tab was the stored default;
     * hasNewPunchIds compares against this list and then overwrites it.
     */
    private List<Integer> mPunchIdList = new ArrayList<>();
    private int mCurShowTab = TAB_HEALTH_CLOCK;
    private int mUserPunchListStatus = TAB_HEALTH_CLOCK;
    private ImageView mIvUpdate;
    /**
     * Number of successful joins since the user tab was last tapped; a nonzero value makes that
     * tap reload the user list, and the tap resets it to zero.
     */
    private int mJoinSuccessSize;

    public HealthClockView(@NonNull Context context) {
        super(context);
    }

    public HealthClockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthClockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_health_clock;
    }


    @Override
    public void initView(View v) {
        mTvRecommendHealthClock = findViewById(R.id.tv_recommend_healthclock);
        mIvUpdate = findViewById(R.id.iv_update);
        mTvHealthClock = findViewById(R.id.tv_health_clock);
        mTvAddTarget = findViewById(R.id.tv_add_target);
        mCardNoTargetContainer = findViewById(R.id.card_no_target_container);
        mRecTarget = findViewById(R.id.rec_target);

        mRecTarget.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // 推荐打卡模块
        mRecommendAdapter = new RecommendHealthClockAdapter(mContext);
        mRecommendAdapter.setMarginDips(18, 4);
        mRecommendAdapter.setJoinListener(new RecommendHealthClockAdapter.IRecommendClockJoinListener() {
            @Override
            public void onJoinClick(View view, PunchBean punchBean, int position) {
                joinRecommendClock(punchBean);
            }
        });
        // 健康打卡模块
        mAdapter = new HealthClockAdapter(mContext);
        mAdapter.setHorizontalMargins(18, 4);
        mAdapter.setOnItemClickListener(this::onUserPunchClick);
        // Each init stores the recommend tab as the default, so updateRecommendList opens on it
        // until the user taps the other tab.
        SharePreferencesUtil.putInt(mContext, "defaultClock", TAB_RECOMMEND);
        switchTab(TAB_RECOMMEND);
    }

    private void onUserPunchClick(View view, Object item, int postion) {
        UserPunchBean userPunchBean = (UserPunchBean) item;
        Hetlogmanager.getInstance().onEvent("c_dk");
        // The entry with no punch name is the blank UserPunchBean appended by refreshUserView, so
        // it opens the full target list instead of a single check-in.
        if (TextUtils.isEmpty(userPunchBean.getPunchName())) {
            Intent intent = new Intent(mContext, AllTargetActivity.class);
            mContext.startActivity(intent);
        } else {
            PunchClockActivity.start(mContext, userPunchBean);
        }
    }

    private void joinRecommendClock(final PunchBean punchBean) {
        // 加入推荐打卡
        HealthApi.getInstance().joinPunch(punchBean.getPunchId() + "")
                .subscribe(res -> {
                    // On success the id is broadcast as a string on the RxManage bus under
                    // ADD_PUNCH_SUCCESS before the item leaves the recommend list.
                    if (res.isOk()) {
                        String id = String.valueOf(punchBean.getPunchId());
                        RxManage.getInstance().post("ADD_PUNCH_SUCCESS", id);
                        ToastUtil.showToast(mContext, mContext.getString(R.string.already_join_clock));
                        removeRecommendClock(punchBean);
                        mJoinSuccessSize++;
                    } else {
                        // On a failed result the bean's joined flag is set back to 0 and the list
                        // is resubmitted so the item redraws unjoined; the error callback below
                        // does the same.
                        punchBean.setJoined(0);
                        mRecommendAdapter.setListAll(mRecommendList);
                        CommonToast.showErrorToast(mContext, mContext.getString(R.string.error_join_clock));
                    }
                }, (throwable) -> {
                    punchBean.setJoined(0);
                    mRecommendAdapter.setListAll(mRecommendList);
                    CommonToast.showErrorToast(mContext, mContext.getString(R.string.error_join_clock));
                    throwable.printStackTrace();
                });
    }

    // 删除推荐打卡
    private void removeRecommendClock(PunchBean punchBean) {
        mRecommendList.remove(punchBean);
        mRecommendAdapter.setListAll(mRecommendList);
        // Once the last recommendation has been joined, the recommend tab and its red dot are
        // hidden and the view falls back to the user tab.
        if (mRecommendAdapter.getItemCount() == 0) {
            mTvRecommendHealthClock.setVisibility(GONE);
            mIvUpdate.setVisibility(GONE);
            switchTab(TAB_HEALTH_CLOCK);
        }
    }

    @Override
    public void bindEvent() {
        mTvRecommendHealthClock.setOnClickListener(this::onRecommendTabClick);
        mTvHealthClock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferencesUtil.putInt(mContext, "defaultClock", TAB_HEALTH_CLOCK);
                // 没有新加入的打卡时直接切换，否则重新加载打卡列表
                if (mJoinSuccessSize == 0) {
                    switchTab(TAB_HEALTH_CLOCK);
                } else {
                    loadUserClocks(TAB_HEALTH_CLOCK);
                }
                // Reset after either path, so later taps only switch until another join happens.
                mJoinSuccessSize = 0;
            }
        });
        mTvAddTarget.setOnClickListener(this::onAddTargetClick);
        mCardNoTargetContainer.setOnClickListener(this::onNoTargetContainerClick);
    }

    private void onRecommendTabClick(View view) {
        SharePreferencesUtil.putInt(mContext, "defaultClock", TAB_RECOMMEND);
        switchTab(TAB_RECOMMEND);
    }

    private void onAddTargetClick(View view) {
        Intent intent = new Intent(mContext, AddTargetActivity.class);
        mContext.startActivity(intent);
    }

    private void onNoTargetContainerClick(View view) {
        Intent intent = new Intent(mContext, AddTargetActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 切换标签并显示对应列表或空界面
     */
    private void switchTab(int tabId) {
        mTvRecommendHealthClock.setSelected(tabId == TAB_RECOMMEND);
        mTvHealthClock.setSelected(tabId == TAB_HEALTH_CLOCK);
        if (tabId == TAB_HEALTH_CLOCK) {
            mRecTarget.setAdapter(mAdapter);
            // The empty-state card is shown whenever the user adapter holds no items, including
            // before any fetch has filled it.
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mCardNoTargetContainer.setVisibility(GONE);
                mRecTarget.setVisibility(VISIBLE);
            } else {
                mCardNoTargetContainer.setVisibility(VISIBLE);
                mRecTarget.setVisibility(GONE);
            }
        } else {
            // Showing the recommend tab hides the red dot that updateRecommendList may have turned
            // on.
            mIvUpdate.setVisibility(GONE);
            mCardNoTargetContainer.setVisibility(GONE);
            mRecTarget.setAdapter(mRecommendAdapter);
            mRecTarget.setVisibility(VISIBLE);
        }
    }


    /**
     * 更新推荐打卡信息
     */
    public void updateRecommendList(List<PunchBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            mCurShowTab = TAB_RECOMMEND;
            // The stored tab decides which list is shown after the update; any value other than
            // TAB_HEALTH_CLOCK ends in the recommend branch of switchTab.
            int showingTab = SharePreferencesUtil.getInt(mContext, "defaultClock");
            if (showingTab == TAB_HEALTH_CLOCK) {
                // The id cache is only compared and refreshed while the user tab is the stored
                // default, so the dot marks recommendations that changed since the last update
                // seen on that tab.
                boolean isHasNewClock = hasNewPunchIds(dataList, mPunchIdList);
                //已在健康打卡并且有新的推荐打卡，显示红点
                if (isHasNewClock) {
                    mIvUpdate.setVisibility(VISIBLE);
                }
            }
            mTvRecommendHealthClock.setVisibility(VISIBLE);
            mRecommendList.clear();
            mRecommendList.addAll(dataList);
            mRecommendAdapter.setListAll(mRecommendList);
            switchTab(showingTab);
        } else {
            // With a null or empty list the recommend tab is hidden and the user tab is forced.
            mCurShowTab = TAB_HEALTH_CLOCK;
            mTvRecommendHealthClock.setVisibility(GONE);
            switchTab(TAB_HEALTH_CLOCK);
        }
        show();
    }

    /**
     * 判断是否包含新的推荐
     */
    private boolean hasNewPunchIds(List<PunchBean> list, List<Integer> listCached) {
        // Example: cached [3, 5] and new ids [5, 7] returns true because 7 is new, and the cache
        // becomes [5, 7]; an empty cache with any nonempty list also returns true, while removed
        // ids and order changes do not count.
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            PunchBean punch = list.get(i);
            if (!listCached.contains(punch.getPunchId())) {
                result = true;
                break;
            }
        }
        // The cache is replaced even when nothing new was found, so each call compares against the
        // previous call's list.
        listCached.clear();
        for (int i = 0; i < list.size(); i++) {
            listCached.add(list.get(i).getPunchId());
        }
        return result;
    }

    /**
     * 加载用户打卡列表
     */
    public void loadUserClocks(int tabId) {
        // Cleared before the request, so a failed or empty response reaches refreshUserView with
        // no items.
        mUserPunchList.clear();
        // Requests page 1 with a page size of 10.
        HealthApi.getInstance().getUserPunchList(1, 10)
                .subscribe(res -> {
                    if (res.isOk() && res.getData() != null) {
                        PagerListBean<UserPunchBean> data = res.getData();
                        if (data.getList() != null && data.getList().size() > 0) {
                            mUserPunchList = data.getList();
                            // For example, 10 returned items are cut to the first 9; with the
                            // blank entry added later the adapter holds at most 10.
                            if (mUserPunchList.size() >= MAX_DISPLAY_COUNT) {
                                //最多只取九条
                                mUserPunchList = mUserPunchList.subList(0, MAX_DISPLAY_COUNT);
                            }
                        }
                    }
                    // Both the success and the error path end in refreshUserView, so the card is
                    // shown either way.
                    refreshUserView(tabId);
                }, (throwable) -> {
                    refreshUserView(tabId);
                    throwable.printStackTrace();
                });
    }

    private void refreshUserView(int tabId) {
        if (mUserPunchList != null && mUserPunchList.size() > 0) {
            // Appends a blank UserPunchBean as the last item; onUserPunchClick recognises it by
            // its empty punch name.
            mUserPunchList.add(new UserPunchBean());
            mAdapter.setListAll(mUserPunchList);
            mUserPunchListStatus = TAB_RECOMMEND;
            mCardNoTargetContainer.setVisibility(GONE);
            mRecTarget.setVisibility(VISIBLE);
        } else {
            mUserPunchListStatus = TAB_HEALTH_CLOCK;
            mCardNoTargetContainer.setVisibility(VISIBLE);
            mRecTarget.setVisibility(GONE);
        }
        show();
        // The user tab is forced when the caller asked for it or when no recommend tab is visible;
        // clearAndRefresh passes -1, so it switches only in the second case.
        if (tabId == TAB_HEALTH_CLOCK || mTvRecommendHealthClock.getVisibility() == GONE) {
            switchTab(TAB_HEALTH_CLOCK);
        }
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 清空数据
     */
    public void clearAndRefresh() {
        // Empties the list held in memory, so refreshUserView takes its empty branch and shows the
        // no-target card.
        mUserPunchList.clear();
        refreshUserView(-1);
    }
}
