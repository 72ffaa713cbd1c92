/*
 * Bathroom room screen: a pull-to-refresh scroll container holds the room's scene and device view,
 * a user label view, a video view, and a reading feed list with a "more" header. The room comes
 * from the serialized "roomInfo" argument set by newInstance and read in initData. Each resume and
 * each pull runs refresh, which, when logged in, loads the cached room data from the database,
 * hands it to the child views and requests the feeds. The pull indicator ends either at once when
 * logged out or through the callback passed to bindRoom. While the view exists, the fragment also
 * listens on RxBus for TAKE_PHOTO_FINISH.
 */
package com.calsalio.slznapp.ui.fragment.bathroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.model.bathroom.ReadBean;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.activity.MainActivity;
import com.calsalio.slznapp.ui.adapter.bathroom.ReadAdapter;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;
import com.calsalio.slznapp.ui.widget.myhome.SceneAndDeviceView;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.List;

import rx.Subscription;

/**
 * 卫生间
 *
 */
public class BathRoomFragment extends BaseTortaNexFragment {

    private SceneAndDeviceView sceneAndDeviceView;
    private BathRoomUserLabelView userLabelView;
    private PullToRefreshNestedScrollView scrollContainer;
    private BathRoomVideoView videoView;
    private RoomInfoBean roomInfo;
    private XRecyclerView readList;
    private ReadAdapter readAdapter;
    private TextView moreButton;
    /**
     * Held so onDestroyView can cancel the RxBus receiver registered in initData.
     */
    private Subscription photoSubscription;

    public static BathRoomFragment newInstance(RoomInfoBean attrData) {
        BathRoomFragment fragment = new BathRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", attrData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_bath_room, null);
        sceneAndDeviceView = mView.findViewById(R.id.mSceneAndDeviceView);
        userLabelView = mView.findViewById(R.id.mBathRoomUserLabelView);
        videoView = mView.findViewById(R.id.mBathRoomVideoView);
        readList = (XRecyclerView) mView.findViewById(R.id.rv_read);
        readList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The feed list only shows items; refreshing belongs to the outer scroll container, and
        // more items are on the separate more-reads screen.
        readList.setPullRefreshEnabled(false);
        readList.setLoadingMoreEnabled(false);
        scrollContainer = (PullToRefreshNestedScrollView) mView.findViewById(R.id.scroll_container);
        scrollContainer.setOnRefreshListener(this::onRefreshRequested);
        // Posted to the container's message queue, so the first child is made visible after
        // initView has returned.
        scrollContainer.post(this::showContent);
        View readHead = inflater.inflate(R.layout.layout_read_head, null);
        readList.addHeaderView(readHead);
        moreButton = readHead.findViewById(R.id.tv_more);
        return mView;
    }
    private void onRefreshRequested(PullToRefreshBase refreshView) {
        refresh(true);
    }
    private void showContent() {
        StickyNestedScrollView refreshableView = scrollContainer.getRefreshableView();
        View childAt = refreshableView.getChildAt(0);
        childAt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            // roomInfo is set only here, and refresh dereferences it, so the fragment must be
            // created through newInstance.
            roomInfo = (RoomInfoBean) getArguments().getSerializable("roomInfo");
            userLabelView.setRoomInfoBean(roomInfo);
        }
        photoSubscription = RxBus.getInstance().register("TAKE_PHOTO_FINISH", this::onTakePhotoFinished);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // UserDataActivity receives TAKE_PHOTO_FINISH too, so only this view's receiver is
        // cancelled; initData registers again when the view is rebuilt.
        photoSubscription.unsubscribe();
    }

    /**
     * Returns to MainActivity with CLEAR_TOP and SINGLE_TOP. This pops the activities above an
     * existing MainActivity and reuses that instance instead of creating a new one.
     */
    private void onTakePhotoFinished(Object o) {
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        moreButton.setOnClickListener(this::onMoreClick);
    }

    private void onMoreClick(View view) {
        mActivity.startActivity(new Intent(mActivity, BathRoomMoreReadActivity.class));
    }

    private void loadReadList() {
        // Asks for the first page (time 0) with "3", while the more-reads screen asks with "10".
        // Failures go to onLoadError, which does nothing, so the list keeps what it showed before.
        KitchenApi.getInstance().getFeeds(0, "3")
                .subscribe(this::onReadLoaded, BathRoomFragment::onLoadError);
    }

    private void onReadLoaded(ApiResult o) {
        if (o.isOk()) {
            // The unchecked cast takes getData() to be a list of ReadBean. A null or empty list
            // leaves any earlier adapter in place.
            List<ReadBean> results = (List<ReadBean>) o.getData();
            if (results != null && results.size() > 0) {
                // A new adapter is created on each successful load, and its click listener looks
                // items up by position in this load's results.
                readAdapter = new ReadAdapter(results, mActivity);
                readList.setAdapter(readAdapter);
                readAdapter.setOnItemClickListener(((view, data, position) -> {
                    onReadItemClick(results, view, data, position);
                }));
            }
        }
    }

    private void onReadItemClick(List data, View view, Object data1, int position) {
        BathRoomReadDetailActivity.start(mActivity, (ReadBean) data.get(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume without starting the pull indicator.
        refresh(false);
    }

    @Override
    public void refresh(boolean isRefresh) {
        super.refresh(isRefresh);
        if (isRefresh) {
            scrollContainer.setRefreshing();
        }
        // When logged out, nothing is loaded and the indicator is ended at once, so a pull never
        // stays spinning.
        if (!TokenManager.getInstance().isLogin()) {
            // 当前处于未登录状态
            scrollContainer.onRefreshComplete();
            return;
        }
        RoomDataCacheBean roomDataCacheBean = DbUtils.getRoomDataCache(roomInfo.getRoomId());
        userLabelView.loadEnvData(roomDataCacheBean, String.valueOf(roomInfo.getRoomTypeId()));
        userLabelView.loadMemberCards(roomDataCacheBean);
        // stopRefresh is passed as the callback here; the feed and video loads do not end the
        // indicator.
        sceneAndDeviceView.bindRoom(this, roomDataCacheBean, roomInfo, this::stopRefresh);
        videoView.getVideoInfo();
        loadReadList();
    }
    private void stopRefresh() {
        scrollContainer.onRefreshComplete();
    }
    private static void onLoadError(Throwable throwable) {

    }

}
