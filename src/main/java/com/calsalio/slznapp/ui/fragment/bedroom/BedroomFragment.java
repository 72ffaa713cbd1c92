/*
 * Shows one bedroom's dashboard: member sleep data, per-member rest status, AI temperature
 * progress, the room's scenes and devices, and music and reading recommendations. Room info comes
 * in through the arguments bundle. refresh runs on every resume and on pull-down, and rebinds the
 * child views from the database room cache. Sleep-status events from the scene/device view are
 * merged with the member reports into sleepStatusMap, which is pushed to the rest view. Member
 * changes and device-to-user map changes both re-pick the selected member's device and reload
 * recommendations through updateRecommendations.
 */
package com.calsalio.slznapp.ui.fragment.bedroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;
import com.calsalio.slznapp.model.bedroom.SleepReportBean;
import com.calsalio.slznapp.model.bedroom.SleepStatusBean;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.music.MusicPalyStatus;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.activity.myhome.SelectMemberActivity;
import com.calsalio.slznapp.fragment.home.HomeFragment;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;
import com.calsalio.slznapp.ui.widget.bedroom.AIAttemperationView;
import com.calsalio.slznapp.ui.widget.bedroom.BedroomMemberDataView;
import com.calsalio.slznapp.ui.widget.bedroom.MemberRestView;
import com.calsalio.slznapp.ui.widget.bedroom.RecommendMusicView;
import com.calsalio.slznapp.ui.widget.bedroom.RecommendReadView;
import com.calsalio.slznapp.ui.widget.myhome.SceneAndDeviceView;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BedroomFragment extends BaseTortaNexFragment {

    private static final String TAG = "BedroomFragment";

    private PullToRefreshNestedScrollView scrollContainer;
    private BedroomMemberDataView memberDataView;
    private MemberRestView memberRestView;
    private AIAttemperationView aiAttemperationView;
    private SceneAndDeviceView sceneAndDeviceView;
    private RecommendMusicView recommendMusicView;
    private RecommendReadView recommendReadView;

    private RoomInfoBean roomInfo;
    /**
     * Index into sleepReports of the member picked in the member view; updateRecommendations reads
     * it only when it is below the list size.
     */
    private int selectedMemberIndex;
    private List<SleepReportBean> sleepReports;
    /**
     * Device bound to the selected member, or empty when none matches; it is passed to both
     * recommendation loaders.
     */
    private String currentDeviceId = "";
    /**
     * Last sleep flag seen per device id; it drops repeated status events and rebuilds
     * sleepStatusMap when the device-to-user map changes.
     */
    private Map<String, Boolean> deviceStates = new HashMap<>();

    /**
     * Rest status per device id; the whole map is handed to memberRestView on every change.
     */
    private Map<String, SleepStatusBean> sleepStatusMap = new HashMap<>();

    /**
     * Stores the room under the "roomInfo" key, which initData reads back.
     */
    public static BedroomFragment newInstance(RoomInfoBean roomInfoBean) {
        BedroomFragment fragment = new BedroomFragment();
        Bundle args = new Bundle();
        args.putSerializable("roomInfo", roomInfoBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // 1. 初始化布局容器（根据实际布局文件加载）
        View rootView = inflater.inflate(R.layout.fragment_bedroom, null);

        // 2. 初始化成员数据视图
        memberDataView = rootView.findViewById(R.id.view_member_data);

        // 3. 初始化成员状态视图
        memberRestView = rootView.findViewById(R.id.view_member_rest);

        // 4. 初始化AI调温视图
        aiAttemperationView = rootView.findViewById(R.id.view_ai_attemperation);

        // 5. 初始化场景设备视图
        sceneAndDeviceView = rootView.findViewById(R.id.view_scene_device);

        // 6. 初始化推荐音乐视图
        recommendMusicView = rootView.findViewById(R.id.view_recommend_music);
        // The parent fragment is cast to HomeFragment, so this fragment must be nested in one or
        // have no parent, since a null parent casts to null.
        recommendMusicView.setHomeNewFragment((HomeFragment) getParentFragment());

        // 7. 初始化推荐阅读视图
        recommendReadView = rootView.findViewById(R.id.view_recommend_read);

        scrollContainer = rootView.findViewById(R.id.scroll_container);
        // Pull-down goes to refresh(true), which shows the loading indicator before rebinding.
        scrollContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                onPullRefresh(refreshView);
            }
        });

        // Posting defers showContent until the container's queued UI work runs, rather than
        // running it during inflation.
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                // 滚动容器准备好后显示内容
                showContent();
            }
        });

        return rootView;
    }

    private void onPullRefresh(PullToRefreshBase refreshView) {
        refresh(true);
    }

    /**
     * Assumes the refreshable view has at least one child; making that child visible reveals the
     * whole content block at once.
     */
    private void showContent() {
        // 找到scrollContainer里的StickyNestedScrollView
        // 内部布局（LinearLayout）visibility设为可见
        scrollContainer.getRefreshableView().getChildAt(0).setVisibility(View.VISIBLE);

    }


    /**
     * initEvent, refresh and updateRecommendations dereference roomInfo without a null check, so
     * the fragment should be built through newInstance.
     */
    @Override
    protected void initData() {
        super.initData();

        if (getArguments() != null) {
            roomInfo = (RoomInfoBean) getArguments().getSerializable("roomInfo");
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // 1. 设置成员数据监听
        memberDataView.setOnMemberDataListener(new BedroomMemberDataView.OnMemberDataListener() {
            @Override
            public void onMemberMoreClick() {
                // 跳转到选择成员页面
                SelectMemberActivity.start(mActivity, roomInfo.getRoomId());
                // Swaps the default transition for the bottom-in and push-out animation resources.
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.push_style_out);
            }

            @Override
            public void onMemberDataChanged(List<SleepReportBean> reports) {
                // Only a null list resets the rest statuses and recommendations; a non-null list
                // is just stored for later sleep-status and member events.
                sleepReports = reports;
                if (sleepReports == null) {
                    sleepStatusMap.clear();
                    memberRestView.setSleepStatus(sleepStatusMap);
                    updateRecommendations();
                }

            }

            @Override
            public void onMemberSelected(int selectedMemberIndex) {
                // Qualified with BedroomFragment.this because the parameter shadows the field.
                BedroomFragment.this.selectedMemberIndex = selectedMemberIndex;
                updateRecommendations();
            }
        });


        // 2. 设置成员状态项点击监听
        memberRestView.setOnRestItemClickListener(new MemberRestView.OnRestItemClickListener() {
            @Override
            public void onRestItemClick(String deviceId) {
                // 处理成员状态项点击事件
                openDeviceControl(deviceId);
            }
        });

        // Relies on roomInfo already being read in initData; refresh calls loadStudyProgress(1)
        // again on each reload.
        aiAttemperationView.setSceneParams(roomInfo.getRoomId(), 1, roomInfo.getRoomName());
        aiAttemperationView.loadStudyProgress(1);

        sceneAndDeviceView.setOnMqttSleepStatusListener(new SceneAndDeviceView.OnMqttSleepStatusListener() {
            @Override
            public void onSleepStatusChanged(String userId, String deviceId, boolean isSleep) {
                Logc.info("--userId--" + userId + "--deviceId--" + deviceId + "-----" + isSleep);

                // With no member reports nothing can be matched, so the map is emptied and the
                // event is dropped before deviceStates records it.
                if (sleepReports == null || sleepReports.isEmpty()) {
                    sleepStatusMap.clear();
                    memberRestView.setSleepStatus(sleepStatusMap);
                    return;
                }

                // A repeated state for a device is ignored after unboxing the stored Boolean; for
                // example, stored true with incoming true returns here, and stored true with
                // incoming false goes on.
                if (deviceStates.get(deviceId) != null && deviceStates.get(deviceId) == isSleep) {
                    return;
                }


                deviceStates.put(deviceId, isSleep);

                // Links the device to the first report whose getReportDate() equals userId; if
                // none matches, the map keeps whatever entry it held for this device.
                for (SleepReportBean sleepReportBean : sleepReports) {
                    if (sleepReportBean.getReportDate().equals(userId)) {
                        sleepStatusMap.put(deviceId, new SleepStatusBean(sleepReportBean.getReportDate(), sleepReportBean.getStartTime(), deviceId, isSleep));
                        break;
                    }
                }

                memberRestView.setSleepStatus(sleepStatusMap);

            }

            @Override
            public void onDeviceUserMapChanged(Map<String, String> sleepReportBeanList) {
                // Recommendations are reloaded first, since the selected member may now own a
                // different device.
                updateRecommendations();

                // 清空后重新构建
                sleepStatusMap.clear();
                // Each known device is paired with the report whose getReportDate() equals the
                // user id the new map gives for it; devices with no mapped user or no matching
                // report are left out, and a later matching report overwrites an earlier one.
                if (sleepReports != null && sleepReports.size() > 0) {
                    for (String deviceId : deviceStates.keySet()) {
                        for (SleepReportBean sleepReportBean : sleepReports) {
                            if (sleepReportBean.getReportDate().equals(sleepReportBeanList.get(deviceId))) {
                                sleepStatusMap.put(deviceId, new SleepStatusBean(sleepReportBean.getReportDate(), sleepReportBean.getStartTime(), deviceId, deviceStates.get(deviceId)));
                            }
                        }
                    }
                }
                memberRestView.setSleepStatus(sleepStatusMap);
            }
        });
    }

    /**
     * Opens control only for a device found in sceneAndDeviceView's device-id map; unknown ids do
     * nothing.
     */
    private void openDeviceControl(String deviceId) {
        // 打开设备控制页面
        if (sceneAndDeviceView.getDeviceBeanByDeviceIdMap() != null && sceneAndDeviceView.getDeviceBeanByDeviceIdMap().get(deviceId) != null)
            DeviceControlRouterManager.getInstance().openDevice(getActivity(), sceneAndDeviceView.getDeviceBeanByDeviceIdMap().get(deviceId));
    }

    /**
     * 更新推荐内容
     */
    private void updateRecommendations() {
        String userId = "";
        // A null list or an index past the end leaves userId empty; for example, index 2 with two
        // reports gives an empty id.
        if (sleepReports != null && selectedMemberIndex < sleepReports.size()) {
            userId = sleepReports.get(selectedMemberIndex).getReportDate();
        }

        // The device id comes from the user-id map; a missing user or map makes currentDeviceId
        // empty, and that empty id is still passed to both loaders.
        if (!TextUtils.isEmpty(userId) && sceneAndDeviceView.getDeviceBeanByUserIdMap() != null && sceneAndDeviceView.getDeviceBeanByUserIdMap().get(userId) != null) {
            currentDeviceId = sceneAndDeviceView.getDeviceBeanByUserIdMap().get(userId).getDeviceId();
        } else {
            currentDeviceId = "";
        }

        recommendMusicView.loadMusic(currentDeviceId, roomInfo);
        recommendReadView.loadKnowledge(currentDeviceId, 3);
    }


    /**
     * Reloads quietly on each resume, without the pull-down indicator.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh(false);
    }

    @Override
    public void refresh(boolean isShowLoading) {
        if (isShowLoading) scrollContainer.setRefreshing();

        // When logged out, the indicator is closed and nothing is rebound.
        if (!TokenManager.getInstance().isLogin()) {
            scrollContainer.onRefreshComplete();
            return;
        }

        // The cached room data feeds both the member view and the scene view, so both start from
        // the same snapshot.
        RoomDataCacheBean cacheBean = DbUtils.getRoomDataCache(roomInfo.getRoomId());

        memberDataView.bindData(cacheBean, roomInfo);

        memberRestView.reloadCurrent();

        // The indicator shown by setRefreshing closes only when bindRoom invokes this callback.
        sceneAndDeviceView.bindRoom(BedroomFragment.this, cacheBean, roomInfo, () -> {
            hideRefreshing();
        });

        aiAttemperationView.loadStudyProgress(1);
    }

    private void hideRefreshing() {
        scrollContainer.onRefreshComplete();
    }

    /**
     * The flag passed to the music view is true for self-played music; otherwise it is true only
     * when type differs from this room's id.
     */
    public void updateMusicStatus(MusicPalyStatus status, int type, boolean isSelf) {
        if (recommendMusicView == null) return;

        if (isSelf) {
            // 如果是自身播放的音乐，直接更新状态
            recommendMusicView.updatePlayStatus(status, true);
        } else {
            // 如果是其他房间播放的音乐，检查是否是当前房间的音乐
            boolean isCurrentRoomMusic = (roomInfo.getRoomId() == type);
            // For example, roomId 5 with type 5 passes false, and roomId 5 with type 7 passes
            // true.
            recommendMusicView.updatePlayStatus(status, !isCurrentRoomMusic);
        }
    }

}
