/*
 * Runs the children's room page: it finds the member, rest, scene/device and three recommendation
 * widgets, then reloads them from the cached room data on resume or pull-to-refresh, but only
 * while logged in. Member callbacks turn the child's habit and ability labels into one label
 * string, and the music, reading and story widgets all load from it. MQTT sleep updates from the
 * scene/device widget are deduplicated per device in deviceSleepStates and joined with member
 * nicknames in sleepStatusMap, which is then pushed to the rest widget. initEvent registers
 * listeners on views found in initView, and refresh needs roomInfo from initData.
 */
package com.calsalio.slznapp.ui.fragment.childroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;
import com.calsalio.slznapp.model.bedroom.SleepStatusBean;
import com.calsalio.slznapp.model.childroom.ChildDispositionAbilityBean;
import com.calsalio.slznapp.model.childroom.ChildLabelsBean;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.music.MusicPalyStatus;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.activity.myhome.SelectMemberActivity;
import com.calsalio.slznapp.fragment.home.HomeFragment;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;
import com.calsalio.slznapp.ui.widget.bedroom.MemberRestView;
import com.calsalio.slznapp.ui.widget.bedroom.RecommendMusicView;
import com.calsalio.slznapp.ui.widget.bedroom.RecommendReadView;
import com.calsalio.slznapp.ui.widget.childroom.ChildrenRoomMemberDataView;
import com.calsalio.slznapp.ui.widget.childroom.RecommendStoryView;
import com.calsalio.slznapp.ui.widget.myhome.SceneAndDeviceView;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 儿童房间页面
 */
public class ChildrenRoomFragment extends BaseTortaNexFragment {

    private ChildrenRoomMemberDataView memberDataView;
    private MemberRestView memberRestView;
    private SceneAndDeviceView sceneDeviceView;
    private RecommendStoryView storyView;
    private RecommendMusicView musicView;
    private RecommendReadView readView;
    private PullToRefreshNestedScrollView refreshLayout;

    /**
     * Read from the arguments in initData; refresh, onAddMember, the recommendation loaders and
     * onMusicStatusChanged all dereference it.
     */
    private RoomInfoBean roomInfo;
    /**
     * Latest list from memberDataView; while it is null or empty, sleep updates only clear the
     * rest widget.
     */
    private List<FamilyMemberNewBean> members;
    /**
     * Comma-joined "type:id" pairs such as "1:5,2:8", or "" when there is no ability data; the
     * same text goes to all three recommendation loaders.
     */
    private String labelText;
    private Map<String, Boolean> deviceSleepStates = new HashMap<>();// 每个device对应的 连接mqtt后的设备是否睡眠状态
    /**
     * Keyed by device id; the same map instance is handed to memberRestView after every change.
     */
    private Map<String, SleepStatusBean> sleepStatusMap = new HashMap<>(); // 每个device对应的 连接mqtt后,睡眠状态+用户昵称


    /**
     * The room goes into the arguments under "roomInfo", so it survives fragment recreation;
     * initData reads it back with the same key.
     */
    public static ChildrenRoomFragment newInstance(RoomInfoBean bean) {
        ChildrenRoomFragment fragment = new ChildrenRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_children_room, null);

        memberDataView = mView.findViewById(R.id.view_member_data);
        memberRestView = mView.findViewById(R.id.view_member_rest);
        sceneDeviceView = mView.findViewById(R.id.view_scene_device);
        storyView = mView.findViewById(R.id.view_recommend_story);
        // The cast requires the parent fragment to be a HomeFragment, otherwise it throws
        // ClassCastException; the music view below needs the same parent.
        storyView.setHomeNewFragment((HomeFragment) getParentFragment());
        musicView = mView.findViewById(R.id.view_recommend_music);
        musicView.setHomeNewFragment((HomeFragment) getParentFragment());
        readView = mView.findViewById(R.id.view_recommend_read);

        // 初始化下拉刷新
        refreshLayout = mView.findViewById(R.id.scroll_container);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        // post defers the call until after the view's layout pass, so the content appears only
        // once it is laid out.
        refreshLayout.post(this::revealContent);

