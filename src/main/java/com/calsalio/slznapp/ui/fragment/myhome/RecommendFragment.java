/*
 * Builds a home-screen recommendation page inside a pull-to-refresh scroll container: member data,
 * a scene-and-device section shown only when a room was passed in, recommended tools, and a list
 * of news to read. refresh runs on every resume and on each pull. When the user is logged in it
 * asks the presenter for tools and news and reloads the room's cached data, and the member data
 * view's callback ends the refresh indicator. The presenter answers through showRecommendTools and
 * showNewsList, which hash the returned ids and compare them with values kept in
 * SharedPreferences. Any change slides a "more info" bar in from the bottom, and pausing, hiding
 * the fragment or tapping the bar slides it out again. The punch id lists are shared between
 * saveToolsHash and the RxBus handlers, which keep the stored punch hash current.
 */
package com.calsalio.slznapp.ui.fragment.myhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.FindNewsBean;
import com.calsalio.slznapp.model.health.NewChallengeModelBean;
import com.calsalio.slznapp.model.health.PunchBean;
import com.calsalio.slznapp.model.myhome.RecommendToolsBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.presenter.myhome.MyHomeConstract;
import com.calsalio.slznapp.presenter.myhome.MyHomePresenter;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;
import com.calsalio.slznapp.ui.adapter.myhome.RecommendReadAdapter;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;
import com.calsalio.slznapp.ui.widget.myhome.RecommendMemberDataView;
import com.calsalio.slznapp.ui.widget.myhome.RecommendView;
import com.calsalio.slznapp.ui.widget.myhome.SceneAndDeviceView;
import com.calsalio.slznapp.utils.DbUtils;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The presenter type is MyHomePresenter, and the MyHomeConstract.View callbacks below
 * (showNewsList, showRecommendTools, showLoadError, refresh) are how it reports results back to
 * this fragment.
 */
public class RecommendFragment extends BaseTortaNexFragment<MyHomePresenter> implements MyHomeConstract.View {
    private PullToRefreshNestedScrollView scrollView;
    private RecommendMemberDataView memberDataView;
    private SceneAndDeviceView sceneAndDeviceView;
    private RecommendView recommendView;
    private TextView readTitleText;
    private RecyclerView readList;
    private RoomInfoBean roomInfo;
    private RelativeLayout moreInfoLayout;
    private RecommendReadAdapter readAdapter;
    /**
     * Punch ids from the latest tools response, changed later by the bus handlers. Their hash is
     * stored under "home_punch_recommend".
     */
    private List<String> punchIds;
    /**
     * Every punch id seen in any tools response. It is only appended to, never cleared. The bus
     * handlers change punchIds only for ids found here.
     */
    private List<String> allPunchIds;
    private boolean hidden;
    /**
     * True while the slide-out animation runs, so that a second hide request does not start
     * another animation. It is reset in onAnimationEnd.
     */
    private boolean hideAnimating;
    /**
     * Loaded from DbUtils on each refresh, and only when a room is set. Otherwise it stays null
     * and null is passed to the member data view.
     */
    private RoomDataCacheBean roomDataCache;

    /**
     * When room is null no arguments are set, so initData leaves roomInfo null and hides the
     * scene-and-device section.
     */
    public static RecommendFragment newInstance(RoomInfoBean room) {
        RecommendFragment fragment = new RecommendFragment();
        if (room != null) {
            Bundle args = new Bundle();
            args.putSerializable("roomInfo", room);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.fragment_myhome_recommend, null);
        scrollView = layout.findViewById(R.id.scroll_container);
        memberDataView = layout.findViewById(R.id.view_recommend_member_data);
        sceneAndDeviceView = layout.findViewById(R.id.view_scene_device);
        recommendView = layout.findViewById(R.id.view_recommend);
        readTitleText = layout.findViewById(R.id.tv_recommend_read);
        readList = layout.findViewById(R.id.list_recommend_read);
        moreInfoLayout = layout.findViewById(R.id.rl_more_info);
        scrollView.setOnRefreshListener((refreshView -> onRefresh(refreshView)));
        // Runs once after the first layout, because the listener removes itself. It sets the
        // container's minimum height to the screen height minus the status bar and a 48dp strip,
        // so the container is never shorter than that area.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.setMinimumHeight(ScreenUtils.getScreenHeight(mActivity) - ScreenUtils.getStatusBarHeight(mActivity) - DensityUtils.dip2px(mActivity, 48));
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Posted so that the first child of the refreshable view becomes visible only after the
        // queued layout work has run.
        scrollView.post(() -> showScrollChild());
        return layout;
    }

    private void onRefresh(PullToRefreshBase refreshView) {
        refresh(true);
    }