        return mView;
    }

    /**
     * A pull gesture passes true so refresh starts the refresh animation itself.
     */
    private void onPullRefresh(PullToRefreshBase base) {
        refresh(true);
    }

    private void revealContent() {
        // Only the scroll view's first child is made visible.
        StickyNestedScrollView scrollView = refreshLayout.getRefreshableView();
        // 布局完成后显示内容
        scrollView.getChildAt(0).setVisibility(View.VISIBLE);
    }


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

        // 成员数据回调：添加成员、成员列表、性格能力标签
        memberDataView.setOnMemberDataListener(new ChildrenRoomMemberDataView.OnMemberDataListener() {
            @Override
            public void onAddMember() {
                // The bottom-in transition must be applied right after starting the activity to
                // take effect.
                SelectMemberActivity.start(mActivity, roomInfo.getRoomId());
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.push_style_out);
            }

            @Override
            public void onMembersLoaded(List<FamilyMemberNewBean> list) {
                // The list is always stored, but only a null list resets sleep state and reloads
                // recommendations with empty labels; a non-null list waits for onAbilityLoaded to
                // supply labels.
                members = list;
                if (members == null) {
                    sleepStatusMap.clear();
                    memberRestView.setSleepStatus(sleepStatusMap);
                    labelText = "";
                    refreshRecommendations();
                }
            }

            @Override
            public void onAbilityLoaded(int i, ChildDispositionAbilityBean bean) {
                // The int argument is ignored; a null bean yields "" and the recommendations still
                // reload.
                labelText = buildLabelText(bean);
                refreshRecommendations();
            }
        });

        // 点击休息项，打开对应设备
        memberRestView.setOnRestItemClickListener(this::openDevice);

        sceneDeviceView.setOnMqttSleepStatusListener(new SceneAndDeviceView.OnMqttSleepStatusListener() {
            @Override
            public void onSleepStatusChanged(String userId, String deviceId, boolean isSleep) {
                Logc.info("--userId--"+userId+"--deviceId--"+deviceId+"-----"+isSleep);
                if (members == null || members.isEmpty()) {
                    sleepStatusMap.clear();
                    memberRestView.setSleepStatus(sleepStatusMap);
                    return;
                }

                // Duplicate reports are dropped: if device A is already recorded as sleeping and
                // another sleep=true arrives for A, nothing is updated or redrawn.
                Boolean existed = deviceSleepStates.get(deviceId);
                if (existed != null && existed == isSleep) {
                    return;
                }
                // The state is recorded even when no member matches userId, so
                // onDeviceUserMapChanged can use it later.
                deviceSleepStates.put(deviceId, isSleep);
                // Only the first member with this userId is used; with no match sleepStatusMap
                // keeps its old entry for the device, but the rest widget is still refreshed.
                for (FamilyMemberNewBean bean : members) {
                    if (bean.getUserId().equals(userId)) {
                        sleepStatusMap.put(deviceId, new SleepStatusBean(bean.getUserId(), bean.getNickName(), deviceId, isSleep));
                        break;
                    }
                }
                memberRestView.setSleepStatus(sleepStatusMap);
            }

            @Override
            public void onDeviceUserMapChanged(Map<String, String> map) {
                // Rebuilt from scratch: for each device that has a recorded state, the map gives
                // its user id, and only devices whose user is a current member get an entry; for
                // example, map {A→u1, B→u9} with members u1 only leaves just A.
                sleepStatusMap.clear();
                if (members != null && members.size() > 0) {
                    for (String deviceId : deviceSleepStates.keySet()) {
                        for (FamilyMemberNewBean b : members) {
                            if (b.getUserId().equals(map.get(deviceId))) {
                                sleepStatusMap.put(deviceId, new SleepStatusBean(b.getUserId(), b.getNickName(), deviceId, deviceSleepStates.get(deviceId)));
                            }
                        }
                    }
                }
                memberRestView.setSleepStatus(sleepStatusMap);
            }
        });

    }

    private void openDevice(String deviceCode) {
        // Does nothing when the widget has no device map yet or the code is not in it.
        if (sceneDeviceView.getDeviceBeanByDeviceIdMap() != null && sceneDeviceView.getDeviceBeanByDeviceIdMap().get(deviceCode) != null) {
            DeviceControlRouterManager.getInstance().openDevice(getActivity(), sceneDeviceView.getDeviceBeanByDeviceIdMap().get(deviceCode));
        }
    }

    private void refreshRecommendations() {
        // All three widgets load from the same label text and room.
        musicView.loadMusic(labelText, roomInfo);
        readView.loadKnowledge(labelText, 4);
        storyView.loadStories(labelText, roomInfo);
    }

    private String buildLabelText(ChildDispositionAbilityBean bean) {
        if (bean == null) {
            return "";
        }

        String label = "";
        label = appendLabels(label, bean.getHabitLabels());
        label = appendLabels(label, bean.getAbilityLabels());
        // appendLabels puts a comma before every pair, so the first character is dropped: habit
        // (1,5) and ability (2,8) give ",1:5,2:8", which becomes "1:5,2:8".
        return TextUtils.isEmpty(label) ? label : label.substring(1);
    }

    private String appendLabels(String label, List<ChildLabelsBean> list) {
        if (list == null || list.isEmpty()) {
            return label;
        }
        for (ChildLabelsBean bean : list) {
            // Each label is appended as ",type:id", in list order.
            label = label.concat(",").concat(String.valueOf(bean.getLabelType()))
                    .concat(":").concat(String.valueOf(bean.getLabelId()));
        }
        return label;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume reload passes false, so no refresh animation is started.
        refresh(false);
    }

    @Override
    public void refresh(boolean pulled) {
        if (pulled) {
            refreshLayout.setRefreshing(); // 开始刷新动画
        }

        // When logged out, the animation is ended immediately and nothing reloads.
        if (!TokenManager.getInstance().isLogin()) {
            refreshLayout.onRefreshComplete(); // 结束刷新动画
            return;
        }

        // One cache read feeds both the member widget and the scene/device widget, and bindRoom
        // calls finishRefresh to end the animation.
        RoomDataCacheBean roomDataCacheBean = DbUtils.getRoomDataCache(roomInfo.getRoomId());
        memberDataView.setRoomData(roomDataCacheBean, roomInfo);
        memberRestView.reloadCurrent();

        sceneDeviceView.bindRoom(this, roomDataCacheBean, roomInfo, this::finishRefresh);
    }

    private void finishRefresh() {
        refreshLayout.onRefreshComplete(); // 结束刷新
    }

    /**
     * The views are null until initView has run, so status events that arrive earlier are ignored;
     * the music widget's flag is true for any story playback and otherwise only when a different
     * room is playing, and the story widget's flag is true for non-story playback.
     */
    public void onMusicStatusChanged(MusicPalyStatus status, int playingRoomId, boolean isStory) {
        if (musicView != null && storyView != null) {
            if (isStory) {
                musicView.updatePlayStatus(status, true);
            } else {
                musicView.updatePlayStatus(status, roomInfo.getRoomId() != playingRoomId);
            }
            storyView.updatePlayStatus(status, !isStory);
        }
    }
}