    private void showScrollChild() {
        scrollView.getRefreshableView().getChildAt(0).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            this.roomInfo = (RoomInfoBean) getArguments().getSerializable("roomInfo");
        }
        if (roomInfo == null) {
            sceneAndDeviceView.setVisibility(View.GONE);
        } else {
            sceneAndDeviceView.setVisibility(View.VISIBLE);
        }
        // The handlers registered here read punchIds and allPunchIds, which are created a few
        // lines below.
        registerPunchEvents();
        initReadList();
        punchIds = new ArrayList<>();
        allPunchIds = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // MQTT sleep-state changes are forwarded to the member data view by device code, so member
        // flags follow device state. Changes to the device-user map are ignored.
        sceneAndDeviceView.setOnMqttSleepStatusListener(new SceneAndDeviceView.OnMqttSleepStatusListener() {
            @Override
            public void onSleepStatusChanged(String deviceCode, String userId, boolean sleepStatus) {
                memberDataView.updateMemberFlag(deviceCode, sleepStatus);
            }

            @Override
            public void onDeviceUserMapChanged(Map<String, String> deviceStatusMap) {

            }
        });
    }

    private void initReadList() {
        // Vertical scrolling is turned off so the list does not scroll on its own inside the
        // nested scroll view. The outer container scrolls all rows instead.
        readList.setLayoutManager(new LinearLayoutManager(mActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        });
        readAdapter = new RecommendReadAdapter(mActivity);
        readList.setAdapter(readAdapter);
        readAdapter.setOnItemClickListener((view, item, position) -> onReadItemClick(view, item, position));
    }

    private void onReadItemClick(View view, Object item, int position) {
        // The cast depends on the adapter being filled only by showNewsList, which supplies
        // FindNewsBean items.
        FindNewsBean newsBean = (FindNewsBean) item;
        NewsDetailActivity.start(mActivity, String.valueOf(newsBean.getNewsId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh(false);
    }

    /**
     * A pull refresh first shows the indicator. The indicator is not stopped here: the member data
     * callback or the logged-out branch stops it.
     */
    @Override
    public void refresh(boolean isPullRefresh) {
        if (isPullRefresh) {
            scrollView.setRefreshing();
        }
        // When logged out, nothing is requested and the views keep whatever they showed before.
        if (!TokenManager.getInstance().isLogin()) {
            scrollView.onRefreshComplete();
            return;
        }
        mPresenter.loadRecommendTools("");
        mPresenter.searchNews("");
        recommendView.resetChallenge();
        recommendView.resetHealthClock();
        // Stays 0 when no room was supplied, and that 0 is what the member data view receives.
        int currentRoomId = 0;
        if (this.roomInfo != null) {
            roomDataCache = DbUtils.getRoomDataCache(roomInfo.getRoomId());
            currentRoomId = roomInfo.getRoomId();
            sceneAndDeviceView.bindRoom(this, roomDataCache, roomInfo, null);
        }
        // The refresh ends when the member data view calls back, whether or not the tools and news
        // answers have arrived.
        memberDataView.setRoomData(currentRoomId, roomDataCache, () -> finishRefresh());
    }

    private void finishRefresh() {
        scrollView.onRefreshComplete();
    }

    private void registerPunchEvents() {
        RxBus.getInstance().register("ADD_PUNCH_SUCCESS", (punchId) -> onPunchRemoved(punchId));
        RxBus.getInstance().register("DELETE_PUNCH_SUCCESS", (punchId) -> onPunchAdded(punchId));
    }

    /**
     * Ids not in allPunchIds are ignored. A matching id is removed from punchIds and the new hash
     * is stored, so the next tools response is compared against this edited set.
     */
    private void onPunchRemoved(Object punchId) {
        if (allPunchIds.contains(punchId.toString())) {
            punchIds.remove(punchId.toString());
            // The hash covers the list's toString form in order, so ids "3" and "7" hash as "[3,
            // 7]", and "[7, 3]" gives a different value.
            String punchHash = MD5.encode(punchIds.toString());
            SharePreferencesUtil.putString(mActivity, "home_punch_recommend", punchHash);
        }
    }

    /**
     * This mirrors onPunchRemoved but appends the id, so the stored hash reflects the id list with
     * it added at the end.
     */
    private void onPunchAdded(Object punchId) {
        if (allPunchIds.contains(punchId.toString())) {
            punchIds.add(punchId.toString());
            String punchHash = MD5.encode(punchIds.toString());
            SharePreferencesUtil.putString(mActivity, "home_punch_recommend", punchHash);
        }
    }

    @Override
    public void showHomeInfo() {

    }

    @Override
    public void showNewsList(PagerListBean<FindNewsBean> result) {
        // A null result or null list clears the list and skips hashing, so no "more info" bar
        // appears for it.
        if (result == null || result.getList() == null) {
            readAdapter.clear();
        } else {
            readAdapter.setListAll(result.getList());
            saveNewsHash(result);
        }
        updateReadListVisibility();
    }

    /**
     * The new hash is saved before it is compared with the previous one. On the first run no value
     * is stored yet, so the bar is shown. A change in order alone also counts as new content.
     */
    private void saveNewsHash(PagerListBean<FindNewsBean> result) {
        List<String> newsIds = new ArrayList<>();
        for (FindNewsBean news : result.getList()) {
            newsIds.add(String.valueOf(news.getNewsId()));
        }
        String newsHash = MD5.encode(newsIds.toString());
        String lastHash = SharePreferencesUtil.getString(mActivity, "home_news_recommend");
        SharePreferencesUtil.putString(mActivity, "home_news_recommend", newsHash);
        if (lastHash == null || !lastHash.equals(newsHash)) {
            showMoreInfo();
        }
    }

    /**
     * On a load error the adapter keeps its items, and only the title and list visibility are
     * re-evaluated.
     */
    @Override
    public void showLoadError() {
        updateReadListVisibility();
    }

    @Override
    public void showRecommendTools(RecommendToolsBean recommendToolsBean) {
        recommendView.showTools(recommendToolsBean);
        saveToolsHash(recommendToolsBean);
    }

    /**
     * Makes two comparisons: one hash over challenge ids, tool ids and the data id, and one over
     * punch ids. Either change calls showMoreInfo, which returns early if the bar is already
     * visible, so both firing shows it once.
     */
    private void saveToolsHash(RecommendToolsBean recommendToolsBean) {
        List<String> toolIds = new ArrayList<>();
        // A null challenge list adds no ids, and the remaining ids are still hashed.
        if (recommendToolsBean.getChallengeList() != null) {
            for (NewChallengeModelBean challenge : recommendToolsBean.getChallengeList()) {
                toolIds.add(String.valueOf(challenge.getChallengeId()));
            }
        }
        toolIds.addAll(recommendToolsBean.getToolIds());
        toolIds.add(String.valueOf(recommendToolsBean.getDataId()));
        String toolsHash = MD5.encode(toolIds.toString());
        String lastHash = SharePreferencesUtil.getString(mActivity, "home_data_recommend");
        SharePreferencesUtil.putString(mActivity, "home_data_recommend", toolsHash);
        if (lastHash == null || !lastHash.equals(toolsHash)) {
            showMoreInfo();
        }
        // punchIds is rebuilt from this response alone, while allPunchIds keeps growing. An id
        // repeated across responses is added again, which contains() tolerates.
        punchIds.clear();
        for (PunchBean punch : recommendToolsBean.getPunchList()) {
            punchIds.add(String.valueOf(punch.getPunchId()));
            allPunchIds.add(String.valueOf(punch.getPunchId()));
        }
        String punchHashStr = MD5.encode(punchIds.toString());
        String lastPunchHash = SharePreferencesUtil.getString(mActivity, "home_punch_recommend");
        SharePreferencesUtil.putString(mActivity, "home_punch_recommend", punchHashStr);
        if (lastPunchHash == null || !lastPunchHash.equals(punchHashStr)) {
            showMoreInfo();
        }
    }

    /**
     * Hides the section title together with the list whenever the adapter has no items.
     */
    private void updateReadListVisibility() {
        if (readAdapter.getItemCount() == 0) {
            readTitleText.setVisibility(View.GONE);
            readList.setVisibility(View.GONE);
        } else {
            readTitleText.setVisibility(View.VISIBLE);
            readList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideMoreInfo();
    }

    private void showMoreInfo() {
        // A null layout or a bar that is already visible returns here, so repeated change signals
        // start only one slide-in.
        if (moreInfoLayout == null || moreInfoLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        moreInfoLayout.setVisibility(View.VISIBLE);
        animateMoreInfoIn();
        moreInfoLayout.setOnClickListener((view) -> onMoreInfoClick(view));
    }

    private void onMoreInfoClick(View view) {
        hideMoreInfo();
        // Scrolls the inner scroll view so the recommend section is at the top, which is where the
        // changed tool content is.
        scrollView.getRefreshableView().smoothScrollTo(0, recommendView.getTop());
    }

    private void animateMoreInfoIn() {
        // Slides up from below its final place: the start offset is the measured height plus 11dp.
        // For example, a 120px bar at density 3 starts 153px down, and fillAfter keeps it at the
        // end position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, moreInfoLayout.getMeasuredHeight() + DensityUtil.dip2px(mActivity, 11), 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        moreInfoLayout.startAnimation(animation);
    }

    private void hideMoreInfo() {
        // Returns early if the layout is null, already gone, or already sliding out, so a pause
        // followed by a hide runs only one animation.
        if (moreInfoLayout == null || moreInfoLayout.getVisibility() == View.GONE || hideAnimating) {
            return;
        }
        hideAnimating = true;
        animateMoreInfoOut();
    }

    private void animateMoreInfoOut() {
        // This reverses the slide-in. fillAfter is false, so the view is set to GONE at the end
        // rather than jumping back into place.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, moreInfoLayout.getMeasuredHeight() + DensityUtil.dip2px(mActivity, 11));
        animation.setDuration(200);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreInfoLayout.setVisibility(View.GONE);
                hideAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        moreInfoLayout.startAnimation(animation);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden flag is stored here. A fragment being hidden also slides the bar out, the
        // same as onPause does.
        this.hidden = hidden;
        if (hidden) {
            hideMoreInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These remove the two bus keys registered in registerPunchEvents, so the handlers stop
        // touching this fragment's lists and context.
        RxBus.getInstance().unregister("ADD_PUNCH_SUCCESS");
        RxBus.getInstance().unregister("DELETE_PUNCH_SUCCESS");
    }
}
